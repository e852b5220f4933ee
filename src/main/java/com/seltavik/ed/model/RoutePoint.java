/*
 * Holds one stop of a route: name, address, category, boxed coordinates and a boxed selected flag.
 * setSelected can change the flag later, and getLatLng turns the coordinates into a map point.
 */
package com.seltavik.ed.model;

import com.google.android.gms.maps.model.LatLng;

public class RoutePoint {

	private String name;
	
	private String address;

	private String category;

	/**
	 * The coordinates are boxed Doubles, so they can be null; getLatitude and getLongitude hand a
	 * null straight back.
	 */
	private Double latitude;

	private Double longitude;

	/**
	 * Defaults to false, but the first constructor overwrites it with whatever is passed,
	 * including null.
	 */
	private Boolean selected = false;

	/**
	 * Only name, address, category, coordinates and selected are kept. The other arguments are
	 * dropped.
	 */
	public RoutePoint(String placeId, int imageID, String name, String address,
			String category, Double latitude, Double longitude,
			String country_id, String description_short, String fb_id,
			String pps_filepath, String pronunciation, String rating,
			Boolean selected) {
		
		this.name = name;
		this.address = address;
		this.category = category;
		this.latitude = latitude;
		this.longitude = longitude;
		this.selected = selected;

	}

	/**
	 * This constructor ignores selected, so the field stays false and category stays null.
	 */
	public RoutePoint(String name, String address, Double latitude,
			Double longitude, Boolean selected) {
		this.name = name;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;

	}

	public LatLng getLatLng() {
		// Unboxing a null latitude or longitude throws NullPointerException.
		return new LatLng(latitude, longitude);
	}

	/**
	 * Returns the boxed value, which is null after the first constructor or setSelected received
	 * null. Using that value directly in an if condition then throws NullPointerException.
	 */
	public Boolean isSelected() {
		return selected;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
}
