/*
 * A cell editor whose button opens a native directory chooser. The chooser starts in the cell's
 * current value when that value is a String. The chosen directory becomes the new value, and it is
 * null when the user cancels.
 */
package com.elnerix.newprojectwizard.stationery.data.ui;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;

/**
 * Directory cell editor
 *
 */
public class ProductPathCellEditor extends DialogCellEditor {

	/**
	 * Constructor.
	 *
	 * @param parent composite this editor will be installed into
	 */
	public ProductPathCellEditor(Composite parent) {
		super(parent);
	}

	@Override
	protected Object openDialogBox(Control cellEditorWindow) {
		DirectoryDialog dialog = new DirectoryDialog(cellEditorWindow.getShell());
		if (getValue() instanceof String) {
			dialog.setFilterPath((String) getValue());
		}
		return dialog.open();
	}

}
