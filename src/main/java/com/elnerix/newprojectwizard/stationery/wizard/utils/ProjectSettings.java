/*
 * Holds the inputs that ProjectCreateOperation reads: the template folder and its name, the new
 * name and destination, four variable maps and the destination mode. All values are set in the
 * constructor and exposed only through getters.
 */
package com.elnerix.newprojectwizard.stationery.wizard.utils;

import java.io.File;
import java.util.Map;

public class ProjectSettings {

	private String oldName;
	private String newName;
	private File source;
	private File destination;
	/**
	 * These maps are keyed by variable name; the path and build maps hold the value itself, while
	 * the registry maps hold a key and a value name joined by the separator.
	 */
	private Map<String, String> pathVariables;
	private Map<String, String> registryPathVariables;
	private Map<String, String> buildVariables;
	private Map<String, String> registryBuildVariables;
	/**
	 * When true, the project goes in a subfolder of destination named after newName and keeps the
	 * workspace default location.
	 */
	private boolean useDefaultDestination;

	public ProjectSettings(String oldName, String newName, File source, File destination,
			Map<String, String> pathVariables, Map<String, String> registryPathVariables,
			Map<String, String> buildVariables, Map<String, String> registryBuildVariables,
			boolean useDefaultDestination) {
		this.oldName = oldName;
		this.newName = newName;
		this.source = source;
		this.destination = destination;
		// The maps are kept by reference, so later changes by the caller show through the getters.
		this.pathVariables = pathVariables;
		this.registryPathVariables = registryPathVariables;
		this.buildVariables = buildVariables;
		this.registryBuildVariables = registryBuildVariables;
		this.useDefaultDestination = useDefaultDestination;
	}

	public String getOldName() {
		return oldName;
	}

	public String getNewName() {
		return newName;
	}

	public File getSource() {
		return source;
	}

	public File getDestination() {
		return destination;
	}

	public Map<String, String> getPathVariables() {
		return this.pathVariables;
	}

	public Map<String, String> getRegistryPathVariables() {
		return this.registryPathVariables;
	}

	public Map<String, String> getBuildVariables() {
		return this.buildVariables;
	}

	public Map<String, String> getRegistryBuildVariables() {
		return this.registryBuildVariables;
	}

	public boolean useDefaultDestination() {
		return useDefaultDestination;
	}

}
