/*
 * Stand-in for the CDT core plug-in of the IDE: only the member that the stationery plug-in calls.
 */
package org.eclipse.cdt.core.settings.model;

/**
 * The CDT settings of a project.
 */
public interface ICProjectDescription {

	/**
	 * Returns the build configurations of the project.
	 *
	 * @return the configurations
	 */
	ICConfigurationDescription[] getConfigurations();
}
