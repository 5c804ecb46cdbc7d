package com.elnerix.newprojectwizard.stationery.data;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * That class contains a dedicated constants that are used in the Stationery
 * Wizard .
 */
public class Constants {
    /**
     * ID of the products list (used, among others, by the preference store).
     */
    public static final String PRODUCTS_LIST = "com.elnerix.newprojectwizard.stationery.PRODUCTS_LIST";

    /**
     * Default name for a new product.
     */
    public static final String FRESH_PRODUCT_DEFAULT_NAME = "Product";

    /**
     * The name of the config file.
     */
    public static final String DESCRIPTION_FILE_NAME = "stationery.ini";

    /**
     * Section name of the config file.
     */
    public static final String DESCRIPTION_SECTION = "Description";

    /**
     * Section name of the config file.
     */
    public static final String PATH_VARIABLES_SECTION = "Path Variables";

    /**
     * Section name of the config file.
     */
    public static final String REGISTRY_PATH_VARIABLES_SECTION = "Registry Path Variables";

    /**
     * Section name of the config file.
     */
    public static final String BUILD_VARIABLES_SECTION = "Build Variables";

    /**
     * Section name of the config file.
     */
    public static final String REGISTRY_BUILD_VARIABLES_SECTION = "Registry Build Variables";

    /**
     * Name of the mapped value.
     */
    public static final String DESCRIPTION_TEXT_KEY = "text";

    /**
     * Separator for key and value in case the value represents the path.
     */
    public static final String PATH_VALUE_SEPARATOR = "@";

    /**
     * The value of a default depth of exploring files i.e. how many levels from the
     * root of product are considered.
     */
    public static final int DEPTH_DEFAULT = 5;

    /**
     * Set of extensions that can be found in eclipse projects.
     */
    public static final Set<String> EXCLUDED_EXTENSIONS = new HashSet<>(
            Arrays.asList("c", "cpp", "cc", "cxx", "h", "hpp", "hxx", "s", "asm", "idl", "inl", "inc"));

}
