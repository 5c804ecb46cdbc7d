package com.elnerix.newprojectwizard.stationery.data.provider;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parse data from the Windows registry.
 *
 */
public class RegistryDataParser {

	private final String EOL = "\r\n"; //$NON-NLS-1$

	/**
	 * Parse registry data.
	 *
	 * @param data data from the registry
	 * @param parentKey parent key in the registry
	 * @return map with product descriptions
	 */
	public Map<String, ProductDescription> parseData(String data, String parentKey) {
		Map<String, ProductDescription> products = new HashMap<String, ProductDescription>();
		// A blank line (two CRLFs in a row) ends one key's block, so each chunk describes one
		// subkey. Text using bare LF line endings is not split and stays one chunk.
		String[] chunks = data.split(EOL + EOL);
		ProductDescription instance = null;

		for (String chunk : chunks) {
			instance = parseSingleInstance(chunk, parentKey);
			if (instance != null) {
				// Entries are keyed by product name, so a later chunk with the same name replaces
				// the earlier entry.
				products.put(instance.getName(), instance);
			}
		}

		return products;
	}

	private ProductDescription parseSingleInstance(String data, String parentKey) {
		if (isDataValid(data, parentKey)) {
			ProductDescription instanceDescription = new ProductDescription();
			instanceDescription.setName(getProductNameFromDataChunk(data, parentKey));
			instanceDescription.setPath(getProductPathFromDataChunk(data));
			return instanceDescription;
		}
		return null;
	}

	/**
	 * A chunk yields a product only if it contains a string value, the text PATH and the parent
	 * key. These are plain substring checks, so each may match anywhere in the chunk.
	 */
	private boolean isDataValid(String data, String parentKey) {
		if ((data == null) || (data.length() == 0)) {
			return false;
		}
		if (!data.contains("REG_SZ")) { //$NON-NLS-1$
			return false;
		}
		if (!data.contains("PATH")) { //$NON-NLS-1$
			return false;
		}
		if (!data.contains(parentKey)) {
			return false;
		}
		return true;
	}

	private String getProductNameFromDataChunk(String dataChunk, String parentKey) {
		// try to get product name from NAME key
		try {
			// The lazy group stops at the first CRLF or at the end of the chunk. For example,
			// "NAME    REG_SZ    Foo\r\n" gives "Foo".
			Pattern pattern = Pattern.compile("NAME\\s+REG_SZ\\s+(.*?)(\r\n|$)"); //$NON-NLS-1$
			Matcher matcher = pattern.matcher(dataChunk);
			if (matcher.find()) {
				return matcher.group(1);
			}
		} catch (Exception e) {
			// do nothing, just handle error silently
		}

		// if the product hasn't the NAME key, try to get its name from string after the
		// parent key, which is exactly under this key
		try {
			// This is the fallback. It takes the text between the parent key and the next CRLF,
			// and the lookarounds keep both out of the match. With parent "...\Stationery
			// Wizard\", the line "...\Stationery Wizard\ProdA\r\n" gives "ProdA". It returns null
			// when no CRLF follows.
			Pattern pattern = Pattern.compile("(?<=" //$NON-NLS-1$
					+ Matcher.quoteReplacement(parentKey) + ").+?(?=" //$NON-NLS-1$
					+ EOL + ")"); //$NON-NLS-1$
			Matcher matcher = pattern.matcher(dataChunk);
			if (matcher.find()) {
				return matcher.group().trim();
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	private String getProductPathFromDataChunk(String dataChunk) {
		try {
			// Without a "PATH REG_SZ" line the product is still created, with a null path.
			Pattern pattern = Pattern.compile("PATH\\s+REG_SZ\\s+(.*?)(\r\n|$)"); //$NON-NLS-1$
			Matcher matcher = pattern.matcher(dataChunk);
			if (matcher.find()) {
				return matcher.group(1);
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

}
