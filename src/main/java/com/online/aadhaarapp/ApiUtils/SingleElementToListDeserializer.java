package com.online.aadhaarapp.ApiUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a list field that the server sends as an array, or as one object when it holds one row.
 */
public class SingleElementToListDeserializer<T> implements JsonDeserializer<List<T>> {

    private final Class<T> rowClass;

    public SingleElementToListDeserializer(Class<T> rowClass) {
        this.rowClass = rowClass;
    }

    @Override
    public List<T> deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        List<T> rows = new ArrayList<>();
        JsonArray array = json.isJsonArray() ? json.getAsJsonArray() : new JsonArray();
        if (!json.isJsonArray()) {
            array.add(json);
        }
        for (JsonElement row : array) {
            rows.add(context.<T>deserialize(row, rowClass));
        }
        return rows;
    }
}
