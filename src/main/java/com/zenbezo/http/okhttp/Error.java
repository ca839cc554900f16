/*
 * Models one error a server reports, as a field and a message filled in by Gson, with a shared
 * fallback instance and the reflected type for parsing a JSON array of errors.
 */
package com.zenbezo.http.okhttp;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * One error of a request: the field (the server sends it as "resource") and its message.
 */
public class Error {

    public static final Error DEFAULT = new Error("default", "操作失败");

    /**
     * The anonymous TypeToken subclass keeps the ArrayList<Error> type argument, which erasure
     * would drop, for Gson.fromJson.
     */
    public static final Type arrayListType = new TypeToken<ArrayList<Error>>() {
    }.getType();

    /**
     * A JSON key of either field or resource fills this field.
     */
    @SerializedName(value = "field", alternate = {"resource"})
    private String field;

    private String message;

    public Error(String field, String message) {
        this.field = field;
        this.message = message;
    }

    public String getField() {
        return field;
    }

    public String getMessage() {
        return message;
    }
}
