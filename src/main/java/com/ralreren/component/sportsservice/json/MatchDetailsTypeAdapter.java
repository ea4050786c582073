/*
 * Gson deserializer mapping an integer match state to MatchDetails.MatchDetailsType: 1 is PLAYING,
 * 2 is FINISHED, and 0 or any other integer is UNSTARTED.
 */
package com.ralreren.component.sportsservice.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ralreren.component.sportsservice.model.MatchDetails;

import java.lang.reflect.Type;

public class MatchDetailsTypeAdapter implements JsonDeserializer<MatchDetails.MatchDetailsType> {
    @Override
    public MatchDetails.MatchDetailsType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final int jsonValue = json.getAsInt();
        MatchDetails.MatchDetailsType gameDetailsType;
        switch (jsonValue) {
            case 1:
                gameDetailsType = MatchDetails.MatchDetailsType.PLAYING;
                break;
            case 2:
                gameDetailsType = MatchDetails.MatchDetailsType.FINISHED;
                break;
            // Unknown codes are read as not started rather than rejected, so -1 and 5 both give
            // UNSTARTED, the same as 0.
            case 0:
            default:
                gameDetailsType = MatchDetails.MatchDetailsType.UNSTARTED;
        }
        return gameDetailsType;
    }
}
