/*
 * Names the database column for a field; runtime retention lets reflection read name().
 */
package com.ralreren.commonlib.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface DBColumn {

    String name();
}
