package com.elnerix.newprojectwizard.stationery.data;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Path;

/**
 * The class that represents a single value of the products list that, in fact,
 * represents the model of the wizard. Methods that modify the list make the
 * adequate changes only in the list; not in the preference store. The methods
 * read and write values from or into the list. Classes located in other
 * packages obtain instances from the model factory.
 */
public class Model {
	/**
	 * The parser that is used one time for translating the string into the list and
	 * also when exporting the list into the string.
	 */
	private DataParser parser;

	/**
	 * String used to initialize the model.
	 */
	private final String initialString;

	/**
	 * The list of products.
	 */
	private List<Product> products;

	/**
	 * Constructor.
	 * 
	 * @param parser is the parser used to parse the string
	 * @param initialString is the string used to build the model
	 */
	Model(DataParser parser, String initialString) {
		this.parser = parser;
		this.initialString = initialString;
		this.products = new ArrayList<>();
		// The model is filled once, at construction; later changes to the list never touch
		// initialString.
		fillModel();
	}

	/**
	 * Exports the model into the string.
	 * 
	 * @return a string representing the list of names and paths
	 */
	public String modelToString() {
		List<String[]> subList = new ArrayList<>();

		for (Product p : products) {
			// Each product becomes one "name<absolutePath" row, so relative paths are exported as
			// absolute.
			String[] item = new String[] {p.getName(), p.getPathAsString()};
			subList.add(item);
		}

		return parser.createString(subList);
	}

	/**
	 * Adds new item to the list.
	 * 
	 * @param name name of new product
	 * @param path path to the new product
	 * @return true if the product was added, false if a product with that name
	 *         already exists
	 */
	public boolean addNewInstance(String name, String path) {
		// Names are unique by exact, case-sensitive match.
		if (getProduct(name) == null) {
			products.add(new Product(name, path));
			return true;
		}
		return false;
	}

	/**
	 * Adds the new product to the list with default name.
	 */
	public void addFreshProductInstance() {
		String name = Constants.FRESH_PRODUCT_DEFAULT_NAME;

		// If "Product" and "Product_1" exist, the new name is "Product_2"; the loop stops at the
		// first free suffix.
		for (int i = 1; getProduct(name) != null; ++i) {
			name = Constants.FRESH_PRODUCT_DEFAULT_NAME + "_" + i;
		}

		// The filesystem root stands as the path until the user sets one.
		products.add(new Product(name, Path.ROOT.toFile()));
	}

	/**
	 * Removes the given product instance from the list.
	 * 
	 * @param product that is going to be removed
	 */
	public void removeProductInstance(Product product) {
		products.remove(product);
	}

	/**
	 * Returns the list of products in the model.
	 * 
	 * @return the products from the model
	 */
	public List<Product> getProducts() {
		// Returns the live list, so changes made through it change this model directly.
		return products;
	}

	/**
	 * Search the product using specified name in the model.
	 * 
	 * @param name is the name of product that is looked for in the model
	 * @return product that is associated with specified name, null if no match found
	 */
	public Product getProduct(String name) {
		for (Product p : products) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Translates the initial string into the list.
	 */
	private void fillModel() {
		// parseString returns null only for null input, so initialString must not be null.
		List<String[]> list = parser.parseString(initialString);
		for (String[] item : list) {
			// Keeps only rows with exactly a name and a path; unlike addNewInstance, duplicate
			// names are not filtered here.
			if (item.length == 2 && item[0] != null && item[1] != null) {
				products.add(new Product(item[0], item[1]));
			}
		}
	}
}
