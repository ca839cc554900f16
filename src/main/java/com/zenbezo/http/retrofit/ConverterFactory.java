/*
 * Picks how Retrofit turns response bodies into values. A Converter annotation on the method names
 * a converter class that is built with the shared Gson, a String return type gets the raw body
 * text, and any other type goes to Gson; request bodies always go to Gson.
 */
package com.zenbezo.http.retrofit;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Response bodies: the method's {@link Converter} if it has one, plain text for String, else Gson.
 * Request bodies: Gson.
 */
public class ConverterFactory extends retrofit2.Converter.Factory {

    private final Gson gson;
    private final GsonConverterFactory gsonFactory;

    public ConverterFactory(Gson gson) {
        this.gson = gson;
        this.gsonFactory = GsonConverterFactory.create(gson);
    }

    @Override
    public retrofit2.Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The first Converter annotation wins. Its class needs a public constructor that takes
        // Gson; otherwise reflection fails and this call throws IllegalArgumentException.
        for (Annotation annotation : annotations) {
            if (annotation instanceof Converter) {
                try {
                    return ((Converter) annotation).converter().getConstructor(Gson.class).newInstance(gson);
                } catch (Exception e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        // Checked before Gson so that a String result is the whole body, unparsed.
        if (type == String.class) {
            return new retrofit2.Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws java.io.IOException {
                    return value.string();
                }
            };
        }
        // Every other type goes to Gson's converter, built from the same Gson instance.
        return gsonFactory.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public retrofit2.Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return gsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
