/*
 * Annotation with one optional string value, unreadable by runtime reflection.
 */
package com.galbetor.app.basic.model;

public @interface ForHttpOnly {
    String value() default "";
}
