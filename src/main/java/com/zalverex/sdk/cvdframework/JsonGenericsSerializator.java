/*
 * Turns a response string into an instance of the requested class with one shared Gson, which
 * matches JSON keys to field names.
 */
package com.zalverex.sdk.cvdframework;

import com.google.gson.Gson;

import okhttp.callback.IGenericsSerializator;

/**
 * Reads response bodies as JSON.
 */
public class JsonGenericsSerializator implements IGenericsSerializator {
    private final Gson gson = new Gson();

    @Override
    public <T> T transform(String response, Class<T> classOfT) {
        return gson.fromJson(response, classOfT);
    }
}
