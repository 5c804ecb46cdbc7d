package com.elnerix.newprojectwizard.stationery.data.ui;

import com.elnerix.newprojectwizard.stationery.data.Product;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * Product name cell editing support
 *
 */
public class ProductNameEditingSupport extends EditingSupport {

	/**
	 * Product name column editing. Edits are written straight into the Product element.
	 */
	private final TableViewer viewer;

	ProductNameEditingSupport(TableViewer viewer) {
		super(viewer);
		this.viewer = viewer;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		// A new text editor is created for each edit, parented on the viewer's table.
		return new TextCellEditor(viewer.getTable());
	}

	@Override
	protected boolean canEdit(Object element) {
		if (element instanceof Product) {
			return true;
		}
		return false;
	}

	@Override
	protected Object getValue(Object element) {
		if (element instanceof Product) {
			return ((Product) element).getName();
		} else {
			return null;
		}
	}

	@Override
	protected void setValue(Object element, Object value) {
		// Null or non-string values are ignored. The refresh redraws the name, background and
		// tooltip that depend on the product.
		if ((element != null) && (value != null)) {
			if ((element instanceof Product) && (value instanceof String)) {
				((Product) element).setName((String) value);
				viewer.refresh();
			}
		}
	}

}
