/*
 * Names the database table for a class; runtime retention lets reflection read name().
 */
package com.ralreren.commonlib.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface DBTable {

    String name();

}
