package com.elnerix.newprojectwizard.stationery;

import com.elnerix.newprojectwizard.stationery.data.Constants;
import com.elnerix.newprojectwizard.stationery.data.DataProvidersHandler;
import com.elnerix.newprojectwizard.stationery.data.ModelFactory;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the Stationery Wizard plug-in. Its preference store holds
 * the products list.
 */
public class Activator extends AbstractUIPlugin {

	/**
	 * The shared instance.
	 */
	private static Activator plugin;

	/**
	 * Starts the plug-in: the products of the data providers form the default
	 * products list and join the current one.
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		DataProvidersHandler handler = new DataProvidersHandler(ModelFactory.getInstance().getCurrentModel());
		handler.execute();
		getPreferenceStore().setDefault(Constants.PRODUCTS_LIST, handler.getDefaultString());
		getPreferenceStore().setValue(Constants.PRODUCTS_LIST, handler.getCurrentString());
	}

	/**
	 * Stops the plug-in.
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
}
