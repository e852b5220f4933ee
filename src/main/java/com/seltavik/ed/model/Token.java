/*
 * Holds one string value, taken from the constructor's first argument.
 */
package com.seltavik.ed.model;

public class Token {
	private String value;

	public Token() {

	}

	public Token(String token, String longToken) {
		this.value = token;
	}

	public String getValue() {
		return value;
	}
}
