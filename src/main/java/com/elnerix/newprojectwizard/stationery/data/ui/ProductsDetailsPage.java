/*
 * A preference page that uses the plug-in's preference store and holds one ProductsFieldEditor.
 * That editor loads and stores the product list under the Constants.PRODUCTS_LIST key. init
 * supplies the store that the field editor then reads from and writes to.
 */
package com.elnerix.newprojectwizard.stationery.data.ui;

import com.elnerix.newprojectwizard.stationery.Activator;
import com.elnerix.newprojectwizard.stationery.data.Constants;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 *
 * This is the implementation of the preference page listing the stationery products.
 */
public class ProductsDetailsPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	@Override
	public void init(IWorkbench workbench) {
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	@Override
	protected void createFieldEditors() {
		addField(new ProductsFieldEditor(Constants.PRODUCTS_LIST, "Stationery Products", getFieldEditorParent())); //$NON-NLS-1$
	}

}
