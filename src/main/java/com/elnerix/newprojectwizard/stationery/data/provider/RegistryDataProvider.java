package com.elnerix.newprojectwizard.stationery.data.provider;

import com.elnerix.newprojectwizard.stationery.IDataProvider;
import com.elnerix.newprojectwizard.stationery.data.utils.WindowsRegistryReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Provider of the data found in the Windows registry.
 *
 * The data provider must always contain a map of product names associated with
 * root paths of template repositories.
 *
 */
public class RegistryDataProvider implements IDataProvider {

	/**
	 * This key has no trailing backslash. A backslash is added only for the parser.
	 */
	private static final String REGISTRY_KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Elnerix\\Stationery Wizard"; //$NON-NLS-1$

	private final WindowsRegistryReader registryReader = new WindowsRegistryReader();
	private final RegistryDataParser parser = new RegistryDataParser();
	private Map<String, ProductDescription> map;

	/**
	 * Constructor.
	 *
	 * When creating a data provider, this method gets the data from the Windows
	 * registry under specified key and parse it to create a map of products
	 * names linked with root paths of template repositories
	 */
	public RegistryDataProvider() {
		// The registry is read once here. Later registry changes are not seen by this instance.
		init();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> getNames() {
		// A copy, so callers cannot change the map's keys through it.
		return new ArrayList<String>(map.keySet());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPath(String name) {
		return (name != null) ? map.get(name).getPath() : null;
	}

	private void init() {
		// The whole key is quoted because it contains spaces.
		String data = registryReader.getSubkeysOfKey("\"" + REGISTRY_KEY + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		// The trailing backslash makes the fallback name in the parser the bare subkey name,
		// without a leading separator.
		map = parser.parseData(data, REGISTRY_KEY + "\\"); //$NON-NLS-1$
	}

}
