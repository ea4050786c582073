/*
 * Gson deserializer mapping an integer update code to UpdateInfo.UpdateType: 0 is LatestVersion, 1
 * Remind, 2 Force, 3 Silent, and any other integer Other.
 */
package com.ralreren.component.sportsservice.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ralreren.component.sportsservice.model.UpdateInfo;
import com.ralreren.component.sportsservice.model.UserAccount;

import java.lang.reflect.Type;

public class UpdateInfoAdapter implements JsonDeserializer<UpdateInfo.UpdateType> {
    @Override
    public UpdateInfo.UpdateType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final int jsonValue = json.getAsInt();
        // Every switch branch assigns updateType, so this initial value is never returned. A code
        // such as -1 or 4 gives Other, not LatestVersion.
        UpdateInfo.UpdateType updateType = UpdateInfo.UpdateType.LatestVersion;
        // Checked only when assertions are enabled, so a wrong typeOfT is not rejected otherwise.
        assert typeOfT == UpdateInfo.UpdateType.class;
        switch (jsonValue) {
            case 0:
                updateType = UpdateInfo.UpdateType.LatestVersion;
                break;
            case 1:
                updateType = UpdateInfo.UpdateType.Remind;
                break;
            case 2:
                updateType = UpdateInfo.UpdateType.Force;
                break;
            case 3:
                updateType = UpdateInfo.UpdateType.Silent;
                break;
            default:
                updateType = UpdateInfo.UpdateType.Other;
                break;
        }
        return updateType;
    }
}
