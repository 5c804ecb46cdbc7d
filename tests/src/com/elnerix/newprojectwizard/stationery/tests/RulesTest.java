/*
 * Checks the rules that the plug-in's jobs rest on: the string form of the products list, how deep
 * the folder scan goes and where it stops, and the order in which a product reports its warnings.
 */
package com.elnerix.newprojectwizard.stationery.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.newprojectwizard.stationery.data.DataParser;
import com.elnerix.newprojectwizard.stationery.data.Folder;
import com.elnerix.newprojectwizard.stationery.data.Model;
import com.elnerix.newprojectwizard.stationery.data.ModelFactory;
import com.elnerix.newprojectwizard.stationery.data.Product;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules that the jobs rest on: the stored string form, the folder scan and the product's
 * warnings.
 */
class RulesTest {

	@TempDir
	Path dir;

	@Test
	void productsListStringForm() {
		DataParser parser = new DataParser();
		// Rows are split at '>' and cells at '<'; the empty segment between '>>' and the one after
		// the last '>' yield no rows.
		List<String[]> rows = parser.parseString("a<b>>c<d>");
		assertEquals("[a, b][c, d]", Arrays.toString(rows.get(0)) + Arrays.toString(rows.get(1)));
		assertEquals(2, rows.size());
		assertTrue(parser.parseString("").isEmpty());
		assertNull(parser.parseString(null));
		// createString skips the empty row instead of writing an empty segment.
		assertEquals("a<b>c<d", parser.createString(List.of(new String[] { "a", "b" }, new String[0], new String[] { "c", "d" })));
	}

	@Test
	void scanStopsAtProjectsAndBelowFiveLevels() throws Exception {
		Ui.template(dir.resolve("p"));
		Ui.template(dir.resolve("p/nested"));
		// The projects at p and at depth five count. p/nested does not, because the scan stops at
		// a project folder, and 1/2/3/4/5b/6 lies at depth six, so the count is two.
		Ui.template(dir.resolve("1/2/3/4/5"));
		Ui.template(dir.resolve("1/2/3/4/5b/6"));
		Folder root = new Folder(dir.toFile(), 0);
		root.init(new NullProgressMonitor());
		assertEquals(2, root.getProjectsCount());
	}

	@Test
	void productWarningsComeInOrder() throws Exception {
		Model model = ModelFactory.getInstance().getModelFromString("");
		// Both the name and the path are wrong here, but the empty name is reported first.
		model.addNewInstance("", "/missing");
		Product product = model.getProducts().get(0);
		assertEquals("The name of the given product is empty", product.getWarningMessage());
		product.setName("Named");
		product.setPath(null);
		assertEquals("The path of the given product is not set up", product.getWarningMessage());
		product.setPath(new File("/missing"));
		assertEquals("The path of the given product does not exist", product.getWarningMessage());
		product.setPath(dir.toFile());
		assertNull(product.getWarningMessage());
		// Before init the empty temporary folder passes; once the scan finds no project, the last
		// warning appears.
		product.init(new NullProgressMonitor());
		assertEquals("Could not find any project in the specified directory", product.getWarningMessage());
	}
}
