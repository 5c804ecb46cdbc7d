/*
 * Runs the New Stationery Project wizard end to end against a product folder that is written
 * before each test. create fills in the first page as a user would, presses Finish and returns the
 * workspace project by name. The tests then check page validation, the copied files, the chosen
 * location, error reporting, and the path variables and CDT build macros read from stationery.ini
 * and the registry file. The registry file is deleted after each test.
 */
package com.elnerix.newprojectwizard.stationery.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IPathVariableManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Jobs 5 to 8: the New Stationery Project wizard, creating the project, and its path and build
 * variables.
 */
class WizardTest {

	/**
	 * Compared byte for byte with the copy, to show that this file arrives unchanged.
	 */
	private static final byte[] BINARY = { 0, 1, 2, 3, 4, 5, 't', 'p', 'l' };

	@TempDir
	Path dir;

	private Path product;

	@BeforeEach
	void writeProduct() throws Exception {
		product = dir.resolve("product");
		// tpl is a template with a description, a readme that names the template, a source file
		// and a binary file; its stationery.ini holds the template settings and is not copied.
		Ui.template(product.resolve("tpl"), "stationery.ini", "[Description]\ntext=The tpl template\n",
				"readme.txt", "About tpl", "src/main.c", "/* tpl */");
		Files.write(product.resolve("tpl/data.bin"), BINARY);
		// group is a folder with a project beneath it, and plain has files but no .project, so it
		// is no template.
		Ui.template(product.resolve("group/inner"));
		Ui.write(product.resolve("plain/readme.txt"), "no project");
		// vars declares two plain path variables and three registry ones, written as key@value
		// name, where BROKEN has no '@'. It also has a build variable but no .cproject.
		Ui.template(product.resolve("vars"), "stationery.ini", "[Path Variables]\nFIRST=/opt/first\nSECOND=/opt/second\n"
				+ "[Registry Path Variables]\nTOOL=HKEY_LOCAL_MACHINE\\SOFTWARE\\Tools@Home\nBROKEN=no separator\n"
				+ "DIR=HKEY_LOCAL_MACHINE\\SOFTWARE\\Tools@Install Dir\n"
				+ "[Build Variables]\nALPHA=1\n");
		// cdt has two build configurations, two build variables and one registry build variable.
		Ui.template(product.resolve("cdt"), ".cproject", "<cproject><cconfiguration id=\"debug\"/><cconfiguration id=\"release\"/></cproject>",
				"stationery.ini", "[Build Variables]\nALPHA=1\nBETA=two\n"
				+ "[Registry Build Variables]\nTOOL=HKEY_LOCAL_MACHINE\\SOFTWARE\\Tools@Home\n");
		// Gives the registry key the two values that TOOL and DIR point to.
		Ui.write(Ui.registryFile(), "[HKEY_LOCAL_MACHINE\\SOFTWARE\\Tools]\n\"Home\"=\"/opt/tool\"\n\"Install Dir\"=\"/opt/dir\"\n");
		Ui.setProducts("Good<" + product + ">Empty<" + Files.createDirectory(dir.resolve("empty")));
	}

	@AfterEach
	void deleteRegistry() throws Exception {
		Files.deleteIfExists(Ui.registryFile());
	}

