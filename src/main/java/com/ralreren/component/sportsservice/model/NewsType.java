/*
 * Lists news kinds with integer codes that don't follow declaration order; NORMAL_NEWS is 2.
 */
package com.ralreren.component.sportsservice.model;

public enum NewsType {
    NORMAL_NEWS(2), VIDEO_EMBEDDED_NEWS(1), UNDEFINED(-1);

    private int value;

    NewsType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
