/*
 * Stand-in for the CDT core plug-in of the IDE: the CDT settings of a project, read from its
 * .cproject file.
 */
package org.eclipse.cdt.internal.core;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The CDT settings of a project: its .cproject document, whose configurations are its
 * cconfiguration elements.
 */
public class CProjectDescription implements ICProjectDescription {

	/**
	 * The .cproject document.
	 */
	private final Document document;

	/**
	 * Constructor.
	 *
	 * @param document the .cproject document
	 */
	public CProjectDescription(Document document) {
		this.document = document;
	}

	/**
	 * Returns the .cproject document.
	 *
	 * @return the document
	 */
	public Document getDocument() {
		return document;
	}

	@Override
	public ICConfigurationDescription[] getConfigurations() {
		NodeList elements = document.getElementsByTagName("cconfiguration"); //$NON-NLS-1$
		ICConfigurationDescription[] configurations = new ICConfigurationDescription[elements.getLength()];
		for (int i = 0; i < configurations.length; i++) {
			configurations[i] = new CConfigurationDescription((Element) elements.item(i));
		}
		return configurations;
	}
}
