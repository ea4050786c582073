/*
 * Gson adapter that converts NewsType to and from an integer code. Reading maps 1 to
 * VIDEO_EMBEDDED_NEWS, 2 to NORMAL_NEWS and everything else to UNDEFINED. Writing maps those two
 * back to 1 and 2, and UNDEFINED to -1.
 */
package com.ralreren.component.sportsservice.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.ralreren.component.sportsservice.model.NewsType;

import java.lang.reflect.Type;

public class NewsTypeAdapter implements JsonDeserializer<NewsType>, JsonSerializer<NewsType> {
    @Override
    public NewsType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The codes are the ones fixed in these switches, not values taken from Enum.ordinal().
        final int ordinal = json.getAsInt();
        assert typeOfT == NewsType.class;

        NewsType newsType = NewsType.UNDEFINED;
        switch (ordinal) {
            case 1:
                newsType = NewsType.VIDEO_EMBEDDED_NEWS;
                break;
            case 2:
                newsType = NewsType.NORMAL_NEWS;
                break;
            case 0:
            default:
                break;
        }
        return newsType;
    }

    @Override
    public JsonElement serialize(NewsType src, Type typeOfSrc, JsonSerializationContext context) {
        // Round trips are not exact for unknown codes: a 0 read in becomes UNDEFINED and is
        // written back as -1.
        int ordinal;
        switch (src) {
            case VIDEO_EMBEDDED_NEWS:
                ordinal = 1;
                break;
            case NORMAL_NEWS:
                ordinal = 2;
                break;
            case UNDEFINED:
            default:
                ordinal = -1;
        }
        return new JsonPrimitive(ordinal);
    }
}
