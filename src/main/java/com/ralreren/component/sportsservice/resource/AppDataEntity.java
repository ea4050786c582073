/*
 * Wraps one server JSON response as a status, a message and a typed payload. The constructor
 * inspects the response and the result field in the body, then hands the data element to the
 * subclass's parseResponsePayload. The constructor records any failure in status and leaves status
 * null when nothing goes wrong. Callers read status(), message() and object(), and subclasses set
 * the cache and offline flags.
 */
package com.ralreren.component.sportsservice.resource;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Response;

public abstract class AppDataEntity<T> {
    static final String TAG = "AppDataEntity";
    /**
     * Set only on failure paths, so null means no failure was recorded. A later failure step
     * overwrites a status built from e.
     */
    private ResourceLoadingFailure status;
    private String message;
    private T payload;
    private boolean isFromCache = false;
    private boolean isOfflineSync = false;

    /**
     * The response is still examined when e is non-null, so a status built from e can be replaced
     * by a later status from the HTTP code, the result field or parsing.
     */
    public AppDataEntity(Exception e, com.koushikdutta.ion.Response<JsonObject> response) {
        if (e != null) {
            status = new ResourceLoadingFailure(e);
        }

        // Won't expect null value on response, but believe in miracles.
        if (response != null) {
            HeadersResponse headersResponse = response.getHeaders();

            // Any code other than 200 produces a failure built from the headers, and the body is
            // not read.
            if (headersResponse.code() == 200) {
                JsonObject serverResultPayload;
                if (response.getException() == null) {
                    serverResultPayload = response.getResult(); // It should always be 200 OK as the web talked.
                } else {
                    Exception error = response.getException();
                    error.printStackTrace();
                    status = new ResourceLoadingFailure(ResourceLoadingFailure.ClientFailureType.InternalUnhandledFailure);
                    return;
                }

                // A body without a "result" field keeps the value 0 and is therefore treated as a
                // logical failure.
                int resultValue = 0;
                if(serverResultPayload.has("result")) {
                    resultValue = serverResultPayload.get("result").getAsInt();
                }

                // Read before the result check so that the server's message is available on both
                // the success and the failure path.
                message = serverResultPayload.has("msgs") ? serverResultPayload.get("msgs").getAsString() : null;

                if (resultValue == 0) {
                    Log.d(TAG, "Server app returns 0 result, that means logically fault!");

                    status = new ResourceLoadingFailure(resultValue);
                    status.setReason(message);
                } else {
                    // Parse response data synchronously.
                    try {
                        if (serverResultPayload.has("data")) {
                            // Without a "data" field payload stays null and no failure is
                            // recorded, so a null object() with a null status is possible.
                            payload = parseResponsePayload(serverResultPayload.get("data"));
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        status = new ResourceLoadingFailure(ResourceLoadingFailure.ClientFailureType.JsonProcessingFailure);
                        payload = null; // Make sure we return null when failure is thrown...but still issue a failure isntance.
                        Log.e(TAG, "Will not expect this condition..." + e1.getStackTrace().toString());
                    }
                }
            } else {
                status = new ResourceLoadingFailure(headersResponse);
            }
        }
    }

    public ResourceLoadingFailure status() {
        return status;
    }

    public String message() {
        return message;
    }

    public T object() {
        return payload;
    }

    // Whether the data was loaded from the local cache.
    public boolean isFromCache() {
        return isFromCache;
    }

    public boolean isOfflineSync() {
        return isOfflineSync;
    }

    protected void setFromCache(boolean cache) {
        this.isFromCache = cache;
    }

    protected void setOfflineSync(boolean offlineSync) {
        isOfflineSync = offlineSync;
    }

    /**
     * Called from the superclass constructor, so any field initializers in the subclass have not
     * yet run when it executes. Any exception it throws becomes a JsonProcessingFailure.
     */
    public abstract T parseResponsePayload(JsonElement payload) throws Exception;
}
