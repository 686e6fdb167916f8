// Stand-in for the QuickSDK channel SDK (sign-in and billing), which no registry serves: it is not rebuilt.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

// 初始化与退出; 生命周期调用在这里什么也不做
public class Sdk {
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        // Succeeds at once whenever code and key are non-empty; the real SDK initialises the
        // channel before notifying.
        if (productCode.isEmpty() || productKey.isEmpty()) {
            QuickSDK.getInstance().getInitNotifier().onFailed("productCode or productKey is empty", "");
        } else {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    public void exit(Activity activity) {
        QuickSDK.getInstance().getExitNotifier().onSuccess();
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }
}
