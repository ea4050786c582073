/*
 * Holds the kind of update the backend asks for and where to download it.
 */
package com.ralreren.component.sportsservice.model;

import com.ralreren.component.sportsservice.json.JsonAttribute;

import java.io.Serializable;

/**
 * The backend's answer to a version check.
 */
public class UpdateInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Turned into the enum by UpdateInfoAdapter, registered in GsonObjectDeserializer.
     */
    @JsonAttribute(value = "updateType", comment = "0 最新，1 提示，2 强制，3 静默")
    private UpdateType updateType;
    @JsonAttribute(value = "downloadUrl", comment = "安装包地址")
    private String downloadUrl;

    public UpdateType getUpdateType() {
        return updateType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * The constants the update-type adapter produces, in declaration order.
     */
    public enum UpdateType {
        LatestVersion, Remind, Force, Silent, Other
    }
}
