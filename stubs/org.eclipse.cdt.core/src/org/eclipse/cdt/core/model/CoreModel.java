/*
 * Stand-in for the CDT core plug-in of the IDE: only the members that the stationery plug-in calls.
 * A project's CDT settings are the configurations of its .cproject file.
 */
package org.eclipse.cdt.core.model;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.internal.core.CProjectDescription;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

/**
 * Reads and saves the CDT settings of projects.
 */
public class CoreModel {

	/**
	 * The file that holds a project's CDT settings.
	 */
	private static final String SETTINGS_FILE = ".cproject"; //$NON-NLS-1$

	/**
	 * The shared instance.
	 */
	private static final CoreModel DEFAULT = new CoreModel();

	/**
	 * Returns the shared instance.
	 *
	 * @return the shared instance
	 */
	public static CoreModel getDefault() {
		return DEFAULT;
	}

	/**
	 * Reads the CDT settings of the project.
	 *
	 * @param project the project
	 * @return its settings, or null when it has no readable .cproject
	 */
	public ICProjectDescription getProjectDescription(IProject project) {
		File file = settingsFile(project.getFile(SETTINGS_FILE));
		if (file == null || !file.isFile()) {
			return null;
		}
		try {
			return new CProjectDescription(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Saves the CDT settings, with the macros created on its configurations, into the project's
	 * .cproject.
	 *
	 * @param project     the project
	 * @param description its settings
	 * @throws CoreException when the file cannot be written
	 */
	public void setProjectDescription(IProject project, ICProjectDescription description) throws CoreException {
		IFile file = project.getFile(SETTINGS_FILE);
		try {
			TransformerFactory.newInstance().newTransformer().transform(
					new DOMSource(((CProjectDescription) description).getDocument()),
					new StreamResult(settingsFile(file)));
		} catch (Exception e) {
			throw new CoreException(Status.error("Could not save " + file.getFullPath(), e)); //$NON-NLS-1$
		}
		file.refreshLocal(IResource.DEPTH_ZERO, null);
	}

	/**
	 * Returns the .cproject in the file system.
	 *
	 * @param file the .cproject resource
	 * @return the file, or null when the project has no location
	 */
	private File settingsFile(IFile file) {
		return file.getLocation() == null ? null : file.getLocation().toFile();
	}
}
