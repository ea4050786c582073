/*
 * Gson deserializer that maps a short sport code string to MatchDetails.MatchClass through a
 * static lookup table filled once when the class initializes. The lookup lower-cases the incoming
 * text first, and codes missing from the table give UNKNOWN rather than an error.
 */
package com.ralreren.component.sportsservice.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ralreren.component.sportsservice.model.MatchDetails;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MatchClassAdapter implements JsonDeserializer<MatchDetails.MatchClass> {
    /**
     * Keys must be lower case, because deserialize lower-cases the JSON text before looking it up;
     * an upper-case key put here would never match. The map is declared above the static block, so
     * it exists before the puts run.
     */
    static final Map<String, MatchDetails.MatchClass> mappedClasses = new HashMap<>();

    @Override
    public MatchDetails.MatchClass deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final String jsonValue = json.getAsString();
        // For example, "ZQ" and "zq" both give FOOTBALL, while an empty string or an unlisted code
        // gives UNKNOWN.
        return mappedClasses.containsKey(jsonValue.toLowerCase()) ?
                mappedClasses.get(jsonValue.toLowerCase()) :
                MatchDetails.MatchClass.UNKNOWN;
    }

    static {
        mappedClasses.put("zq", MatchDetails.MatchClass.FOOTBALL);
        mappedClasses.put("lq", MatchDetails.MatchClass.BASKETBALL);
        mappedClasses.put("wq", MatchDetails.MatchClass.TENNIS);
        mappedClasses.put("gd", MatchDetails.MatchClass.FTG);
        mappedClasses.put("qj", MatchDetails.MatchClass.BOXING);
        mappedClasses.put("tj", MatchDetails.MatchClass.ATHLETICS);
        mappedClasses.put("zxc", MatchDetails.MatchClass.BICYCLE);
        mappedClasses.put("dianjing", MatchDetails.MatchClass.ESPORTS);
        mappedClasses.put("pq", MatchDetails.MatchClass.VOLLEYBALL);
        mappedClasses.put("tq", MatchDetails.MatchClass.BILLIARDS);
        mappedClasses.put("ppq", MatchDetails.MatchClass.PINGPONG);
        mappedClasses.put("gef", MatchDetails.MatchClass.GOLF);
    }
}
