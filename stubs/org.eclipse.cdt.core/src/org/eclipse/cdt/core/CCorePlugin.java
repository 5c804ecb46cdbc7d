/*
 * Stand-in for the CDT core plug-in of the IDE: only the member that the stationery plug-in calls.
 */
package org.eclipse.cdt.core;

import org.eclipse.cdt.core.cdtvariables.IUserVarSupplier;
import org.eclipse.cdt.internal.core.CConfigurationDescription;

/**
 * The CDT core plug-in; gives the supplier of user build macros.
 */
public class CCorePlugin {

	/**
	 * Records each macro on the configuration that it is created for.
	 */
	private static final IUserVarSupplier USER_VAR_SUPPLIER = (name, type, value,
			configuration) -> ((CConfigurationDescription) configuration).setMacro(name, value);

	/**
	 * Returns the supplier of user build macros.
	 *
	 * @return the supplier
	 */
	public static IUserVarSupplier getUserVarSupplier() {
		return USER_VAR_SUPPLIER;
	}
}
