/*
 * Drives the Stationery Products preference page through its buttons and checks the table and the
 * stored products list. Each test first sets the stored list, then opens the page without blocking
 * so that the test keeps control. Column 0 of the table holds the product names and column 1 the
 * project counts.
 */
package com.elnerix.newprojectwizard.stationery.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.newprojectwizard.stationery.Activator;
import com.elnerix.newprojectwizard.stationery.data.Constants;
import com.elnerix.newprojectwizard.stationery.data.Product;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 1 and 2: the product list in Window > Preferences > Stationery Products, and validating it.
 */
class PreferencesTest {

	@TempDir
	Path dir;

	private PreferenceDialog open() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				"com.elnerix.newprojectwizard.stationery.products", null, null);
		// Without this, open would block until the dialog closes, and the test could not drive it.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	private static String[] names(Table table) {
		return Arrays.stream(table.getItems()).map(item -> item.getText(0)).toArray(String[]::new);
	}

	@Test
	void addRemoveStoreAndRestoreDefaults() {
		Ui.setProducts("");
		PreferenceDialog dialog = open();
		Table table = Ui.all(dialog.getShell(), Table.class).get(0);
		Ui.click(Ui.button(dialog.getShell(), "Add"), null);
		Ui.click(Ui.button(dialog.getShell(), "Add"), null);
		// The second added product gets the suffix _1, so the two names stay distinct.
		assertEquals("[Product, Product_1]", Arrays.toString(names(table)));
		table.setSelection(0);
		Ui.click(Ui.button(dialog.getShell(), "Remove"), null);
		assertEquals("[Product_1]", Arrays.toString(names(table)));
		Ui.click(Ui.button(dialog.getShell(), IDialogConstants.OK_ID), null);
		// Only the remaining product is stored, as its name followed by '<' and the path '/'.
		assertEquals("Product_1</",
				Activator.getDefault().getPreferenceStore().getString(Constants.PRODUCTS_LIST));

		dialog = open();
		table = Ui.all(dialog.getShell(), Table.class).get(0);
		// The defaults are the products that Activator.start took from the test data provider.
		Ui.click(Ui.button(dialog.getShell(), "Restore Defaults"), null);
		assertEquals("[Provided, Kept]", Arrays.toString(names(table)));
		dialog.close();
	}

	@Test
	void validateCountsProjectsAndWarnsOfNone() throws Exception {
		Path product = dir.resolve("product");
		Ui.template(product.resolve("one"));
		Ui.template(product.resolve("group/two"));
		// Good holds two projects, one of them a level deeper under group; Empty is an empty
		// directory.
		Ui.setProducts("Good<" + product + ">Empty<" + Files.createDirectory(dir.resolve("empty")));
		PreferenceDialog dialog = open();
		Table table = Ui.all(dialog.getShell(), Table.class).get(0);
		// Counts read Uninitialized until a validation runs.
		assertEquals("Uninitialized", table.getItem(0).getText(1));
		table.setSelection(0);
		Ui.click(Ui.button(dialog.getShell(), "Validate"), null);
		// Validate scans only the selected row, so row 0 counts both projects while row 1 is left
		// untouched.
		assertEquals("2", table.getItem(0).getText(1));
		assertEquals("Uninitialized", table.getItem(1).getText(1));

		Ui.click(Ui.button(dialog.getShell(), "Validate All"), null);
		TableItem empty = table.getItem(1);
		assertEquals("0", empty.getText(1));
		assertEquals("Could not find any project in the specified directory", ((Product) empty.getData()).getWarningMessage());
		// A product without projects gets a warning and a yellow name cell, while Good stays
		// valid.
		assertEquals(table.getDisplay().getSystemColor(SWT.COLOR_YELLOW), empty.getBackground(0));
		assertTrue(((Product) table.getItem(0).getData()).isValid());
		dialog.close();
	}
}
