/*
 * Gson calls deserialize for each Date field. Arrays, objects and JSON null are not primitives, so
 * they give null.
 */
package com.galbetor.app.content.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the server's dates: Unix seconds as a number or numeric string, or
 * "yyyy-MM-dd HH:mm:ss". Empty, "0" or unreadable values give null.
 */
public class DateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || !json.isJsonPrimitive()) {
            return null;
        }
        String value = json.getAsString().trim();
        if (value.isEmpty() || "0".equals(value)) {
            return null;
        }
        try {
            // Numbers are seconds, so 1500000000 becomes 1500000000000 ms. A string with a decimal
            // point or letters fails here and falls through to the text format.
            return new Date(Long.parseLong(value) * 1000);
        } catch (NumberFormatException e) {
            try {
                // A new SimpleDateFormat is made on each call because instances are not
                // thread-safe.
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(value);
            } catch (ParseException e1) {
                return null;
            }
        }
    }
}
