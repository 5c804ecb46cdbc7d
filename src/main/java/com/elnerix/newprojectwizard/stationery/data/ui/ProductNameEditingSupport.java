/*
 * Lets the product name column of a TableViewer be edited in place. Only Product rows can be
 * edited, and one shared text editor shows the current name. A committed String is written back
 * with setName, and then the viewer is redrawn.
 */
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

	private final TableViewer viewer;

	/**
	 * The text editor of the name cells, made once for the table and used for every edit.
	 */
	private final CellEditor editor;

	ProductNameEditingSupport(TableViewer viewer) {
		super(viewer);
		this.viewer = viewer;
		// Built on the viewer's Table, so the text box opens over the cell being edited.
		this.editor = new TextCellEditor(viewer.getTable());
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
			return ((Product) element).getName();
		} else {
			return null;
		}
	}

	@Override
	protected void setValue(Object element, Object value) {
		// Null or non-String values are dropped, so the name stays as it was; refreshing makes the
		// label providers show the new name.
		if ((element != null) && (value != null)) {
			if ((element instanceof Product) && (value instanceof String)) {
				((Product) element).setName((String) value);
				viewer.refresh();
			}
		}
	}

}
