/*
 * Stores a File as its absolute path and rebuilds it from that path; null stays null both ways,
 * and a relative file reads back absolute.
 */
package com.galbetor.app.basic.model;

import java.io.File;

import org.greenrobot.greendao.converter.PropertyConverter;

public class FileConverter implements PropertyConverter<File, String> {
    @Override
    public File convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : new File(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(File entityProperty) {
        return entityProperty == null ? null : entityProperty.getAbsolutePath();
    }
}
