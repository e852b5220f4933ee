/*
 * Holds three lists of tags, names and counts; the getters return the stored lists themselves, so
 * changes made by a caller show in the bundle.
 */
package com.seltavik.ed.model;

import java.util.ArrayList;

public class TagBundle {
	private ArrayList<String> tags;
	private ArrayList<String> names;
	private ArrayList<Integer> counts;

	public ArrayList<Integer> getCounts() {
		return counts;
	}

	public ArrayList<String> getNames() {
		return names;
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public void setCounts(ArrayList<Integer> counts) {
		this.counts = counts;
	}

	public void setNames(ArrayList<String> names) {
		this.names = names;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}
}
