/*
 * Gson deserializer mapping an integer gender code to UserAccount.Gender: 0 is MALE, 1 is FEMALE,
 * and -1 or any other integer is UNDEFINED.
 */
package com.ralreren.component.sportsservice.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ralreren.component.sportsservice.model.UserAccount;

import java.lang.reflect.Type;

public class GenderTypeAdapter implements JsonDeserializer<UserAccount.Gender> {
    @Override
    public UserAccount.Gender deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final int jsonValue = json.getAsInt();
        UserAccount.Gender userGender;
        switch (jsonValue) {
            // 0 is a real value here. Only -1 and codes outside 0 and 1 reach UNDEFINED, so 2 also
            // reads as UNDEFINED.
            case 0:
                userGender = UserAccount.Gender.MALE;
                break;
            case 1:
                userGender = UserAccount.Gender.FEMALE;
                break;
            case -1:
            default:
                userGender = UserAccount.Gender.UNDEFINED;
        }
        return userGender;
    }
}
