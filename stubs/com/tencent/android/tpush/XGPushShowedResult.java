package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent XG push SDK's ShowedResult (see XGPushBaseReceiver); the app reads nothing from it.
 */
public class XGPushShowedResult {
}
