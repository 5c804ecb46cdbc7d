/*
 * Creates a new workspace project from a template folder: execute copies every file under the
 * source into the destination and swaps the old project name for the new one in text files. It
 * then creates and opens the project and sets its variables. Path variables go on the project
 * before it opens. Build variables are applied afterwards as macros to each configuration of its
 * C/C++ description. Registry-backed entries are resolved through a WindowsRegistryReader query,
 * whose text output is checked by isDataValid and parsed by getValueFromDataChunk.
 */
package com.elnerix.newprojectwizard.stationery.wizard.utils;

import com.elnerix.newprojectwizard.stationery.data.Constants;
import com.elnerix.newprojectwizard.stationery.data.utils.WindowsRegistryReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.IUserVarSupplier;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * As a WorkspaceModifyOperation, execute signals cancellation with InterruptedException and copy
 * failures with InvocationTargetException.
 */
public class ProjectCreateOperation extends WorkspaceModifyOperation {

	private ProjectSettings settings;
	/**
	 * One reader is created per operation and reused for every registry lookup in execute.
	 */
	private WindowsRegistryReader registryReader;

	/**
	 * Make a new project create operation with the given source, destination,
	 * old name, and new name
	 * @param settings
	 */
	public ProjectCreateOperation(ProjectSettings settings) {
		this.settings = settings;
		registryReader = new WindowsRegistryReader();
	}

	@Override
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		/* Get a Java representation of a projects destination folder */
		File newProjectLocation;

		// With the default destination the project gets its own subfolder named after the new
		// name, so destination /ws and name Foo give /ws/Foo; otherwise files land directly in the
		// chosen folder.
		if (settings.useDefaultDestination()) {
			newProjectLocation = new File(settings.getDestination().getAbsolutePath() + File.separatorChar + settings.getNewName());
		} else {
			newProjectLocation = settings.getDestination();
		}

		/* Get a list of files to be copied */
		List<File> filesToBeCopied = getFilesToBeCopied(settings.getSource());

		/* For each file to be copied */
		SubMonitor sub = SubMonitor.convert(monitor, filesToBeCopied.size() + 10);

		// The monitor holds one tick per file plus ten more, five each for creating and opening
		// the project, so three files give thirteen ticks.
		for(File f : filesToBeCopied) {
			if (sub.isCanceled()) {
				throw new InterruptedException();
			}

			try {
				// The path relative to the source is found by removing the source path as literal
				// text: source /t and file /t/src/a.c leave /src/a.c, which is then resolved under
				// the new location.
				String remaining = f.getAbsolutePath().replaceFirst(Pattern.quote(settings.getSource().getAbsolutePath()), "");
				File d = new File(newProjectLocation, remaining);
				// Binary files and files with excluded extensions are copied byte for byte; only
				// the remaining text files have the old name replaced.
				if (isFileBinary(f)) {
					copy(f, d);
				} else if (isExcludedFromReplace(f)) {
					copy(f, d);
				} else {
					copyAndReplace(settings.getOldName(), settings.getNewName(), f, d);
				}
			} catch(Exception exception) {
				// A file that cannot be copied stops the operation, and the wizard reports it.
				throw new InvocationTargetException(exception);
			} finally {
				// Progress advances one tick per file.
				sub.worked(1);
			}
		}

		// A cancel during the last file is caught here, before any project is created.
		if (sub.isCanceled()) {
			throw new InterruptedException();
		}

		/* Import new project */
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(settings.getNewName());
		IProjectDescription projectDescription = workspace.newProjectDescription(settings.getNewName());
		IPath location = new Path(newProjectLocation.getAbsolutePath());

