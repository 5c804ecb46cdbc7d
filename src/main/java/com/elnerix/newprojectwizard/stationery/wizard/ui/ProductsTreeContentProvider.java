/*
 * Supplies the template tree from a Product: the roots are the product's first-level folders and
 * each folder's children are its subfolders. Both levels keep only folders whose project count is
 * above zero. A folder that itself contains a project is reported as a leaf, so the tree stops at
 * project-bearing folders. The input is kept in a field by inputChanged, and getElements ignores
 * its argument.
 */
package com.elnerix.newprojectwizard.stationery.wizard.ui;

import com.elnerix.newprojectwizard.stationery.data.Folder;
import com.elnerix.newprojectwizard.stationery.data.Product;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ProductsTreeContentProvider implements ITreeContentProvider {

    private Product product;

    @Override
    public void dispose() {
    }

    @Override
    public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
        // The cast means the viewer's input must be a Product or null.
        this.product = (Product) newInput;
    }

    @Override
    public Object[] getElements(final Object inputElement) {
        List<Folder> folders = this.product.getFirstLevel();
        List<Folder> filtered = new ArrayList<>();
        for (Folder f : folders) {
            if (f.getProjectsCount() > 0) {
                filtered.add(f);
            }
        }
        return filtered.toArray();
    }

    @Override
    public Object[] getChildren(final Object parentElement) {
        if (parentElement instanceof Folder) {
            Folder folder = (Folder) parentElement;
            ArrayList<Object> children = new ArrayList<>();
            for (Folder f : folder.getSubfolders()) {
                if (f.getProjectsCount() > 0) {
                    children.add(f);
                }
            }
            return children.toArray();
        }
        // Elements other than folders have no children.
        return null;
    }

    @Override
    public Object getParent(final Object element) {
        return null;
    }

    @Override
    public boolean hasChildren(final Object element) {
        if (element instanceof Folder) {
            Folder folder = (Folder) element;
            // containsProject takes precedence, so such a folder is shown as a leaf even if some
            // of its subfolders hold projects too.
            if (folder.containsProject()) {
                return false;
            } else if (folder.getProjectsCount() > 0) {
                return true;
            }
        }
        return false;
    }

}
