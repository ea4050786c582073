/*
 * Mutable string pair with public fields and no equals or hashCode, so pairs compare by identity.
 */
package com.ralreren.commonlib.util;

/** A header or parameter: name and value, read as fields. */
public class NameValuePair {

    public String name;
    public String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
