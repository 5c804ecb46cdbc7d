package com.elnerix.newprojectwizard.stationery.data;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.ini4j.InvalidFileFormatException;
import org.ini4j.Wini;

/**
 * That class represents folder of a product and is used in testing if projects
 * are located in given path and exports properties of those projects.
 */
public class Folder {
	/**
	 * The file name of an Eclipse project descriptor.
	 */
	private static final String ECLIPSE_PROJECT = ".project";

	/**
	 * Path to this folder.
	 */
	private File path;

	/**
	 * The depth of this folder considered from the root of product.
	 */
	private int depth;

	/**
	 * The flag that indicates whether this directory contains any Eclipse project.
	 */
	private boolean containsProject;

	/**
	 * Description of the folder.
	 */
	private String description;

	/**
	 * Environment variables set up in the config file.
	 */
	private Map<String, String> pathVariables;

	/**
	 * Environment variables set up in the Windows registry.
	 */
	private Map<String, String> registryPathVariables;

	/**
	 * Environment variables set up in the config file.
	 */
	private Map<String, String> buildVariables;

	/**
	 * Environment variables set up in the Windows registry.
	 */
	private Map<String, String> registryBuildVariables;

	/**
	 * The direct subfolders of this folder. It is filled by fillSubfolders().
	 */
	private List<Folder> subfolders;

	/**
	 * Constructor that sets up the path to the folder. The values of fields such as
	 * description are set up during calling the method fillSubfolders().
	 * 
	 * @param path
	 */
	public Folder(File path, int depth) {
		// Depth counts from the product root, which is 0; the empty defaults mean the getters
		// never return null.
		this.path = path;
		this.depth = depth;
		description = "";
		pathVariables = new HashMap<String, String>();
		registryPathVariables = new HashMap<String, String>();
		buildVariables = new HashMap<String, String>();
		registryBuildVariables = new HashMap<String, String>();
		subfolders = new LinkedList<Folder>();
	}

	/**
	 * Explores subdirectories and all its subdirectories.<br>
	 * 
	 * Subdirectories of a directory that contains an Eclipse project are not
	 * explored.
	 * 
	 * @param monitor Monitor for the progress status.
	 */
	public void init(IProgressMonitor monitor) throws InterruptedException {
		// Rebuilds the direct children on every call, so calling init again does not duplicate
		// them.
		fillSubfolders();

		// A folder holding a .project is a leaf: its subdirectories are listed but never
		// initialized, so nested projects below it are not counted.
		if (!containsProject) {
			// makes a child for counting work of subfolders
			SubMonitor progressMonitor = SubMonitor.convert(monitor, subfolders.size() + 1);

			for (Folder f : subfolders) {
				// Cancellation is checked before each child; the exception propagates through
				// every recursive init and leaves the tree partly filled.
				if (progressMonitor.isCanceled()) {
					throw new InterruptedException();
				}

				f.init(progressMonitor.newChild(1));
			}
			// Marks the extra unit reserved for this folder itself.
			progressMonitor.worked(1);
		} else {
			monitor.done();
		}
	}

	/**
	 * Returns the name of the folder.
	 * 
	 * @return
	 */
	public String getName() {
		return path.getName();
	}

	/**
	 * Returns the path to the this folder.
	 * 
	 * @return
	 */
	public File getPath() {
		return path;
	}

	/**
	 * Returns list of the subfolders.
	 * 
	 * @return
	 */
	public List<Folder> getSubfolders() {
		return subfolders;
	}

	/**
	 * Returns boolean containsProject
	 * 
	 * @return True if this directory contains an Eclipse project, false
	 *         otherwise.
	 */
	public boolean containsProject() {
		return containsProject;
	}

