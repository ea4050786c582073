/*
 * Holds an on-demand stream's playability code, main dispatch URL, three backup dispatch URLs and
 * token, mapped from the JSON keys named in its annotations.
 */
package com.ralreren.component.airjordanplayer.data;

import com.ralreren.component.sportsservice.json.JsonAttribute;

import java.util.ArrayList;
import java.util.List;

public class VODStreamItem implements StreamItem {
    @JsonAttribute(comment = "是否可播放， 1 可播放， 0 不可播放", value = "code")
    private int isPlayable;

    /**
     * Transient, so Gson skips it; getBackupDispatchUrls rebuilds it from the three backup fields
     * on every call.
     */
    private transient List<String> backupDispatchUrls;

    @JsonAttribute("backUrl0")
    private String backupDispatchUrl1;

    @JsonAttribute("backUrl1")
    private String backupDispatchUrl2;

    @JsonAttribute("backUrl2")
    private String backupDispatchUrl3;

    @JsonAttribute(comment = "主调度地址", value = "mainUrl")
    private String mainDispatchUrl;

    @JsonAttribute(comment = "token", value = "token")
    private String token;

    @Override
    public boolean isPlayable() {
        return isPlayable == 1;
    }

    public void setIsPlayable(boolean playable) {
        if (playable) {
            isPlayable = 1;
        } else {
            isPlayable = 0;
        }
    }

    public List<String> getBackupDispatchUrls() {
        // Returns a new list on each call, always of size three in backUrl0, backUrl1, backUrl2
        // order; absent backups appear as null entries, so callers must filter them.
        backupDispatchUrls = new ArrayList<String>();
        backupDispatchUrls.add(backupDispatchUrl1);
        backupDispatchUrls.add(backupDispatchUrl2);
        backupDispatchUrls.add(backupDispatchUrl3);
        return backupDispatchUrls;
    }

    public String getMainDispatchUrl() {
        return mainDispatchUrl;
    }

    public void setMainDispatchUrl(String mainDispatchUrl) {
        this.mainDispatchUrl = mainDispatchUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
