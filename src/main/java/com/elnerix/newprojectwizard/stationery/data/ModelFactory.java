package com.elnerix.newprojectwizard.stationery.data;

import com.elnerix.newprojectwizard.stationery.Activator;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The factory which should be used to create the model of the names and paths
 * list. The factory creates the parser and the adequate models. Each model is
 * independent of each other.
 */
public class ModelFactory {

	/**
	 * The singleton instance of this factory.
	 */
	private static ModelFactory instance;

	/**
	 * The parser used by model. The same object is used by the all models.
	 */
	private DataParser parser;

	/**
	 * Constructor; initializes the parser.
	 */
	private ModelFactory() {
		this.parser = new DataParser();
	}

	/**
	 * Creates the instance of the model factory. If the instance has already
	 * created, it returns the existing instance.
	 * 
	 * @return Reference to the existing or newly created instance.
	 */
	public static ModelFactory getInstance() {
		// The check is unsynchronized, so only calls from one thread are sure to share a single
		// instance.
		if (instance == null) {
			instance = new ModelFactory();
		}

		return instance;
	}

	/**
	 * Returns new model initialized by the string.
	 * 
	 * @return new instance of a Model with values initialized from string
	 */
	public Model getModelFromString(String string) {
		// Every call builds a new, independent model; changes to it are not written back to the
		// preference store.
		return new Model(parser, string);
	}

	/**
	 * Creates model associated with the current state of the products list in
	 * preference store.
	 * 
	 * @return new Model instance with current list of products
	 */
	public Model getCurrentModel() {
		IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
		// An unset preference comes back as "", which gives an empty model rather than null.
		String string = preferenceStore.getString(Constants.PRODUCTS_LIST);
		return getModelFromString(string);
	}
}
