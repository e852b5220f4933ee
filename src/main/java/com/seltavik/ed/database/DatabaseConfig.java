/*
 * Holds one non-final static table name, so it can be reassigned while running.
 */
package com.seltavik.ed.database;

/** Name of the entity table of the shipped variant database. */
public class DatabaseConfig {
    public static String entityTable = "art_gallery";
}
