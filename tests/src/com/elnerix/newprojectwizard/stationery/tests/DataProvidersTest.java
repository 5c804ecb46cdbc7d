/*
 * Tests how products reach the stored products list: from the data providers of the extension
 * point when the plug-in starts, and from subkeys of a registry key read from a registry export
 * file. Products are stored as name<path pairs joined by '>'.
 */
package com.elnerix.newprojectwizard.stationery.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.newprojectwizard.stationery.Activator;
import com.elnerix.newprojectwizard.stationery.data.Constants;
import com.elnerix.newprojectwizard.stationery.data.provider.RegistryDataProvider;
import com.elnerix.newprojectwizard.stationery.data.utils.WindowsRegistryReader;

import java.nio.file.Files;
import java.util.Set;
import java.util.HashSet;

import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.junit.jupiter.api.Test;

/**
 * Jobs 3 and 4: products from the data providers of the extension point, and from the Windows
 * registry.
 */
class DataProvidersTest {

	@Test
	void providersJoinTheStoredListWhenThePluginStarts() throws Exception {
		Ui.setProducts("Kept</mine");
		Bundle bundle = FrameworkUtil.getBundle(Activator.class);
		// Stopping and starting the bundle runs Activator.start again, which merges the providers'
		// products into the list set just above.
		bundle.stop();
		bundle.start();
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// The default holds only the provided products, each with path /provided/ plus its name;
		// the current list keeps Kept with its stored path /mine, appends Provided and does not
		// add Kept twice.
		assertEquals("Provided</provided/Provided>Kept</provided/Kept", store.getDefaultString(Constants.PRODUCTS_LIST));
		assertEquals("Kept</mine>Provided</provided/Provided", store.getString(Constants.PRODUCTS_LIST));
	}

	@Test
	void registryProductsAreNamedByNameOrSubkeyAndNeedPath() throws Exception {
		String key = "[HKEY_LOCAL_MACHINE\\SOFTWARE\\Elnerix\\Stationery Wizard\\";
		// Subkey One has NAME and PATH; Two has only PATH, so it is named after the subkey; Three
		// has no PATH, so it is left out.
		Ui.write(Ui.registryFile(), key + "One]\n\"NAME\"=\"Named\"\n\"PATH\"=\"/named\"\n\n" + key
				+ "Two]\n\"PATH\"=\"/two\"\n\n" + key + "Three]\n\"NAME\"=\"No path\"\n");
		try {
			RegistryDataProvider provider = new RegistryDataProvider();
			assertEquals(Set.of("Named", "Two"), new HashSet<>(provider.getNames()));
			assertEquals("/named", provider.getPath("Named"));
			assertEquals("/two", provider.getPath("Two"));
			// The substring drops the leading '[' and the trailing backslash, leaving the bare key
			// path.
			assertTrue(new WindowsRegistryReader().getSubkeysOfKey(key.substring(1, key.length() - 1)).contains("/named"));
		} finally {
			Files.delete(Ui.registryFile());
		}
	}
}
