/*
 * Stand-in for the CDT core plug-in of the IDE: a build configuration of a .cproject file.
 */
package org.eclipse.cdt.internal.core;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.w3c.dom.Element;

/**
 * A build configuration: a cconfiguration element, whose user build macros are its stringMacro
 * children.
 */
public class CConfigurationDescription implements ICConfigurationDescription {

	/**
	 * The cconfiguration element.
	 */
	private final Element element;

	/**
	 * Constructor.
	 *
	 * @param element the cconfiguration element
	 */
	CConfigurationDescription(Element element) {
		this.element = element;
	}

	/**
	 * Records a user build macro on this configuration.
	 *
	 * @param name  name of the macro
	 * @param value value of the macro
	 */
	public void setMacro(String name, String value) {
		Element macro = element.getOwnerDocument().createElement("stringMacro"); //$NON-NLS-1$
		macro.setAttribute("name", name); //$NON-NLS-1$
		macro.setAttribute("value", value); //$NON-NLS-1$
		element.appendChild(macro);
	}
}
