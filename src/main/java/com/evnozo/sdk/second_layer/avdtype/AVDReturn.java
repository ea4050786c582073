package com.evnozo.sdk.second_layer.avdtype;

/**
 * Result of avd_create: AVDInvalidParam when the parent, the video info or the listener is null.
 */
public enum AVDReturn {
	AVDSuccess, AVDInvalidParam
}
