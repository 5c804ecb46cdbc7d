package com.elnerix.newprojectwizard.stationery;

import java.util.List;

/**
 * This interface is responsible for providing data for the Stationery Wizard .
 */
public interface IDataProvider {
	/**
	 * Method that provides a list of names of the provided products.
	 * 
	 * @return list of names
	 */
	public List<String> getNames();

	/**
	 * Method that provides a path to the product having specified name.
	 * @param name of the product
	 * @return path to product for specified name
	 */
	public String getPath(String name);
}
