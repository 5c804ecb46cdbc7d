/*
 * Lets the product path column be edited through a directory chooser. Only Product rows can be
 * edited. The editor gets the path as a String and returns the chosen directory, which is wrapped
 * in a File and stored on the Product before the viewer is redrawn.
 */
package com.elnerix.newprojectwizard.stationery.data.ui;

import com.elnerix.newprojectwizard.stationery.data.Product;

import java.io.File;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;

/**
 * Product path cell editing support
 *
 */
public class ProductPathEditingSupport extends EditingSupport {

	private final TableViewer viewer;

	/**
	 * The directory editor of the path cells, made once for the table and used for every edit.
	 */
	private final CellEditor editor;

	ProductPathEditingSupport(TableViewer viewer) {
		super(viewer);
		this.viewer = viewer;
		this.editor = new ProductPathCellEditor(viewer.getTable());
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return editor;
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
			// This string is the editor's value, so it becomes the directory chooser's start
			// folder.
			return ((Product) element).getPathAsString();
		} else {
			return null;
		}
	}

	@Override
	protected void setValue(Object element, Object value) {
		// Null or non-String values leave the path unchanged; a String is turned into a File
		// before it is stored.
		if ((element != null) && (value != null)) {
			if ((element instanceof Product) && (value instanceof String)) {
				((Product) element).setPath(new File((String) value));
				viewer.refresh();
			}
		}
	}

}
