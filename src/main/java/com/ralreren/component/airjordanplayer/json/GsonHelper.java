/*
 * Deserializes JSON trees into model classes with a Gson instance whose field naming prefers the
 * project's JsonAttribute annotation. A fresh Gson is built on every deserialize call, so no state
 * is shared between calls.
 */
package com.ralreren.component.airjordanplayer.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.ralreren.component.sportsservice.json.JsonAttribute;

import java.lang.reflect.Field;

/**
 * 封装Gson处理
 */
public class GsonHelper {

    public static <T> T deserialize(JsonElement element, Class<T> type) {
        return GsonHelper.produceGson().fromJson(element, type);
    }

    private static Gson produceGson() {
        return new GsonBuilder()
                .setFieldNamingStrategy(new FieldNamingStrategy() {
                    @Override
                    public String translateName(Field field) {
                        // Lookup order is the JsonAttribute value first, then Gson's
                        // SerializedName value, else the Java field name; for example,
                        // VODStreamItem.mainDispatchUrl reads the key mainUrl.
                        String name = null;
                        SerializedName serializedName = null;
                        JsonAttribute le_androidAttribute = field.getAnnotation(JsonAttribute.class);
                        if (le_androidAttribute == null) {
                            serializedName = field.getAnnotation(SerializedName.class);
                            if (serializedName == null) {
                                name = field.getName();
                            } else {
                                name = serializedName.value();
                            }
                        } else {
                            name = le_androidAttribute.value();
                        }
                        return name;
                    }
                })
                .enableComplexMapKeySerialization()
                .create();
    }

}
