/*
 * Method annotation, kept at runtime so it can be read by reflection, that names the
 * AbstractResponseConverter subclass to use for that method.
 */
package com.zenbezo.http.retrofit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Converter {
    Class<? extends AbstractResponseConverter> converter();
}
