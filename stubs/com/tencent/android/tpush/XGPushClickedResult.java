package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent XG push SDK's ClickedResult (see XGPushBaseReceiver); the app reads nothing from it.
 */
public class XGPushClickedResult {
}