	/**
	 * @return amount of projects found in all subfolders (and sub-subfolders).
	 */
	public int getProjectsCount() {
		// Counts this folder and recurses through all children; uninitialized children add 0.
		int amount = 0;

		if (containsProject) {
			++amount;
		}

		for (Folder f : subfolders) {
			amount += f.getProjectsCount();
		}

		return amount;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the pathVariables
	 */
	public Map<String, String> getPathVariables() {
		return pathVariables;
	}

	/**
	 * @return the registryPathVariables
	 */
	public Map<String, String> getRegistryPathVariables() {
		return registryPathVariables;
	}

	/**
	 * @return the buildVariables
	 */
	public Map<String, String> getBuildVariables() {
		return buildVariables;
	}

	/**
	 * @return the registryBuildVariables
	 */
	public Map<String, String> getRegistryBuildVariables() {
		return registryBuildVariables;
	}

	/**
	 * Checks if this folder contains unexplored subfolder(s). If yes, creates a new
	 * folder for every of them.
	 */
	private void fillSubfolders() {
		subfolders = new LinkedList<Folder>();

		// Only folders at depth 0 to 5 are scanned, so .project files at most 5 levels below the
		// root are found; a folder at depth 6 is created but gets no children.
		if (path == null || !path.isDirectory() || depth > Constants.DEPTH_DEFAULT) {
			return;
		}

		try {
			// listFiles returns null on an I/O error; the NullPointerException catch below turns
			// that into a folder with no children.
			for (File f : path.listFiles()) {
				if (f != null) {
					// Missing sections or keys come back as null from ini4j and are replaced by
					// empty values.
					if (f.isFile() && f.getName().equals(Constants.DESCRIPTION_FILE_NAME)) {
						// takes variables
						try {
							Wini ini = new Wini(f);

							description = getDescription(ini);
							if (description == null) {
								description = "";
							}

							pathVariables = getPathVariables(ini);
							if (pathVariables == null) {
								pathVariables = new HashMap<String, String>();
							}

							registryPathVariables = getRegistryPathVariables(ini);
							if (registryPathVariables == null) {
								registryPathVariables = new HashMap<String, String>();
							}

							buildVariables = getBuildVariables(ini);
							if (buildVariables == null) {
								buildVariables = new HashMap<String, String>();
							}

							registryBuildVariables = getRegistryBuildVariables(ini);
							if (registryBuildVariables == null) {
								registryBuildVariables = new HashMap<String, String>();
							}
						} catch (InvalidFileFormatException e) {
							description = "";
							pathVariables = new HashMap<String, String>();
							registryPathVariables = new HashMap<String, String>();
							buildVariables = new HashMap<String, String>();
							registryBuildVariables = new HashMap<String, String>();
						} catch (IOException e) {
							description = "";
							pathVariables = new HashMap<String, String>();
							registryPathVariables = new HashMap<String, String>();
							buildVariables = new HashMap<String, String>();
							registryBuildVariables = new HashMap<String, String>();
						}
					}

					else if (f.isFile() && f.getName().equals(ECLIPSE_PROJECT)) {
						// The flag is only ever set here, never cleared.
						containsProject = true;
					} else if (f.isDirectory()) {
						// Each child is one level deeper, which is what the depth limit above
						// checks.
						subfolders.add(new Folder(f, depth + 1));
					}
				}
			}
		} catch (NullPointerException e) {
			return;
		}
	}

	/**
	 * Gets description from the given config file.
	 * 
	 * @param ini the config file
	 * @return the description
	 */
	private String getDescription(Wini ini) {
		return ini.get(Constants.DESCRIPTION_SECTION, Constants.DESCRIPTION_TEXT_KEY);
	}

	/**
	 * Gets environment variables set up in the config file.
	 * 
	 * @param ini the config file
	 * @return the map key-value of variables set up in the config file
	 */
	private Map<String, String> getPathVariables(Wini ini) {
		return ini.get(Constants.PATH_VARIABLES_SECTION);
	}

	/**
	 * Gets environment variables set up in the Windows registry.
	 * 
	 * @param ini the config file
	 * @return the map key-value of variables set up in the Windows registry
	 */
	private Map<String, String> getRegistryPathVariables(Wini ini) {
		return ini.get(Constants.REGISTRY_PATH_VARIABLES_SECTION);
	}

	/**
	 * Gets environment variables set up in the config file.
	 * 
	 * @param ini the config file
	 * @return the map key-value of variables set up in the config file
	 */
	private Map<String, String> getBuildVariables(Wini ini) {
		return ini.get(Constants.BUILD_VARIABLES_SECTION);
	}

	/**
	 * Gets environment variables set up in the Windows registry.
	 * 
	 * @param ini the config file
	 * @return the map key-value of variables set up in the Windows registry
	 */
	private Map<String, String> getRegistryBuildVariables(Wini ini) {
		return ini.get(Constants.REGISTRY_BUILD_VARIABLES_SECTION);
	}
}
