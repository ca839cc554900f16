/*
 * Lets greenDAO keep a string-keyed map in a single text column by writing it out and reading it
 * back with Gson.
 */
package com.galbetor.app.basic.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a map of extra values as a JSON string and reads it back.
 */
public class ExtraConverter implements PropertyConverter<HashMap<String, Object>, String> {
    /**
     * TypeToken keeps the generic map type at runtime so Gson builds a HashMap; Object values come
     * back as Gson defaults, numbers as Double.
     */
    private static Type type = new TypeToken<HashMap<String,Object>>(){}.getType();
    private Gson gson;

    public ExtraConverter () {
        gson = new Gson();
    }

    @Override
    public HashMap<String, Object> convertToEntityProperty(String databaseValue) {
        return new Gson().fromJson(databaseValue, type);
    }

    @Override
    public String convertToDatabaseValue(HashMap<String, Object> entityProperty) {
        return gson.toJson(entityProperty);
    }

}
