/*
 * Throws IllegalArgumentException carrying the given message when the object is null; otherwise
 * returns without effect.
 */
package com.ralreren.component.sportsservice.util;

public class Validate {
    public static void notNull(Object obj, String message) {
        if (obj == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
