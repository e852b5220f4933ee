/*
 * One process-wide static HashMap, empty until code puts entries into it.
 */
package com.seltavik.ed.config;

import com.seltavik.ed.model.IdSource;

import java.util.HashMap;
import java.util.Map;

/** Downloadable language packages keyed by lower-case product id without spaces. */
public class LanguageRegistry {
    public static Map<String, IdSource> languages = new HashMap<>();
}
