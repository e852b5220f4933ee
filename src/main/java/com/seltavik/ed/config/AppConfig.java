/*
 * A mutable static switch whose false default leaves the city column shown.
 */
package com.seltavik.ed.config;

/** Runtime option: when false the city column is shown in entity details. */
public class AppConfig {
    public static boolean hideCityDetail = false;
}
