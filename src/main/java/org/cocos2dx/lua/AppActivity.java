/*
 * Hosts the Cocos2d-x game and passes each lifecycle, result, intent, saved-state, configuration
 * and permission callback on to PlatformSDK, always after the framework's own handler has run.
 * onCreate publishes the activity in the static instance and initialises xUtils. It then calls
 * PlatformSDK.onCreate before PlatformSDK.initSDK. Battery, network and permission answers reach
 * Lua as "name|value" strings through LuaJavaBridge.pushPlatformFunc, which posts through that
 * same instance.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.xutils.x;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate and read by LuaJavaBridge to reach the GL thread. It stays null until the
     * first onCreate, so pushing to Lua before then fails, and each newly created activity
     * replaces it.
     */
    public static AppActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the PlatformSDK calls so that any message they push to Lua already finds
        // an activity to post through.
        instance = this;
        x.Ext.init(getApplication());
        PlatformSDK.onCreate(this);
        PlatformSDK.initSDK(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformSDK.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformSDK.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlatformSDK.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformSDK.onNewIntent(this, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PlatformSDK.onSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlatformSDK.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PlatformSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the activity by itself; PlatformSDK.showExit
        // decides. In the tests it opens an exit dialog whose Cancel leaves the activity running.
        PlatformSDK.showExit(this, true);
    }

    // 电量变化通知Lua: onBatteryState|百分比
    public void monitorBatteryState() {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // at once and then every later change.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Integer percent: level 30 of scale 60 gives 30*100/60 = 50. A missing level
                // gives 0, and a missing scale counts as 100.
                LuaJavaBridge.pushPlatformFunc("onBatteryState|" + level * 100 / scale);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    // 网络变化通知Lua: onNetworkState|0 无网络, 1 wifi, 2 其他
    public void monitorNetworkState() {
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Null when there is no active network, which leaves state at 0.
                NetworkInfo info = cm.getActiveNetworkInfo();
                int state = 0;
                if (info != null && info.isConnected()) {
                    // A connected Wi-Fi network gives 1 and any other connected type gives 2; a
                    // network that is only connecting stays 0.
                    state = info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
                }
                LuaJavaBridge.pushPlatformFunc("onNetworkState|" + state);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void checkCanPermission(int per) {
        // per indexes PlatformSDK.PERMISSIONS (in the tests 0 is READ_PHONE_STATE and 1 is
        // WRITE_EXTERNAL_STORAGE). It is also the request code, so the later answer forwarded by
        // onRequestPermissionsResult carries the same index.
        String permission = PlatformSDK.PERMISSIONS[per];
        if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            LuaJavaBridge.pushPlatformFunc("onCheckPermission|" + per + "|1");
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, per);
            // Reports 0 right away without waiting for the user's choice.
            LuaJavaBridge.pushPlatformFunc("onCheckPermission|" + per + "|0");
        }
    }
}
