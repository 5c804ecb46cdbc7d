package com.elnerix.newprojectwizard.stationery.data;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * That class represents a product and is used for testing if projects are
 * located in given path and exports properties of those projects.
 */
public class Product {
	/**
	 * Warning message to inform that the object has not been initialized.
	 */
	private static final String PRODUCT_IS_UNINITIALIZED_MESSAGE = "The Product has not been initialized.";

	/**
	 * Warning message to inform that the product name is empty.
	 */
	private static final String WARNING_EMPTY_NAME = "The name of the given product is empty";

	/**
	 * Warning message to inform that the product path is not set.
	 */
	private static final String WARNING_NO_PATH = "The path of the given product is not set up";

	/**
	 * Warning message to inform that the product path does not exist.
	 */
	private static final String WARNING_PATH_DOES_NOT_EXIST = "The path of the given product does not exist";

	/**
	 * Warning message to inform that no project was found in the product path.
	 */
	private static final String WARNING_NO_PROJECT_FOUND = "Could not find any project in the specified directory";

	/**
	 * Name of the product.
	 */
	private String name;

	/**
	 * Path to the product.
	 */
	private File path;

	/**
	 * The top-level folder of this product.
	 */
	private Folder root;

	/**
	 * Flag that indicates if the product has been initialized.
	 */
	private boolean isInitialized;

	/**
	 * Returns a new product with the given name and path. The product is not
	 * initialized during this operation. Init() must be called to initialize it.
	 * 
	 * @param name name of the product.
	 * @param path location of the product directory.
	 */
	Product(String name, File path) {
		this.name = name;
		this.path = path;
		this.isInitialized = false;
		// The root is created unscanned; getFirstLevel returns an empty list until init runs.
		root = new Folder(path, 0);
	}

	/**
	 * Returns a new product with the given name and path. The product is not
	 * initialized during this operation. Init() must be called to initialize it.
	 * 
	 * @param name     name of the product.
	 * @param pathName path to the product.
	 */
	Product(String name, String pathName) {
		this(name, new File(pathName));
	}

	/**
	 * Gets the name of the product.
	 * 
	 * @return name of the product.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets name of the product.
	 * 
	 * @param name of the product.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the path of the product.
	 * 
	 * @return path of the product.
	 */
	public File getPath() {
		return path;
	}

	/**
	 * Sets path of the product.
	 * 
	 * @param path of the product.
	 */
	public void setPath(File path) {
		this.path = path;
		// Replacing the path discards the scanned tree; the product is uninitialized and the new
		// root has no subfolders until init runs again.
		this.root = new Folder(path, 0);
		this.isInitialized = false;
	}

	/**
	 * Gets the path of the product as String.
	 * 
	 * @return path of the product as a String.
	 */
	public String getPathAsString() {
		if (path != null) {
			// Resolves a relative path against the working directory.
			return path.getAbsolutePath();
		}

		return null;
	}

	/**
	 * Returns a list of the subfolders of this product.
	 * 
	 * @return direct subfolders of this product
	 */
	public List<Folder> getFirstLevel() {
		return root.getSubfolders();
	}

	/**
	 * Initializes all the subdirectories of the product.
	 * 
	 * @param monitor Monitor for the progress status.
	 */
	public void init(IProgressMonitor monitor) throws InterruptedException {
		try {
			root.init(monitor);
			// Set only after the whole tree has been scanned without cancellation.
			isInitialized = true;
		} catch (InterruptedException e) {
			// A cancelled scan leaves the product uninitialized, so getProjectsCount keeps
			// throwing; the exception is rethrown to the caller.
			isInitialized = false;
			throw e;
		}
	}

	/**
	 * This method works after product initialization (call by the init()
	 * method).
	 * 
	 * @return amount of the projects which are located in this product
	 */
	public int getProjectsCount() {
		if (!isInitialized) {
			// init must have completed first.
			throw new IllegalStateException(PRODUCT_IS_UNINITIALIZED_MESSAGE);
		}

		return root.getProjectsCount();
	}

	/**
	 * @return the isInitialized
	 */
	public boolean isInitialized() {
		return isInitialized;
	}
	
	/**
	 * Validates if product has set up the name, path and contains a project(s).
	 * 
	 * @return true if the product has name, directory and is has project(s) set up
	 *         correctly, false otherwise.
	 */
	public boolean isValid() {
		// Valid exactly when no warning applies.
		if (getWarningMessage() == null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Evaluates the product fields to check if values are correct. In case some
	 * issue is detected, warning is returned.
	 * 
	 * @return warning message in case some issue is detected
	 */
	public String getWarningMessage() {
		// The checks run in order, and the first one that fails gives the message.
		if (name == null || name.length() == 0) {
			return WARNING_EMPTY_NAME;
		}

		if (path == null) {
			return WARNING_NO_PATH;
		}

		if (!path.exists()) {
			return WARNING_PATH_DOES_NOT_EXIST;
		}

		// The project count is checked only after init, which also keeps getProjectsCount from
		// throwing; an uninitialized product with an existing path is valid.
		if (isInitialized && getProjectsCount() == 0) {
			return WARNING_NO_PROJECT_FOUND;
		}

		return null;
	}

}
