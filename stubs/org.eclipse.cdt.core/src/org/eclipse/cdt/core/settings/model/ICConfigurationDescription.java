/*
 * Stand-in for the CDT core plug-in of the IDE: the type that the stationery plug-in names.
 */
package org.eclipse.cdt.core.settings.model;

/**
 * A build configuration of a project.
 */
public interface ICConfigurationDescription {
}
