package com.ralreren.component.sportsservice.resource.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Any bind request throws UnsupportedOperationException; no channel is returned.
 */
public class AppDataAsyncService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
