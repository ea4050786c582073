/*
 * Checks the IP2PBinder that CloudService returns from onBind, both before and after CDE is
 * started. Without CDE every query gives a fixed fallback. After AirJordanVideoView.startCDE the
 * binder reports itself open and passes URLs through. A raw binder transaction then returns the
 * value startCDE was given. The second test sets up analytics and the player's log path before
 * starting CDE and always stops CDE afterwards, then checks that a newly bound binder is closed
 * again.
 */
package com.letv.pp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.ralreren.component.airjordanplayer.AirJordanVideoView;
import com.ralreren.component.airjordanplayer.utils.Log;
import com.ralreren.component.analytics.ORAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The CDE binder as a client of CloudService sees it, before and after the player starts CDE. */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceTest {

    /**
     * Each call builds and creates a new CloudService and casts its onBind result to IP2PBinder.
     */
    private static IP2PBinder bind() {
        return (IP2PBinder) Robolectric.buildService(CloudService.class).create().get()
                .onBind(new Intent(CloudService.ACTION));
    }

    @Test
    public void binderFallsBackUntilCdeRuns() throws Exception {
        IP2PBinder binder = bind();
        assertEquals(0, binder.getServicePort());
        assertFalse(binder.isOpen());
        assertNull(binder.getLinkshellUrl("http://stream.example/a.wav"));
        // Without CDE, both the duration and the downloaded-percent queries give -4.
        assertEquals(-4, binder.getStateTotalDuration("a"));
        assertEquals(-4.0, binder.getStateDownloadedPercent("a"), 0);
    }

    @Test
    public void binderAnswersFromTheRunningCde() throws Exception {
        ORAnalytics.setupWithConfigurerAdapter(RuntimeEnvironment.getApplication(), null);
        Log.setLogFilePath(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath());
        // The second argument, 6990, is the value the first binder transaction must return below.
        AirJordanVideoView.startCDE(3002L, 6990L, RuntimeEnvironment.getApplication());
        try {
            IP2PBinder binder = bind();
            assertTrue(binder.isOpen());
            // The cache URL for a plain stream URL with empty extra arguments comes back
            // unchanged.
            assertEquals("http://stream.example/a.wav", binder.getCacheUrlWithData("http://stream.example/a.wav", "", "", ""));

            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            data.writeInterfaceToken(CloudService.ACTION);
            // The first transaction code is called directly on the binder without a proxy; its
            // reply is read the way AIDL writes it, an exception header and then a long.
            binder.asBinder().transact(android.os.IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // The reply is rewound first, since transact leaves its position after the written
            // data.
            reply.setDataPosition(0);
            reply.readException();
            assertEquals(6990L, reply.readLong());
        } finally {
            // CDE is stopped even when an assertion fails, so later tests never find it running.
            AirJordanVideoView.stopCDE();
        }
        // A binder made after stopCDE reports closed again.
        assertFalse(bind().isOpen());
    }
}
