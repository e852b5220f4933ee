/*
 * Wraps one string fixed at construction and exposes it read-only.
 */
package com.seltavik.ed.model;

public class TextHolder {
  private String text;

  public TextHolder(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
