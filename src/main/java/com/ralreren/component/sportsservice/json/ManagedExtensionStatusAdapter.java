/*
 * Gson deserializer turning an integer status into ManagedExtension.ManagedExtensionStatus: 1 is
 * VALID, 2 is INVALID, and anything else keeps the preset UNDEFINED.
 */
package com.ralreren.component.sportsservice.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ralreren.component.sportsservice.model.ManagedExtension;

import java.lang.reflect.Type;

public class ManagedExtensionStatusAdapter implements JsonDeserializer<ManagedExtension.ManagedExtensionStatus> {
    @Override
    public ManagedExtension.ManagedExtensionStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final int jsonValue = json.getAsInt();
        ManagedExtension.ManagedExtensionStatus status = ManagedExtension.ManagedExtensionStatus.UNDEFINED;
        // This check runs only when Java assertions are enabled; otherwise a mismatched typeOfT
        // goes unnoticed and the code is mapped anyway.
        assert typeOfT == ManagedExtension.ManagedExtensionStatus.class;
        switch (jsonValue) {
            case 1:
                status = ManagedExtension.ManagedExtensionStatus.VALID;
                break;
            case 2:
                status = ManagedExtension.ManagedExtensionStatus.INVALID;
                break;
            // Codes such as 0 or 3 leave status at its initial UNDEFINED.
            default:
                break;
        }
        return status;
    }
}
