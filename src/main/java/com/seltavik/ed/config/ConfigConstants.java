/*
 * Fixed switches and package archive names for this build variant.
 */
package com.seltavik.ed.config;

/** Build configuration of this app variant. */
public class ConfigConstants {
    public static final boolean TRUE_FLAG = true;
    public static final boolean FALSE_FLAG = false;
    public static final boolean DEFAULT_FLAG = false;
    /**
     * This is a boxed Boolean, so unlike the primitive flags it is not a compile-time constant and
     * is not inlined into callers.
     */
    public static final Boolean IS_COUNTRY_APP = Boolean.FALSE;
    public static final boolean HAS_COUNTRY_FILTER = false;
    public static final boolean HIDE_CITY_TAB = false;
    public static final boolean HIDE_FLYER_VIEWS = false;
    public static final boolean SHOW_FACT_COUNTRY = false;
    public static final String[] variantPackage = {"ed_variant.zip"};
    public static final String[] categoryPackage = {"category.zip"};
}