	private static WizardDialog open() throws Exception {
		INewWizard wizard = (INewWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("com.elnerix.newprojectwizard.stationery.wizard").createWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	private static void choose(Control page, String folder) {
		Tree tree = Ui.all(page, Tree.class).get(0);
		for (TreeItem item : tree.getItems()) {
			if (item.getText().equals(folder)) {
				// Selecting an item fires no listener, so a selection event that carries the item
				// follows.
				tree.setSelection(item);
				Ui.click(tree, item);
			}
		}
	}

	private static void useLocation(Control page, Path location) {
		Button useDefault = Ui.button(page, "Use Default Location");
		// setSelection sends no event, so the click below makes the page react; a null location
		// keeps the default location.
		useDefault.setSelection(location == null);
		Ui.click(useDefault, null);
		if (location != null) {
			// Text 1 is the location field; text 0 is the project name and text 2 the template
			// description.
			Ui.all(page, Text.class).get(1).setText(location.toString());
		}
	}

	private static IProject create(String template, String name, Path location) throws Exception {
		WizardDialog dialog = open();
		Control page = dialog.getCurrentPage().getControl();
		Ui.all(page, Text.class).get(0).setText(name);
		useLocation(page, location);
		choose(page, template);
		Ui.click(Ui.button(dialog.getShell(), IDialogConstants.FINISH_ID), null);
		dialog.close();
		// The returned handle exists even when creation failed, so callers check exists or isOpen.
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	@Test
	void pageOffersValidProductsAndReportsEachFormError() throws Exception {
		ResourcesPlugin.getWorkspace().getRoot().getProject("Taken").create(null);
		// Stale has a folder in the workspace location but no workspace project, which reaches the
		// second name error.
		Files.createDirectories(ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile().toPath().resolve("Stale"));
		WizardDialog dialog = open();
		IWizardPage page = dialog.getCurrentPage();
		Control control = page.getControl();
		// Empty has no projects, so only Good is offered.
		assertArrayEquals(new String[] { "Good" }, Ui.all(control, Combo.class).get(0).getItems());
		List<String> folders = Arrays.stream(Ui.all(control, Tree.class).get(0).getItems()).map(TreeItem::getText).sorted().toList();
		// Sorted so that the check does not rest on tree order; plain is absent because it holds
		// no project.
		assertEquals(List.of("cdt", "group", "tpl", "vars"), folders);
		// The steps below change the name and the location to reach each error message in turn.
		assertEquals("Project name is empty", page.getErrorMessage());

		Text name = Ui.all(control, Text.class).get(0);
		name.setText("Taken");
		assertEquals("Given project name is already used in the workspace", page.getErrorMessage());
		name.setText("Stale");
		assertEquals("Given project name is already used in the given location", page.getErrorMessage());
		name.setText("Unused");
		assertEquals("Please select a template", page.getErrorMessage());
		useLocation(control, dir.resolve("missing"));
		assertEquals("Given location does not exist", page.getErrorMessage());
		useLocation(control, product.resolve("plain/readme.txt"));
		assertEquals("Given location is not a directory", page.getErrorMessage());
		useLocation(control, null);

		choose(control, "group");
		// group shows in the tree but is no template, so the page stays incomplete.
		assertFalse(page.isPageComplete());
		choose(control, "tpl");
		assertEquals("The tpl template", Ui.all(control, Text.class).get(2).getText());
		assertNull(page.getErrorMessage());
		assertTrue(page.isPageComplete());
		dialog.close();
	}

	@Test
	void finishCopiesTheTemplateIntoTheWorkspace() throws Exception {
		IProject project = create("tpl", "Fresh", null);
		assertTrue(project.isOpen());
		Path copy = ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile().toPath().resolve("Fresh");
		assertEquals(copy.toFile(), project.getLocation().toFile());
		// readme.txt has tpl replaced by the project name, while main.c keeps its text.
		assertEquals("About Fresh", Files.readString(copy.resolve("readme.txt")));
		assertEquals("/* tpl */", Files.readString(copy.resolve("src/main.c")));
		assertArrayEquals(BINARY, Files.readAllBytes(copy.resolve("data.bin")));
		assertFalse(Files.exists(copy.resolve("stationery.ini")));
		assertTrue(project.getFile("readme.txt").exists());
	}

	@Test
	void finishCreatesTheProjectAtTheChosenLocation() throws Exception {
		Path location = Files.createDirectory(dir.resolve("away"));
		IProject project = create("tpl", "Away", location);
		assertTrue(project.isOpen());
		assertEquals(location.toFile(), project.getLocation().toFile());
		assertEquals("About Away", Files.readString(location.resolve("readme.txt")));
	}

	@Test
	void finishReportsAFileThatCannotBeCopied() throws Exception {
		// A directory named readme.txt at the target makes copying that file fail.
		Path location = Files.createDirectories(dir.resolve("away/readme.txt")).getParent();
		Display display = Display.getCurrent();
		List<String> errors = new ArrayList<>();
		// The error dialog is modal, so this timer polls every 50 ms for a shell titled Error,
		// records its message label and closes it, and reschedules itself until one appears.
		Runnable closeError = new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.getText().equals("Error")) {
						errors.add(Ui.all(shell, Label.class).get(1).getText());
						shell.close();
						return;
					}
				}
				display.timerExec(50, this);
			}
		};
		display.timerExec(50, closeError);
		IProject project = create("tpl", "Broken", location);
		// A delay of -1 cancels the timer if it is still pending.
		display.timerExec(-1, closeError);
		assertTrue(errors.size() == 1 && errors.get(0).endsWith("readme.txt (Is a directory)"), errors.toString());
		// The failed creation leaves no project behind.
		assertFalse(project.exists());
	}

	@Test
	void pathVariablesComeFromTheIniAndTheRegistry() throws Exception {
		IProject project = create("vars", "Vars", null);
		IPathVariableManager variables = project.getPathVariableManager();
		assertEquals(new File("/opt/first").toURI(), variables.getURIValue("FIRST"));
		assertEquals(new File("/opt/second").toURI(), variables.getURIValue("SECOND"));
		// TOOL and DIR resolve through the registry file: the key comes before '@' and the value
		// name after it, and the value name may hold a space.
		assertEquals(new File("/opt/tool").toURI(), variables.getURIValue("TOOL"));
		assertEquals(new File("/opt/dir").toURI(), variables.getURIValue("DIR"));
		// BROKEN lacks the '@' separator, so no variable is created for it.
		assertNull(variables.getURIValue("BROKEN"));
		// Build variables create no .cproject in a project that has none.
		assertFalse(project.getFile(".cproject").exists());
	}

	@Test
	void buildVariablesBecomeMacrosOfEachConfiguration() throws Exception {
		IProject project = create("cdt", "Cdt", null);
		NodeList configurations = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(project.getFile(".cproject").getLocation().toFile()).getElementsByTagName("cconfiguration");
		assertEquals(2, configurations.getLength());
		for (int i = 0; i < configurations.getLength(); i++) {
			NodeList macros = ((Element) configurations.item(i)).getElementsByTagName("stringMacro");
			StringBuilder found = new StringBuilder();
			for (int j = 0; j < macros.getLength(); j++) {
				Element macro = (Element) macros.item(j);
				found.append(macro.getAttribute("name")).append('=').append(macro.getAttribute("value")).append(' ');
			}
			// Each configuration gets the build variables in their order, then the registry one
			// resolved to /opt/tool; the trailing space comes from the loop above.
			assertEquals("ALPHA=1 BETA=two TOOL=/opt/tool ", found.toString());
		}
	}
}
