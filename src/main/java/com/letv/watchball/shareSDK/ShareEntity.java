/*
 * Serializable holder for the content to share, passed to the share screen as an intent extra.
 */
package com.letv.watchball.shareSDK;

import java.io.Serializable;

public class ShareEntity implements Serializable {
    public String title;
    public String titleUrl;
    public String text;
    public String imagePath;
    public String url;
    public String comment;
    public String site;
    public String siteUrl;
    public long id;

    @Override
    public String toString() {
        // The id field is left out of this text.
        return "title : " + title + " titleUrl: " + titleUrl + " text: " + text + " imagePath: " + imagePath + " url: " + url +
                " comment: " + comment + " site: " + site + " siteUrl: " + siteUrl;

    }
}
