/*
 * Gson deserializer that parses date-time text in the yyyy-MM-dd HH:mm:ss pattern into a
 * java.util.Date and logs each parsed value to minute precision. Empty or unparsable text yields
 * null instead of an exception.
 */
package com.ralreren.component.sportsservice.json;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleDateAdapter implements JsonDeserializer<Date> {
    private static final String DefaultDateFormatPattern = "yyyy-MM-dd HH:mm:ss";

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final String dateText = json.getAsString();
        assert typeOfT == Date.class;

        Date date = null;

        if(!dateText.isEmpty() || !dateText.trim().isEmpty()) {
            // A new formatter is made on every call because SimpleDateFormat keeps mutable parse
            // state and must not be shared between threads. It uses the default time zone and is
            // lenient by default, so out-of-range fields roll over instead of failing.
            SimpleDateFormat dateFormat = new SimpleDateFormat(DefaultDateFormatPattern);
            try {
                // parse reads from the start and stops once the pattern is matched, so text after
                // the seconds is accepted. A whitespace-only string throws ParseException here and
                // the result stays null.
                date = dateFormat.parse(dateText);
                Log.i("SimpleDateAdapter",new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
            } catch (ParseException e) {
                // unparsable dates are treated as absent
            }
        }
        return date;
    }
}
