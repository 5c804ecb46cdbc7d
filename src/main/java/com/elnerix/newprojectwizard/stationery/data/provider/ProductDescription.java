package com.elnerix.newprojectwizard.stationery.data.provider;

/**
 * Description of a product found in the Windows registry: its name and path.
 *
 */
public class ProductDescription {

	/**
	 * Name of the product.
	 */
	private String name;

	/**
	 * Path to the product.
	 */
	private String path;

	/**
	 * @return the name of the product
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name of the product
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the path to the product
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path the path to the product
	 */
	public void setPath(String path) {
		this.path = path;
	}

}
