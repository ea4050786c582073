/*
 * Shows a splash layout, starts the menu loading and the comment auto-login, then posts a runnable
 * that opens MainActivity and finishes this screen after SPLASH_DELAY. The pending runnable lives
 * on this activity's Handler, which is why onDestroy removes it.
 */
package com.letv.watchball;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ralreren.commonlib.app.BaseActivity;
import com.letv.watchball.common.AppMenuConfig;
import com.letv.watchball.person.UserCenter;

/**
 * The splash screen the launcher opens. It starts the loading of the tab menus, restores the
 * comment sign-in of a logged-in user, and hands over to MainActivity after a short delay.
 */
public class LauncherActivity extends BaseActivity {

    /**
     * Milliseconds between onCreate and the switch to the main screen, so 2000 is two seconds.
     */
    public static final long SPLASH_DELAY = 2000;

    private final Handler mHandler = new Handler();

    private final Runnable mStartMain = new Runnable() {
        @Override
        public void run() {
            // Reuses a MainActivity already running, so a detail screen opened from a notification
            // returns to it instead of stacking a second one.
            Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            // Finishing takes the splash off the back stack, so back from the main screen does not
            // return here.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // The tab fragments read the menu lists when they are created, and MainActivity clears
        // them when it is destroyed, so they are loaded on every start of the screens.
        AppMenuConfig.initAppMenu();
        // The delay is posted only after this call returns; nothing here waits for the login to
        // finish before opening the main screen.
        new UserCenter(this).autoLoginComment(this);
        mHandler.postDelayed(mStartMain, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash with back does not open the main screen afterwards.
        mHandler.removeCallbacks(mStartMain);
        super.onDestroy();
    }
}
