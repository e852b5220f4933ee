/*
 * Holds city, state, zip and phone for a place; the other constructor arguments are not stored.
 */
package com.seltavik.ed.model;

public class Placemark {
	String city, state, zip, phone;

	public Placemark(int sortPosition, String address, String street,
			String city, String state, String zip, String phone) {
		super();
		this.city = city;
		this.state = state;
		this.zip = zip;
		// An empty phone is stored as null, so callers test only for null.
		this.phone = phone == null || phone.equalsIgnoreCase("")? null :phone;
	}

	public String getZip() {
		return zip;
	}

	public String getCity() {
		return city;
	}


	public String getState() {
		return state;
	}

	public String getPhone() {
		return phone;
	}

}
