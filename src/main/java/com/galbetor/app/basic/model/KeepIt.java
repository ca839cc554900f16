/*
 * Memberless marker annotation; without declared retention, runtime reflection cannot see it.
 */
package com.galbetor.app.basic.model;

public @interface KeepIt {}
