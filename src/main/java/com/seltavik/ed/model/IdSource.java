/*
 * Immutable pair of strings, set once in the constructor and exposed only through getters. No
 * hashing or comparison happens here.
 */
package com.seltavik.ed.model;

/**
 * Secrets of a downloadable package: the client secret and the expected download hash.
 */
public class IdSource {

    private String secretKey;
    private String expectedHash;

    public IdSource(String secretKey, String expectedHash) {
        this.secretKey = secretKey;
        this.expectedHash = expectedHash;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getExpectedHash() {
        return expectedHash;
    }
}
