package com.elnerix.newprojectwizard.stationery.data;

import com.elnerix.newprojectwizard.stationery.IDataProvider;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

/**
 * Data providers handler is responsible for finding and collecting all
 * available data providers in the extension registry. The providers are
 * collected by extension ID and are specified in the extension class.
 */
public class DataProvidersHandler {
	/**
	 * Extension string ID of extensions.
	 */
	private static final String DATA_PROVIDERS = "com.elnerix.newprojectwizard.stationery.provider";

	/**
	 * Property shared with extensions.
	 */
	private static final String PROVIDER_NAME = "provider";

	/**
	 * Property shared with extensions.
	 */
	private static final String CLASS_NAME = "class";

	/**
	 * Current model where products are stored.
	 */
	private final Model model;

	/**
	 * Model that contains only products created by collected providers.
	 */
	private final Model defaultModel;

	/**
	 * Constructor (uses provided current model).
	 * 
	 * @param model
	 */
	public DataProvidersHandler(Model model) {
		this.model = model;
		// An empty string parses to no rows, so this model starts empty and holds only what the
		// providers add.
		this.defaultModel = new Model(new DataParser(), "");
	}

	/**
	 * Collects available data providers and adds the products to the respective
	 * models.
	 */
	public void execute() {
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		IConfigurationElement[] configurationElements = registry.getConfigurationElementsFor(DATA_PROVIDERS);

		for (IConfigurationElement e : configurationElements) {
			// Only elements named "provider" are used; other elements under the extension point
			// are ignored.
			if (e.getName().equals(PROVIDER_NAME)) {
				try {
					// A provider whose class cannot be created throws CoreException; it is skipped
					// and the remaining providers are still loaded.
					Object object = e.createExecutableExtension(CLASS_NAME);
					// Objects that do not implement IDataProvider are ignored.
					if (object instanceof IDataProvider) {
						evaluateProvider((IDataProvider) object);
					}
				} catch (CoreException ex) {}
			}
		}
	}

	/**
	 * The string representation of the default model.
	 * 
	 * @return string with products from providers
	 */
	public String getDefaultString() {
		return defaultModel.modelToString();
	}
	
	/**
	 * The string representation of the current model.
	 * 
	 * @return string with current products model
	 */
	public String getCurrentString() {
		return model.modelToString();
	}
	
	/**
	 * Validates the found provider. Adds that provider's products to both models.
	 * 
	 * @param provider
	 */
	private void evaluateProvider(IDataProvider provider) {
		for (String name : provider.getNames()) {
			String path = provider.getPath(name);
			// Entries with a null name or null path are dropped from both models.
			if (name != null && path != null) {
				// addNewInstance ignores a name already present, so an existing product of that
				// name keeps its path, and across providers the first one to supply a name wins.
				model.addNewInstance(name, path);
				defaultModel.addNewInstance(name, path);
			}
		}
	}
}
