/*
 * Sets up the sports resource layer once when the process starts, passing it this app's database
 * name and version. checkUpdate hands the update lookup to UpdateHelper and turns its callback
 * into a launch of UpdateActiviy, which carries whether the update is forced and the watchball
 * info.
 */
package com.letv.watchball;

import android.content.Intent;

import com.ralreren.commonlib.app.BaseApplication;
import com.ralreren.commonlib.update.UpdateHelper;
import com.ralreren.component.sportsservice.model.UpdateInfo;
import com.ralreren.component.sportsservice.model.UpdateInfoWatchBall;
import com.ralreren.component.sportsservice.resource.OfflinePolicy;
import com.ralreren.component.sportsservice.resource.SportsResource;
import com.ralreren.component.sportsservice.resource.SportsResourceConfigurer;
import com.letv.watchball.update.UpdateActiviy;

/**
 * The application: sets the sports service layer up once per process and runs the update check
 * that the main screen and the settings screen ask for.
 */
public class ClientApplication extends BaseApplication {

    public static final String DATABASE_NAME = "watchball.db";
    public static final int DATABASE_VERSION = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        SportsResource.setupWithInitializer(new SportsResource.ResourceInitializer() {
            @Override
            public void configure(SportsResourceConfigurer configurer) {
                // Debuggable builds use the non-release backend. The resource layer gets the
                // ONLINE_FIRST offline policy and keeps its local store in watchball.db at version
                // 1.
                configurer.with(ClientApplication.this)
                        .useReleaseApiBackend(!isDebuggable(ClientApplication.this))
                        .offlinePolicy(OfflinePolicy.ONLINE_FIRST)
                        .database(DATABASE_NAME, DATABASE_VERSION);
            }
        });
    }

    /**
     * Asks the backend for an update and opens the update screen for a forced or reminded one.
     */
    public void checkUpdate(final boolean showTip) {
        UpdateHelper.checkUpdate(this, showTip, new UpdateHelper.UpdateCallback() {
            @Override
            public void showUpdateDialog(boolean isForce, UpdateInfo updateInfo, UpdateInfoWatchBall updateInfoWatchBall) {
                // Without the general update info nothing is shown, even when the watchball info
                // is present.
                if (updateInfo == null) {
                    return;
                }
                Intent intent = new Intent(ClientApplication.this, UpdateActiviy.class);
                // The application context is not an activity, so starting an activity from it
                // needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("force", isForce);
                intent.putExtra("watchball_info", updateInfoWatchBall);
                startActivity(intent);
            }
        });
    }
}
