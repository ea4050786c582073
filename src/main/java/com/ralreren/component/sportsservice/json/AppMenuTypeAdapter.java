/*
 * Gson deserializer that turns a numeric menu-type code into AppMenuItem.AppMenuType: 1 becomes
 * GAME_MENU_TYPE, 2 becomes NEWS_MENU_TYPE, and any other integer, 0 included, becomes UNDEFINED.
 */
package com.ralreren.component.sportsservice.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ralreren.component.sportsservice.model.AppMenuItem;

import java.lang.reflect.Type;

public class AppMenuTypeAdapter implements JsonDeserializer<AppMenuItem.AppMenuType> {
    @Override
    public AppMenuItem.AppMenuType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsInt also accepts a numeric string, so "2" gives NEWS_MENU_TYPE. A non-numeric
        // string throws NumberFormatException out of this method instead of falling through to
        // UNDEFINED.
        final int jsonValue = json.getAsInt();
        AppMenuItem.AppMenuType appMenuType;
        switch (jsonValue) {
            case 1:
                appMenuType = AppMenuItem.AppMenuType.GAME_MENU_TYPE;
                break;
            case 2:
                appMenuType = AppMenuItem.AppMenuType.NEWS_MENU_TYPE;
                break;
            default:
                appMenuType = AppMenuItem.AppMenuType.UNDEFINED;
        }
        return appMenuType;
    }
}
