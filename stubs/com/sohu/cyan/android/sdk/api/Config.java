package com.sohu.cyan.android.sdk.api;

/**
 * Stand-in for the Sohu Changyan comment SDK's settings (see CyanSdk).
 */
public class Config {
    public CommentConfig comment = new CommentConfig();
    public LoginConfig login = new LoginConfig();
    public UiConfig ui = new UiConfig();

    public static class CommentConfig {
        public boolean showScore;
        public boolean uploadFiles;
        public boolean useFace;
        public int pagesize = 20;
        public int latestsize = 20;
    }

    public static class LoginConfig {
        public boolean SSOLogin;
    }

    public static class UiConfig {
        public String style;
        public int depth;
        public int sub_size;
    }
}
