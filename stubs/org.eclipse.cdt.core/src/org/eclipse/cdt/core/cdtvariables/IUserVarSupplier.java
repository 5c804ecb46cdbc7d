/*
 * Stand-in for the CDT core plug-in of the IDE: only the member that the stationery plug-in calls.
 */
package org.eclipse.cdt.core.cdtvariables;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;

/**
 * Creates user build macros.
 */
public interface IUserVarSupplier {

	/**
	 * Creates a user build macro on the given configuration.
	 *
	 * @param name          name of the macro
	 * @param type          type of the value
	 * @param value         value of the macro
	 * @param configuration configuration the macro belongs to
	 */
	void createMacro(String name, int type, String value, ICConfigurationDescription configuration);
}
