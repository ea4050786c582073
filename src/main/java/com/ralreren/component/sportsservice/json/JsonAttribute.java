/*
 * Kept at run time, so GsonObjectDeserializer's naming strategy can read it from fields through
 * getAnnotation.
 */
package com.ralreren.component.sportsservice.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The JSON key of a model field. GsonObjectDeserializer reads value() as the field's name;
 * comment() only describes the key, and cascade() marks a field that holds nested models.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonAttribute {
    /**
     * Replaces the Java field name as the JSON key; it takes precedence over SerializedName.
     */
    String value();

    String comment() default "";

    boolean cascade() default false;
}
