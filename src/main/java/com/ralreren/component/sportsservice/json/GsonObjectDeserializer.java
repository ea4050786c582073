/*
 * Holds one Gson, built once with a naming strategy and enum and date adapters, behind two static
 * parse methods. All models of this module are read through it, so a change to the builder changes
 * every parse.
 */
package com.ralreren.component.sportsservice.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.ralreren.component.sportsservice.model.AppMenuItem;
import com.ralreren.component.sportsservice.model.ManagedExtension;
import com.ralreren.component.sportsservice.model.MatchDetails;
import com.ralreren.component.sportsservice.model.NewsType;
import com.ralreren.component.sportsservice.model.UpdateInfo;
import com.ralreren.component.sportsservice.model.UserAccount;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Turns the backend's JSON into models: keys come from JsonAttribute, then SerializedName, then
 * the field name, and the enum and date adapters of this package are registered.
 */
public class GsonObjectDeserializer {

    /**
     * Static and final, so every call shares this configuration.
     */
    private static final Gson gson = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field field) {
                    // Example: a field declared as matchID with JsonAttribute("matchId") is read
                    // from the key "matchId"; a field with neither annotation is read from its own
                    // name.
                    JsonAttribute attribute = field.getAnnotation(JsonAttribute.class);
                    if (attribute != null) {
                        return attribute.value();
                    }
                    SerializedName serializedName = field.getAnnotation(SerializedName.class);
                    return serializedName != null ? serializedName.value() : field.getName();
                }
            })
            .registerTypeAdapter(Date.class, new SimpleDateAdapter())
            .registerTypeAdapter(NewsType.class, new NewsTypeAdapter())
            .registerTypeAdapter(MatchDetails.MatchDetailsType.class, new MatchDetailsTypeAdapter())
            .registerTypeAdapter(MatchDetails.MatchClass.class, new MatchClassAdapter())
            .registerTypeAdapter(AppMenuItem.AppMenuType.class, new AppMenuTypeAdapter())
            .registerTypeAdapter(UserAccount.Gender.class, new GenderTypeAdapter())
            .registerTypeAdapter(UserAccount.UserAccountStatus.class, new UserAccountStatusAdapter())
            .registerTypeAdapter(UpdateInfo.UpdateType.class, new UpdateInfoAdapter())
            .registerTypeAdapter(ManagedExtension.ManagedExtensionStatus.class, new ManagedExtensionStatusAdapter())
            .enableComplexMapKeySerialization()
            .create();

    /**
     * Reads the element into the given class, running the registered adapters on matching field
     * types.
     */
    public static <T> T deserialize(JsonElement json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /**
     * With a raw map type, Gson fills values generically: nested objects become maps and numbers
     * become Double, and the registered adapters don't apply.
     */
    public static LinkedHashMap deserialize(JsonElement json) {
        return gson.fromJson(json, LinkedHashMap.class);
    }
}
