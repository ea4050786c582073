/*
 * Fills the about layout with a header titled by the about string, and a back button that closes
 * the screen. It also shows the app name and the versionName of this app's own installed package.
 */
package com.letv.watchball.person;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreren.commonlib.app.BaseActivity;
import com.letv.watchball.R;

/**
 * The about screen: the app's name and the installed version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        ((TextView) findViewById(R.id.tx_simple_header_title)).setText(R.string.about);
        findViewById(R.id.img_simple_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tx_about_app_name)).setText(R.string.app_name);
        // Stays empty if the package lookup throws, so the version line shows nothing instead of
        // the screen failing.
        String versionName = "";
        try {
            // Flag 0 asks for no extra package details; only versionName is read.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        ((TextView) findViewById(R.id.tx_about_app_version)).setText(versionName);
    }
}
