package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for a ShareSDK platform (see ShareSDK). showUser authorizes at once: the account gets a
 * new token and the platform's name as user name, and the listener's onComplete follows. share
 * completes at once as well, unless the platform refuses its text. removeAccount forgets the authorization.
 */
public abstract class Platform {
    private static final int ACTION_USER_INFO = 8;
    private static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Context getContext() {
        return context;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        if (db.token == null) {
            db.token = UUID.randomUUID().toString();
            db.userId = name + "-" + UUID.randomUUID();
            db.userName = name;
            db.userIcon = "";
        }
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("id", db.userId);
        user.put("nickname", db.userName);
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFO, user);
        }
    }

    /** Refuses a share with no text, or with more than the platform takes. */
    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        if (params.text == null || params.text.isEmpty() || params.text.length() > getMaxTextLength()) {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("text empty or too long"));
        } else {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    protected int getMaxTextLength() {
        return Integer.MAX_VALUE;
    }

    public void removeAccount() {
        db.token = db.userId = db.userName = db.userIcon = null;
    }

    public static class ShareParams {
        private String text;
        private String title;
        private String url;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
