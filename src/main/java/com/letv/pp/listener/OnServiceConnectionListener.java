/*
 * CdeHelper.start calls exactly one of these on each start, chosen by the engine's readiness.
 */
package com.letv.pp.listener;

/**
 * Told when the CDE engine becomes ready to play and when it goes away.
 */
public interface OnServiceConnectionListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
