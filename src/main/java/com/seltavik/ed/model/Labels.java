/*
 * Plain holder of four strings, each with its own getter and setter and null until set.
 */
package com.seltavik.ed.model;

public class Labels {
	private String third, fourth, first, second;

	public String getThird() {
		return third;
	}

	public String getFourth() {
		return fourth;
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}

	public void setThird(String third) {
		this.third = third;
	}

	public void setFourth(String fourth) {
		this.fourth = fourth;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public void setSecond(String second) {
		this.second = second;
	}

}
