/*
 * Wraps the CDE engine and the stream server. startCde starts the engine, and isCDEReady gates
 * every other CDE call, which falls back or does nothing while the engine isn't ready.
 * fetchStreamItems builds the request URL, loads JSON through Ion and turns it into
 * MediaStreamMetadata. getPlayUrlByCDE records the URL that pausePlay, resumePlay and stopPlay
 * then act on, so it must run before them.
 */
package com.ralreren.component.airjordanplayer;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.letv.pp.func.CdeHelper;
import com.letv.pp.listener.OnServiceConnectionListener;
import com.ralreren.commonlib.R;
import com.ralreren.commonlib.app.BaseApplication;
import com.ralreren.component.airjordanplayer.data.LiveStreamItem;
import com.ralreren.component.airjordanplayer.data.StreamItem;
import com.ralreren.component.airjordanplayer.data.StreamQualityType;
import com.ralreren.component.airjordanplayer.data.VODStreamItem;
import com.ralreren.component.airjordanplayer.json.GsonHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the streams of a program from the stream server and plays their URLs through the CDE
 * engine (com.letv.pp).
 */
public class StreamProvider {

    /**
     * Called on the main thread with the metadata, or null when the request failed.
     */
    public interface OnAsyncGetUrlCompleteListener {
        /**
         * requestUrl is the address that was asked, passed back even when metadata is null.
         */
        void onAsyncGetUrlComplete(MediaStreamMetadata metadata, String requestUrl);
    }

    private final Context mContext;
    /** The CDE URL played last, which pause, resume and stop refer to. */
    private String mPlayUrl;

    public StreamProvider(Context context) {
        // Only the application context is kept, so the provider holds no activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Both numbers go to CdeHelper as decimal strings under the keys app_id and port; the listener
     * hears when the service connects.
     */
    public void startCde(long appId, long port, OnServiceConnectionListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", String.valueOf(appId));
        params.put("port", String.valueOf(port));
        CdeHelper.start(mContext, params, listener);
    }

    /**
     * Both a null instance and a started but not ready engine count as not ready.
     */
    public boolean isCDEReady() {
        return CdeHelper.getInstance() != null && CdeHelper.getInstance().isReady();
    }

    public void stopCDE() {
        if (CdeHelper.getInstance() != null) {
            CdeHelper.getInstance().stop();
        }
    }

    public void resumePlay() {
        if (isCDEReady()) {
            CdeHelper.getInstance().resumePlay(mPlayUrl);
        }
    }

    public void pausePlay() {
        if (isCDEReady()) {
            CdeHelper.getInstance().pausePlay(mPlayUrl);
        }
    }

    public void stopPlay() {
        if (isCDEReady()) {
            CdeHelper.getInstance().stopPlay(mPlayUrl);
        }
    }

    /**
     * @return the URL that plays the given stream through CDE, or the URL itself while CDE isn't ready
     */
    public String getPlayUrlByCDE(String url) {
        // Stored even when CDE isn't ready, so later pause and resume calls use the plain URL.
        mPlayUrl = isCDEReady() ? CdeHelper.getInstance().getCacheUrlWithData(url, "", "", "") : url;
        return mPlayUrl;
    }

    /**
     * Passes the URL through unchanged while CDE isn't ready.
     */
    public String getLinkShellUrl(String g3Url) {
        return isCDEReady() ? CdeHelper.getInstance().getLinkshellUrl(g3Url) : g3Url;
    }

    /**
     * Asks the stream server for the streams of a program. The answer maps quality names to
     * stream items; only the playable ones of known qualities are kept.
     */
    public void fetchStreamItems(String playId, final AirJordanVideoView.MediaType type, String userId,
                                 final OnAsyncGetUrlCompleteListener listener) {
        boolean test = BaseApplication.isDebuggable(mContext);
        // Debuggable builds ask the test server; the media type picks the live or the VOD address.
        int urlId = type == AirJordanVideoView.MediaType.LIVE
                ? (test ? R.string.request_url_live_test : R.string.request_url_live)
                : (test ? R.string.request_url_vod_test : R.string.request_url_vod);
        // appendQueryParameter encodes playId and userId before adding them to the query.
        final String requestUrl = Uri.parse(mContext.getString(urlId)).buildUpon()
                .appendQueryParameter("playid", playId)
                .appendQueryParameter("userid", userId)
                .build().toString();
        Ion.with(mContext).load(requestUrl).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // Stays null on any load error or empty answer, which is how the listener tells a
                // failure apart from an answer with no playable streams.
                MediaStreamMetadata metadata = null;
                if (e == null && result != null) {
                    metadata = new MediaStreamMetadata();
                    // Every entry of one answer is read as the same item type, chosen by the media
                    // type.
                    Class<? extends StreamItem> itemClass =
                            type == AirJordanVideoView.MediaType.LIVE ? LiveStreamItem.class : VODStreamItem.class;
                    for (Map.Entry<String, JsonElement> entry : result.entrySet()) {
                        StreamQualityType quality;
                        try {
                            // Each top-level key must match a StreamQualityType constant name
                            // exactly; valueOf throws for anything else.
                            quality = StreamQualityType.valueOf(entry.getKey());
                        } catch (IllegalArgumentException unknown) {
                            // Unknown keys are skipped, so new qualities on the server don't break
                            // the parse.
                            continue;
                        }
                        StreamItem item = GsonHelper.deserialize(entry.getValue(), itemClass);
                        // Unplayable items are left out, so every quality in the map can be
                        // played.
                        if (item.isPlayable()) {
                            metadata.playItems.put(quality, item);
                        }
                    }
                }
                listener.onAsyncGetUrlComplete(metadata, requestUrl);
            }
        });
    }
}
