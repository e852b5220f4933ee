/*
 * Holds one labelled reading with value, note and source strings, and merges readings pairwise. A
 * value of "-" marks an absent reading; other non-null values are treated as numbers when two are
 * combined.
 */
package com.seltavik.ed.model;

import java.util.ArrayList;
import java.util.List;

public class Reading {
	private String label, source, value, note;

	public Reading(){
		
	}
	public Reading(int sortPosition, String label, String value,
			String note, String source) {
		super();
		this.label = label;
		this.source = source;
		this.value = value;
		this.note = note;
	}
	
	
	/**
	 * Combines the lists element by element when they have the same size,
	 * otherwise returns the longer list.
	 */
	public static List<Reading> mergeLists(List<Reading> list1,
			List<Reading> list2) {
		List<Reading> resultList = new ArrayList<Reading>();
		// Pairs are matched by index only, so both lists must hold readings in the same order.
		if (list1.size() == list2.size()) {
			for (int i = 0; i < list1.size(); i++) {
				resultList.add(combine(list1.get(i), list2.get(i)));
			}
		} else if (list1.size() > list2.size()) {
			// The longer list itself is returned, not a copy, so later changes to it show in the
			// result.
			return list1;
		} else {
			return list2;
		}
		return resultList;
	}


	public static Reading combine(Reading a, Reading b) {
		Reading r = new Reading();
		// This branch runs when either side is missing, has no value, or holds "-"; a real value
		// from a is preferred over b's.
		if (a == null || b == null || a.getValue() == null || b.getValue() == null || a.getValue().equalsIgnoreCase("-")
				|| b.getValue().equalsIgnoreCase("-")) {
			if (a != null && a.getValue() != null &&  !a.getValue().equalsIgnoreCase("-")) {
				r.setValue(a.getValue());
			} else if (b != null && b.getValue() != null && !b.getValue().equalsIgnoreCase("-")) {
				r.setValue(b.getValue());
			} else if ((a != null && a.getValue() != null && a.getValue().equalsIgnoreCase("-"))
					|| (b != null && b.getValue() != null && b.getValue().equalsIgnoreCase("-"))) {
				// Reached only when neither side has a real value but one holds "-"; with no
				// values at all r's value stays null.
				r.setValue("-");
			}
		} else{
			if (a.getValue() != null && b.getValue() != null) {
				// Both values must parse as floats or NumberFormatException is thrown; "1.5" and
				// "2" give "3.5".
				r.setValue(String.valueOf((Float.parseFloat(a.getValue())
						+ Float.parseFloat(b.getValue()))));
			} else if (a.getValue() == null) {
				if (b.getValue() != null) {
					r.setValue(b.getValue());
				}
			} else {
				r.setValue(a.getValue());
			}
		
		}
		if (a != null || a != null) {
			if (a.getSource() != null) {
				r.setSource(a.getSource());
			} else if (b.getSource() != null) {
				r.setSource(b.getSource());
			}
			if (a.getNote()!= null) {
				r.setNote(a.getNote());
			} else if (b.getNote() != null) {
				r.setNote(b.getNote());
			}
			if (a.getLabel()!= null || b.getNote() != null) {
				r.setLabel(a.getLabel());
			}
		}
		return r;
	}
	
	
	public String getSource() {
		return source;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	
	public String getNote() {
		return note;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
