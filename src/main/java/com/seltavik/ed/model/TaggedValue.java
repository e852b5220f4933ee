package com.seltavik.ed.model;

/**
 * Holds a text, a label and an enabled flag. The background argument is accepted but never stored.
 */
public class TaggedValue {
	public String text;
	public String label;
	public boolean enabled;

	/**
	 * Ctor for this class.
	 * 
	 * @param value
	 *            The text of the entity.
	 * @param background
	 *            Not used.
	 * @param enabled
	 *            Whether the entity is enabled.
	 * @param label
	 *            The label of the entity.
	 */
	public TaggedValue(String value, boolean background, boolean enabled,
			String label) {
		text = value;
		this.label = label;
		this.enabled = enabled;
	}
}
