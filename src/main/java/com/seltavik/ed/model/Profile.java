/*
 * Holds a user's profile fields, filled by one of two constructors that each cover a different
 * subset; fields a constructor skips stay null or 0, and with no setters the values are fixed once
 * built.
 */
package com.seltavik.ed.model;

public class Profile {

    private int userId;
    private String firstName;
    private String lastName;
    private String photoUrl;
    private String email;
    private String role;
    private String address;
    private String token;
    private String phone;
    private String city;
    private String country;
    private String zip;

    /**
     * Sets only userId, photoUrl, email, role, token and zip; token is taken from the token1
     * argument.
     */
    public Profile(int userId, int level, String photoUrl, String email, String role, String token, String token1, String zip, String deviceName) {
        this.userId = userId;
        this.photoUrl = photoUrl;
        this.email = email;
        this.role = role;
        this.token = token1;
        this.zip = zip;
    }

    /**
     * Sets the contact and address fields, with addr1 stored as address; userId stays 0 and
     * photoUrl, role, token and zip stay null.
     */
    public Profile(String firstname, String lastname, String phone, String email, String addr1, String city, String country){
        this.firstName = firstname;
        this.lastName = lastname;
        this.phone=phone;
        this.email=email;
        this.address=addr1;
        this.city=city;
        this.country = country;
    }
    public String getPhone() {
        return phone;
    }

    public String getZip() {
        return zip;
    }

    public String getCountry() {
        return country;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getUserId() {
        return userId;
    }

    public String getAddress() {
        return address;
    }

    public String getLastName() {
        return lastName;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public String getCity() {
        return city;
    }

    public String getRole() {
        return role;
    }

    public String getFirstName() {
        return firstName;
    }
}
