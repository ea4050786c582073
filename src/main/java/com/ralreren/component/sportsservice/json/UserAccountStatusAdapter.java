/*
 * Gson deserializer mapping an integer account status to UserAccount.UserAccountStatus: 0 is
 * FAILED, 1 is OK, and any other integer is UNKNOWN.
 */
package com.ralreren.component.sportsservice.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ralreren.component.sportsservice.model.UserAccount;

import java.lang.reflect.Type;

public class UserAccountStatusAdapter implements JsonDeserializer<UserAccount.UserAccountStatus> {
    @Override
    public UserAccount.UserAccountStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final int jsonValue = json.getAsInt();
        // The switch always replaces this preset, so an unlisted code such as 2 reports UNKNOWN
        // rather than FAILED.
        UserAccount.UserAccountStatus status = UserAccount.UserAccountStatus.FAILED;
        assert typeOfT == UserAccount.UserAccountStatus.class;
        switch (jsonValue) {
            case 0:
                status = UserAccount.UserAccountStatus.FAILED;
                break;
            case 1:
                status = UserAccount.UserAccountStatus.OK;
                break;
            default:
                status = UserAccount.UserAccountStatus.UNKNOWN;
                break;
        }
        return status;
    }
}
