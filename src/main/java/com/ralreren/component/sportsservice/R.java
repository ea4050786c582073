package com.ralreren.component.sportsservice;

/**
 * 辅助查找的工具类型
 */

public final class R {
    public static final class string {
        public static final int app_name = 0x7f070002;
    }
}
