package com.evnozo.sdk.second_layer.avdtype;

/**
 * Why the layer ends; avd_exit sends name() of the code to the page as text.
 */
public enum AVDExitCode {
	AVDExitMovieFinish, AVDExitError, AVDExitUserAbort
}
