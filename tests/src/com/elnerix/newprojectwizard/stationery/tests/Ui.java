package com.elnerix.newprojectwizard.stationery.tests;

import com.elnerix.newprojectwizard.stationery.Activator;
import com.elnerix.newprojectwizard.stationery.data.Constants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;

/**
 * Drives the plug-in's dialogs as a user does, and writes the files that the tests need.
 */
final class Ui {

	private Ui() {
	}

	/**
	 * Lists the controls of a type under a control, in creation order.
	 */
	static <T extends Control> List<T> all(Control root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}

	/**
	 * Finds the button with that label (mnemonics left out) or dialog button id.
	 */
	static Button button(Control root, Object labelOrId) {
		for (Button b : all(root, Button.class)) {
			if (b.getText().replace("&", "").equals(labelOrId) || labelOrId.equals(b.getData())) {
				return b;
			}
		}
		throw new AssertionError("No button " + labelOrId);
	}

	/**
	 * Sends the selection event that a click sends, with that item.
	 */
	static void click(Widget widget, Widget item) {
		Event event = new Event();
		event.item = item;
		widget.notifyListeners(SWT.Selection, event);
	}

	/**
	 * Writes a file, with its folders.
	 */
	static Path write(Path file, String content) throws IOException {
		Files.createDirectories(file.getParent());
		return Files.writeString(file, content);
	}

	/**
	 * Writes a template project: its .project, then name and content pairs.
	 */
	static Path template(Path folder, String... files) throws IOException {
		write(folder.resolve(".project"), "<projectDescription><name>" + folder.getFileName() + "</name></projectDescription>");
		for (int i = 0; i < files.length; i += 2) {
			write(folder.resolve(files[i]), files[i + 1]);
		}
		return folder;
	}

	/**
	 * Sets the stored products list.
	 */
	static void setProducts(String list) {
		Activator.getDefault().getPreferenceStore().setValue(Constants.PRODUCTS_LIST, list);
	}

	/**
	 * The registry file that stubs/reg answers from.
	 */
	static Path registryFile() {
		return Path.of(System.getenv("REG_FILE"));
	}
}