		// Nothing is imported if the target folder does not exist, for example when the source
		// held no files and the folder was not there beforehand.
		if (directoryExists(location.toOSString())) {
			// Leaving the location unset places the project at the workspace default location,
			// which is what the default-destination branch relies on.
			if (!settings.useDefaultDestination()) {
				projectDescription.setLocation(location);
			}

			project.create(projectDescription, sub.newChild(5));

			/* Set path variables */
			for (String variable : settings.getPathVariables().keySet()) {
				// Path variables are set after create and before open, so they are already defined
				// when the project opens.
				File file = new File(settings.getPathVariables().get(variable));
				project.getPathVariableManager().setURIValue(variable, file.toURI());
			}

			for (String variable : settings.getRegistryPathVariables().keySet()) {
				String registryKey = settings.getRegistryPathVariables().get(variable);
				// Each registry entry holds a key and a value name joined by PATH_VALUE_SEPARATOR;
				// anything that does not split into exactly two non-blank parts is skipped.
				String [] array = registryKey.split(Constants.PATH_VALUE_SEPARATOR);

				if ((array != null) && (array.length == 2) && (array[0] != null) && (array[1] != null) && (array[0].trim().length() > 0) && (array[1].trim().length() > 0)) {
					// The key is passed wrapped in double quotes and the value name is passed as
					// given.
					String data = registryReader.getValue("\""+array[0]+"\"", array[1]);
					if (isDataValid(data, array[0], array[1])) {
						String path = getValueFromDataChunk(data, array[1]);
						if ((path != null) && (path.trim().length() > 0)) {
							File file = new File(path);
							project.getPathVariableManager().setURIValue(variable, file.toURI());
						} else {
							/* Variable wasn't found, skipping it */
						}
					} else {
						/* Data returned was not valid; it looks like the registry key wasn't found */
					}
				} else {
					/* Pathvariable from registry to be located invalid, skipping */
				}
			}

			project.open(sub.newChild(5));

			/* Update builder settings */
			ICProjectDescription cProjectDescription = CoreModel.getDefault().getProjectDescription(project);
			IUserVarSupplier supplier = CCorePlugin.getUserVarSupplier();
			boolean variableSet = false;

			// Build variables need both a C/C++ project description and the user-variable
			// supplier; if either is missing, none are applied.
			if ((cProjectDescription != null) && (supplier != null)) {
				for (String variable : settings.getBuildVariables().keySet()) {
					for(ICConfigurationDescription d : cProjectDescription.getConfigurations()) {
						// Each variable becomes a macro in every configuration, so a project with
						// two configurations gets the value in both.
						supplier.createMacro(variable, 1, settings.getBuildVariables().get(variable),d);
						variableSet = true;
					}
				}

				for (String variable : settings.getRegistryBuildVariables().keySet()) {
					String registryKey = settings.getRegistryBuildVariables().get(variable);
					String [] array = registryKey.split(Constants.PATH_VALUE_SEPARATOR);

					if ((array != null) && (array.length == 2) && (array[0] != null) && (array[1] != null) && (array[0].trim().length() > 0) && (array[1].trim().length() > 0)) {
						String data = registryReader.getValue("\""+array[0]+"\"", array[1]);
						if (isDataValid(data, array[0], array[1])) {
							String path = getValueFromDataChunk(data, array[1]);
							if ((path != null) && (path.trim().length() > 0)) {
								for(ICConfigurationDescription d : cProjectDescription.getConfigurations()) {
									supplier.createMacro(variable, 1, path,d);
									variableSet = true;
								}
							} else {
								/* Variable wasn't found, skipping it */
							}
						} else {
							/* Data returned was not valid; it looks like the registry key wasn't found */
						}
					} else {
						/* Pathvariable from registry to be located invalid, skipping */
					}
				}
				// The description is saved only when at least one macro was created, so a run with
				// no build variables leaves it untouched.
				if (variableSet) {
					CoreModel.getDefault().setProjectDescription(project, cProjectDescription);
				}
			} else {
				/* Build setting were not given or extender was not found. Nothing to do here. */
			}
		}
	}

	/**
	 * Reads the whole file as text and replaces every occurrence of the old name literally;
	 * quoting both arguments stops characters such as $ or . from acting as regex syntax, so old
	 * name a.b does not match axb.
	 */
	private void copyAndReplace(String oldName, String newName, File src, File dst) throws IOException {
		String content = getFileContent(src);

		/* Replace instances of old project name by new project name */
		content = content.replaceAll(Pattern.quote(oldName), Matcher.quoteReplacement(newName));

		writeToFile(dst, content);
	}

	private void copy(File src, File dst) throws IOException {
		// Missing parent folders are created first, so a nested file such as src/a.c can be
		// written into a new tree.
		if (!dst.exists()) {
			dst.getParentFile().mkdirs();
			dst.createNewFile();
		}

		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			byte[] buffer = new byte[2048];
			int length = 0;

			// Copies in 2048-byte chunks until read returns -1 at end of file.
			while((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		}
	}

	/**
	 * Traverses the source directory and makes a list containing all files under it.
	 * @param source
	 * @return
	 */
	private List<File> getFilesToBeCopied(File source) {
		List<File> files = new ArrayList<File>();

		// A null or non-directory source gives an empty list; empty subfolders add nothing, so
		// they are not recreated at the destination.
		if ((source != null) && (source.isDirectory())) {
			for(File f : source.listFiles()) {
				/* If f is a directory, recursively add all files under it */
				if ((f != null) && (f.isDirectory())) {
					files.addAll(getFilesToBeCopied(f));
				} else if ((f != null) && (f.isFile()) && (!f.getName().equals(Constants.DESCRIPTION_FILE_NAME))){
					files.add(f);
				}
			}
		}

		return files;
	}

	/**
	 * Reads the whole file and judges it by its leading bytes. Only bytes 0 to 31 that Java does
	 * not treat as whitespace are counted: tab, newline and carriage return are whitespace, a byte
	 * is never above 127, and negative bytes widen to chars outside the control ranges.
	 */
	private boolean isFileBinary(File file) throws IOException {
		int i = (int)file.length();
		byte[] buffer = new byte[i];
		try (FileInputStream fileInputStream=new FileInputStream(file)) {
			fileInputStream.read(buffer);
		}
		int counter = 0;
		int index = 0;

		/* Five or more control characters within the first 500 bytes mark the file as binary */
		for (byte b : buffer) {
			char c = (char)b;
			if (!Character.isWhitespace(c) && Character.isISOControl(c)) {
				if ((b < 32) || (b > 127)) {
					counter++;
				}
			}
			// The check runs before index advances, so only bytes 0 to 500 can yield true; five
			// NUL bytes at the start return true at index 4, while fewer than five counted bytes
			// in the first 501 return false.
			if ((counter >= 5) && (index <= 500)) {
				return true;
			} else if (index > 500) {
				return false;
			} else {
				index++;
			}
		}

		return false;
	}

	private String getFileContent(File file) throws IOException {
		int i = (int)file.length();
		byte[] buffer = new byte[i];
		try (FileInputStream fileInputStream=new FileInputStream(file)) {
			fileInputStream.read(buffer);
		}

		// Decodes with the default charset, and writeToFile encodes with the same default, so text
		// passes through unchanged in that charset.
		return new String(buffer);
	}

	private void writeToFile(File outputFile, String content) throws IOException {
		if (!outputFile.exists()) {
			outputFile.getParentFile().mkdirs();
			outputFile.createNewFile();
		}

		try (BufferedWriter out = new BufferedWriter(new FileWriter(outputFile))) {
			out.write(content);
		}
	}

	private boolean directoryExists(String path) {
		File file = new File(path);
		if (file.exists() && file.isDirectory()) {
			return true;
		}
		return false;
	}

	/**
	 * Extracts a REG_SZ value's data from the query output: the value name, whitespace, REG_SZ,
	 * whitespace, then everything up to the line end. For the line "InstallDir    REG_SZ
	 * D:\tools" it returns D:\tools. The value name goes into the pattern unquoted; no match, or
	 * any exception such as a pattern that fails to compile, yields null.
	 */
	private String getValueFromDataChunk(String dataChunk, String valueName) {
		try {
			Pattern pattern = Pattern.compile(valueName + "\\s+REG_SZ\\s+(.*?)(\r\n|$)");
			Matcher matcher = pattern.matcher(dataChunk);
			if (matcher.find()) {
				return matcher.group(1);
			} else {
				return null;
			}
		} catch (Exception exception) {
			return null;
		}
	}

	/**
	 * Accepts the output only when it is non-empty and mentions REG_SZ, the value name and the
	 * parent key; these are plain substring checks, not a parse.
	 */
	private boolean isDataValid(String data, String parentKey, String valueName) {
		if ((data == null) || (data.length() == 0)) {
			return false;
		} else if (!data.contains("REG_SZ")) {
			return false;
		} else if (!data.contains(valueName)) {
			return false;
		} else if (!data.contains(parentKey)) {
			return false;
		}
		return true;
	}

	/**
	 * Takes the text after the last dot, lower-cased, so Main.C gives c, and looks it up in
	 * EXCLUDED_EXTENSIONS; names such as Makefile or .cproject, with no dot or only a leading one,
	 * are never excluded.
	 */
	private boolean isExcludedFromReplace(File file) {
		if (file.isFile()) {
			String name = file.getName();
			int i = name.lastIndexOf('.');
			if (i > 0) {
				String extension = name.substring(i+1).toLowerCase();
				if (Constants.EXCLUDED_EXTENSIONS.contains(extension)) {
					return true;
				}
			}
		}
		return false;
	}
}
