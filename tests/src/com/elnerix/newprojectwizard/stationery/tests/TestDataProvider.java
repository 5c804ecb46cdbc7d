package com.elnerix.newprojectwizard.stationery.tests;

import com.elnerix.newprojectwizard.stationery.IDataProvider;

import java.util.List;

/**
 * A data provider of another plug-in, contributed by this fragment.
 */
public class TestDataProvider implements IDataProvider {

	@Override
	public List<String> getNames() {
		return List.of("Provided", "Kept"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getPath(String name) {
		return "/provided/" + name; //$NON-NLS-1$
	}
}
