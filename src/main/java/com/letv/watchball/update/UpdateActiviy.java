/*
 * Shows an update prompt that the user cannot cancel with back or outside touches. Its title, body
 * text, button label and download address come from the launching intent, with built-in texts used
 * when no update info object is attached. onCreate reads the extras first and only then fills the
 * views, so the text fields are set before they are shown. The update button checks the network
 * and hands the address to UpdateService, while the ignore button closes the screen unless the
 * update is forced.
 */
package com.letv.watchball.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.commonlib.util.NetworkUtil;
import com.ralreren.commonlib.util.StringUtil;
import com.ralreren.component.sportsservice.model.UpdateInfoWatchBall;
import com.letv.watchball.R;

import java.util.ArrayList;
import java.util.List;

public class UpdateActiviy extends BaseActivity {
    private TextView txt_update_message;

    /**
     * When true, the ignore button is hidden, so starting the update is the only on-screen action.
     */
    private boolean Force = false;
    private String VersionName ;
    private String ApkUrl;
    private UpdateInfoWatchBall updateInfoWatchBall;
    private TextView txt_update_message2;
    private String title = "";
    private String content = "";
    private String buttonName = "";
    private String LESPORT_PACKAGE = "com.ralreren.glivesports";
    private String LESPORT_CLASS = "com.ralreren.glivesports.LauncherActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_activiy);
        Intent startIntent =getIntent();
        if(startIntent!=null) {
            Force = startIntent.getBooleanExtra("force", false);
            VersionName = startIntent.getStringExtra("version_name");
            updateInfoWatchBall = (UpdateInfoWatchBall) startIntent.getSerializableExtra("watchball_info");
            if(updateInfoWatchBall!=null){
                this.title = updateInfoWatchBall.getTitle();
                this.buttonName = updateInfoWatchBall.getButtonName();
                this.content = updateInfoWatchBall.getContent();
                this.ApkUrl = updateInfoWatchBall.getUpdateUrl();
            }else {
                this.title = "我们搬家啦";
                this.buttonName="立即更新";
                this.content=  "尊敬的用户您好！\n" +
                        "感谢您对乐视体育的信任，长期支持使用“看球”客户端。现在乐视体育全新推出了“乐视体育”客户端，将给您带来全新体验，欢迎下载。“看球”客户端将不再升级维护。";
            }
        }
        // Touches outside the window do not close it, matching the back-key handling below.
        setFinishOnTouchOutside(false);
        findViewById(R.id.btn_ignore).setVisibility(Force ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView btn_update =(TextView)findViewById(R.id.btn_update);
        // If the launching intent was null, buttonName keeps its empty default and the button
        // shows no label.
        btn_update.setText(buttonName);
        findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The network is checked first; with no connection only a toast appears and no
                    // download starts.
                    if (!NetworkUtil.isNetworkAvailable(UpdateActiviy.this)) {
                        Toast.makeText(UpdateActiviy.this, R.string.no_available_net, Toast.LENGTH_LONG).show();
                    } else {
                        // A null or empty address is ignored, so pressing the button has no
                        // visible effect.
                        if (!StringUtil.isEmpty(ApkUrl)) {
                            // The service receives the address as the "url" extra, and this screen
                            // stays open after starting it.
                            UpdateActiviy.this.startService(new Intent().setClass(getApplicationContext(), UpdateService.class).putExtra("url", ApkUrl));
                        }
                    }
            }
        });
        txt_update_message = (TextView) findViewById(R.id.txt_update_message);
        txt_update_message.setText(content);
        TextView txt_update_title =(TextView)findViewById(R.id.txt_update_title);
        txt_update_title.setText(title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed so the dialog cannot be dismissed with it
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Collects the name of every installed package into a list and checks whether the given name
     * is among them; a null package list yields false.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }
}
