/*
 * Connects the Lua game layer to the QuickSDK channel SDK and to the game's own backend. It covers
 * SDK init, login, the real-name check, payment, role reports, exit and the SDK lifecycle. Every
 * result goes back to Lua as an "event|payload" string through LuaJavaBridge.pushPlatformFunc. The
 * methods share static state: sdkInited and needAutoLogin hold back a login until the SDK init
 * callback fires. isLogin tracks the session, and the user fields filled from the backend login
 * response feed onLogin, payForVcoin and commitUserInfo. Calls must run initSDK, then loginSDK,
 * then payment or role reports, which do nothing until userId is set.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.xtkj.txfy.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PlatformSDK {
    /**
     * Log tag shared by every log call here except the notch-size helpers, which use their own
     * literal tag.
     */
    private static String TAG = "xlegend-sdk";
    private static boolean mShowExit = false;
    private static String appName = null;
    private static String mDeviceId = null;
    /**
     * Set to true only by the InitNotifier success callback in initSDK and never reset; loginSDK
     * reads it to decide whether to log in now or defer.
     */
    private static boolean sdkInited = false;
    /**
     * Records a login that was requested before init finished; the init success callback clears it
     * and replays loginSDK exactly once.
     */
    private static boolean needAutoLogin = false;
    /**
     * True from onLogin until onLogout or logoutSDK; when it is true, loginSDK skips the SDK login
     * screen and resends the cached session to Lua.
     */
    private static boolean isLogin = false;
    /**
     * Filled by the real-name callback in verifyRealName; onLogin sends whatever value is stored
     * when it runs, which starts as false.
     */
    private static boolean realName = false;
    /**
     * Age from the same real-name callback; it stays 0 until that callback succeeds and is copied
     * into the onLogin payload.
     */
    private static int realAge = 0;
    /**
     * Overwritten by the backend login response in sendPostMsg; init puts the value it holds at
     * that moment into the onInit payload.
     */
    public static int channel_id = 0;
    
    public static String channel_name = "0";
    public static String userName = "0";
    public static String parentChannelType = "0";
    public static String serverUrl = "https://game.example";
    /**
     * Both come from the backend login response; while userId is still 0, payForVcoin and
     * commitUserInfo return without doing anything.
     */
    private static int appId,userId;
    private static String userToken;
    /**
     * Read from string resources in init and initSDK and passed, with productCode, to Sdk.init.
     */
    private static String productKey = "";
    private static String productCode = "";
    /**
     * Permissions that initSDK iterates while it builds its request list.
     */
    static String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Last activity handed to init or initSDK; the switch-account callback uses it, not the
     * callback's own activity, for the SDK logout.
     */
    private static Activity mainActivity;
    /**
     * Last orientation reported through statusBarOrientation, and 0 until one arrives;
     * getNotchHeight picks the right safe inset only when this is 90.
     */
    private static int _orientation = 0;

    /**
     * Gathers package, device and screen data into one JSON object and pushes it to Lua as
     * "onInit|{...}", then starts battery and network monitoring. It does not start the channel
     * SDK; initSDK does that.
     */
    public static void init(Activity sActivity) {
        mainActivity = sActivity;
        String versionName = "";
        int versionCode = 0;
        // If the package lookup fails, the payload still goes out with versionName "" and
        // versionCode 0.
        try {
            PackageInfo pi = sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        } catch (Exception e) {
        }
        if (sActivity == null) {
            Log.i("test-xlegend", "activity is null");
        }
        appName = sActivity.getString(R.string.app_name);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("parentPid", sActivity.getString(R.string.parent_pid));
            jsonObject.put("pid", sActivity.getString(R.string.platform_id));
            jsonObject.put("channel", channel_id);
            jsonObject.put("deviceOsVer", android.os.Build.VERSION.RELEASE);
            jsonObject.put("deviceProduct", android.os.Build.MANUFACTURER);
            jsonObject.put("deviceType", android.os.Build.MODEL);
            mDeviceId = "";
            jsonObject.put("deviceId", mDeviceId);
            jsonObject.put("isDebug", sActivity.getString(R.string.isLocal));
            jsonObject.put("versionName", versionName);
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("packageName", sActivity.getPackageName());
            jsonObject.put("flag", sActivity.getString(R.string.flag));

            // Computed at this point, so the value depends on the window insets that are available
            // when init runs; it is not recomputed later.
            int notchHeight = getNotchHeight(sActivity);
            jsonObject.put("notchHeight", notchHeight);
            // showQuitUI is 0 when the SDK shows its own exit dialog and 1 when the game has to
            // draw its own; onLogin repeats the same flag.
            if(QuickSDK.getInstance().isShowExitDialog()){
                jsonObject.put("showQuitUI", 0);
            }else{
                jsonObject.put("showQuitUI", 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Lua splits the message at the first "|", so the JSON object follows the event name with
        // no extra separator.
        LuaJavaBridge.pushPlatformFunc("onInit|" + jsonObject.toString());
        productKey = sActivity.getString(R.string.productKey);
        productCode = sActivity.getString(R.string.productCode);
        Log.d(TAG, "init successful");
        // Relies on AppActivity.instance already being assigned before init is called.
        AppActivity.instance.monitorBatteryState();
        AppActivity.instance.monitorNetworkState();
        // Resends an orientation that arrived before init, so Lua gets it even if the earlier push
        // came too early to be handled.
        if (_orientation != 0) {
            LuaJavaBridge.pushPlatformFunc("onStatusBarOrientation|" + _orientation);
        }
    }

    /**
     * Registers the init callback and starts the channel SDK once, or first asks for permissions
     * and comes back here through onRequestPermissionsResult.
     */
    public static void initSDK(final Activity sActivity) {
        mainActivity = sActivity;
        // When the isLocal resource is "1" the SDK is never started, so sdkInited stays false and
        // every loginSDK call only sets needAutoLogin.
        if (sActivity.getString(R.string.isLocal).equals("1")) {
            return;
        }

        // Skipped after init has succeeded; repeated calls before that point register a new
        // notifier each time, and the latest one replaces the earlier ones.
        if (!sdkInited) {
            QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
                @Override
                public void onSuccess() {
                    // 初始化成功后才可以调用登录 ，务必要在初始化成功后调用login

                    Log.i(TAG, "初始化成功------22222222");
                    // The flag must be set before the deferred login is replayed, because loginSDK
                    // checks sdkInited and would otherwise defer again.
                    sdkInited = true;
                    if (needAutoLogin) {
                        needAutoLogin = false;
                        loginSDK(sActivity);
                    }
                }

                @Override
                public void onFailed(String message, String trace) {
                    Log.i(TAG, "初始化失败------");
                }
            });
            try {
                // Permissions still to request; when the list is not empty, the SDK init waits for
                // the permission result instead of running now.
                List<String> p = new ArrayList<String>();
                for (String str : PERMISSIONS) {

                }
                if (p.size() > 0) {
                    // The count is kept so onRequestPermissionsResult can reset it when the dialog
                    // returns.
                    needCheckCount = p.size();
                    Log.i(TAG, "权限不够，继续获取权限" + needCheckCount);
                    // requestPermissions
                    ActivityCompat.requestPermissions(sActivity, p.toArray(new String[p.size()]), 1);
                } else {
                    // The keys are read again here, so initSDK works even if init has not run yet.
                    productKey = sActivity.getString(R.string.productKey);
                    productCode = sActivity.getString(R.string.productCode);
                    Log.i(TAG, "调用SDK初始化------1111111------Sdk.getInstance().init");
                    // The outcome arrives asynchronously in the InitNotifier registered above, not
                    // as a return value.
                    Sdk.getInstance().init(sActivity, productCode, productKey);
                }
            } catch (Exception e1) {
                // 如果没有获取  则重新获取
                ActivityCompat.requestPermissions(sActivity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    /**
     * Has three paths: before init it only marks a pending login; with a live session it resends
     * the cached login; otherwise it registers the login, logout and switch-account notifiers and
     * opens the SDK login.
     */
    public static void loginSDK(final Activity sActivity) {
        if (sActivity == null) {
            return;
        }
        if (!sdkInited) {
            // The pending login is replayed by the init success callback, so callers do not need
            // to retry.
            needAutoLogin = true;
            Log.i(TAG, "SDK未初始化完成，登录");
        } else {
            needAutoLogin = false;
            if (isLogin) {
                // Reuses the stored userId, token and channel without calling the backend again;
                // only the real-name state is refreshed.
                verifyRealName(sActivity);
                onLogin();
            } else {
                // All three notifiers are registered again on every fresh login, so each one
                // replaces the instance left by the previous call.
                QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        Log.i(TAG, "调用SDK登录成功3333333-----：" + userInfo.getUID());
                        // The channel type comes from the SDK extras config key "channel", while
                        // the switch-account path reads getParentChannelType instead, so the two
                        // paths can send different values.
                        parentChannelType = Extend.getInstance().getExtrasConfig("channel");
                        verifyRealName(sActivity);
                        // Sends the SDK uid and token to the backend; Lua hears about the login
                        // only after the backend answers, through onLogin or onLogout.
                        sendPostMsg(userInfo.getUID(), userInfo.getUserName(), userInfo.getToken(), parentChannelType);

                    }

                    @Override
                    public void onCancel() {
                        Log.i(TAG, "登录取消");
                        // Cancel and failure both push onLogout, so Lua returns to its logged-out
                        // state in either case.
                        onLogout();
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Log.i(TAG, "登录失败");
                        onLogout();
                    }
                });
                QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "注销成功");
                        // An SDK-side logout, including one started by logoutSDK, reaches Lua only
                        // through this callback.
                        onLogout();
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Log.i(TAG, "注销失败");

                    }
                });
                QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // When a session is active, Lua first gets onLogout, and the new account
                        // then goes through the same backend login as a normal login.
                        if (isLogin) {
                            onLogout();
                            logoutSDK(mainActivity);
                        }
                        verifyRealName(sActivity);
                        parentChannelType = Extend.getInstance().getParentChannelType() + "";
                        sendPostMsg(userInfo.getUID(), userInfo.getUserName(), userInfo.getToken(), parentChannelType);
                    }

                    @Override
                    public void onCancel() {
                        Log.i(TAG, "切换账号取消");
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Log.i(TAG, "切换账号失败");
                    }
                });
                // The SDK login UI is opened on the UI thread, because callers such as the init
                // callback may run on another thread.
                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        User.getInstance().login(sActivity);
                    }
                });
            }
        }
    }

    /**
     * Runs on the UI thread and, only when the SDK supports the queried function, asks the SDK for
     * the real-name status. Success pushes "onAge|age|flag"; failure pushes onLogout. When the
     * function is unsupported nothing is pushed and the stored values stay as they were.
     */
    private static void verifyRealName(final Activity sActivity) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "是否支持==========" + Extend.getInstance().isFunctionSupported(105));
                if (Extend.getInstance().isFunctionSupported(105)) {
                    Extend.getInstance().callFunctionWithParamsCallBack(sActivity, 105, new BaseCallBack() {
                        @Override
                        public void onFailed(Object... args) {
                            onLogout();
                        }

                        @Override
                        public void onSuccess(Object... args) {
                            // 返回示例：{\"age\":0,\"realName\":false}

                            if (args != null && args.length > 0) {
                                // args[0] is cast straight to JSONObject; a missing "realName" or
                                // "age" key only logs a stack trace, and in that case no onAge
                                // message is sent.
                                JSONObject jsonObject = (JSONObject) args[0];
                                Log.d(TAG, "==========" + jsonObject.toString());
                                try {
                                    realName = jsonObject.getBoolean("realName");
                                    realAge = jsonObject.getInt("age");
                                    // Example: a result of {"age":18,"realName":true} stores both
                                    // values and pushes "onAge|18|1"; with realName false the
                                    // message is "onAge|18|0".
                                    if (realName) {
                                        LuaJavaBridge.pushPlatformFunc("onAge|" + realAge + "|1");
                                    } else {
                                        LuaJavaBridge.pushPlatformFunc("onAge|" + realAge + "|0");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    public static void reloginSDK(Activity sActivity) {


    }

    public static void checkCanPermission(final Activity sActivity, int per) {
        // Passes the request to AppActivity.instance; the activity argument is not used.
        AppActivity.instance.checkCanPermission(per);
    }

    /**
     * Copies plain text to the system clipboard under the label "Label"; nothing happens when the
     * clipboard service is unavailable.
     */
    public static void copyClipboard(final Activity sActivity, final String content) {
        //调用系统的剪贴板
        ClipboardManager cm = (ClipboardManager) sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        //创建ClipData对象
        ClipData mClipData = ClipData.newPlainText("Label", content);
        // 传递ClipData对象.
        if (cm != null) {
            cm.setPrimaryClip(mClipData);
        }
    }

    /**
     * Pushes only on a change: reporting 90 twice sends one message, while 90 followed by 270
     * sends two. The stored value is also the one init resends and getNotchHeight reads.
     */
    public static void statusBarOrientation(int orientation) {
        if (_orientation != orientation) {
            _orientation = orientation;
            LuaJavaBridge.pushPlatformFunc("onStatusBarOrientation|" + orientation);
        }
    }

    public static void enterWaitingScene() {
        // The payload is the literal text "true" after the separator.
        LuaJavaBridge.pushPlatformFunc("onEnterWaiting|"+true);
    }

    /**
     * Sends the SDK credentials to the backend as query parameters. A reply like
     * {"code":0,"data":"{...}"} fills appId, userId, userName, channel_id, channel_name and
     * userToken, and then pushes onLogin.
     */
    public static void sendPostMsg(String uid, String name, String token, String parentType) {
        RequestParams params = new RequestParams(serverUrl + "/Quick/login/localid/87");
        params.addParameter("uid", uid);
        params.addParameter("userName", name);
        params.addParameter("token", token);
        params.addParameter("channelType", parentType);
        Log.i(TAG, "sendPostMsg uid =  " + uid);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "result received");
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    int code = jsonResult.getInt("code");
                    if (code == 0) {
                        // data is read as a string and parsed a second time, so the backend may
                        // send it as a JSON-encoded string.
                        String data = jsonResult.getString("data");
                        JSONObject jsonData = new JSONObject(data);
                        appId = jsonData.getInt("appid");
                        userId = jsonData.getInt("uid");
                        userName = jsonData.getString("username");
                        // These assignments happen before onLogin, which reads all of them to
                        // build the payload sent to Lua.
                        channel_id = jsonData.getInt("channel_id");
                        channel_name = jsonData.getString("channel_name");
                        userToken = jsonData.getString("token");
                        onLogin();
                    } else {
                        Log.e(TAG, "登录失败，错误码: " + code);
                        // A non-zero code pushes onLogout, so Lua leaves the waiting state.
                        onLogout();
                    }
                } catch (Exception e) {
                    // A parse error or a missing key stops here with only a stack trace: neither
                    // onLogin nor onLogout is pushed, and fields assigned before the failing key
                    // keep their new values.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                Log.i(TAG, "onError=");
                // A network error pushes onLogout; a cancelled request only logs and sends nothing
                // to Lua.
                onLogout();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.i(TAG, "onCancelled=");
            }

            @Override
            public void onFinished() {
                Log.i(TAG, "onFinished=");
            }
        });
    }

    /**
     * Marks the session active and sends the stored backend identity plus the real-name state to
     * Lua as "onLogin|{...}".
     */
    public static void onLogin() {
        isLogin = true;
        JSONObject jsonObject = new JSONObject();

        try {
            // account and accountId carry the same numeric userId as a string; for example, userId
            // 1024 becomes "1024" in both.
            jsonObject.put("account", "" + userId);
            jsonObject.put("accountId", "" + userId);
            jsonObject.put("token", userToken);
            jsonObject.put("channel", channel_id);
            jsonObject.put("isRealName", realName);
            jsonObject.put("age", realAge);
            jsonObject.put("appid", appId);
            jsonObject.put("username", userName);

            if(QuickSDK.getInstance().isShowExitDialog()){
                jsonObject.put("showQuitUI", 0);
            }else{
                jsonObject.put("showQuitUI", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "result account=" + userId);
        LuaJavaBridge.pushPlatformFunc("onLogin|" + jsonObject.toString());
    }

    public static void onLogout() {
        // Clears the session flag before notifying Lua, so a loginSDK call made in response goes
        // through the full SDK login.
        isLogin = false;

        LuaJavaBridge.pushPlatformFunc("onLogout|");
    }

    /**
     * Asks the SDK to log out only while a session is active. The flag is cleared at once, and Lua
     * is told through the LogoutNotifier registered in loginSDK rather than from here.
     */
    public static void logoutSDK(final Activity sActivity) {
        if (isLogin) {
            isLogin = false;
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    User.getInstance().logout(sActivity);
                }
            });
        }

    }

    // 退出游戏
    static void showExit(final Activity sActivity, boolean isingame) {
        // On a successful SDK exit the activity is finished and the process ends with
        // System.exit(0); a failure only logs and the game keeps running.
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "退出成功");
                sActivity.finish();
                System.exit(0);
            }
            @Override
            public void onFailed(String message, String trace) {
                Log.i(TAG, "退出失败");
            }
        });

        // When the SDK provides its own exit dialog it is called directly; otherwise a local
        // confirm dialog runs first, and cancelling it simply dismisses the dialog.
        if(QuickSDK.getInstance().isShowExitDialog()){
            Sdk.getInstance().exit(sActivity);
        }else{
            new AlertDialog.Builder(sActivity).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Sdk.getInstance().exit(sActivity);

                }
            }).setNegativeButton("取消", null).show();
        }
    }

    // 退出游戏
    public static void doExit(final Activity sActivity, boolean isingame) {
            // Unlike showExit, this path never shows a dialog and goes straight to the SDK exit,
            // because confirmation already happened in the game's own UI.
            Log.i(TAG, "使用游戏的退出UI已经确定了");
            QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "退出成功");
                    sActivity.finish();
                    System.exit(0);
                }
                @Override
                public void onFailed(String message, String trace) {
                    Log.i(TAG, "退出失败");
                }
            });
            Sdk.getInstance().exit(sActivity);
    }

    /**
     * Creates an order on the backend and, once the reply contains an orderid, starts the SDK
     * payment with role and order objects built from the same Lua JSON. Nothing is sent to Lua at
     * any stage.
     */
    public static void payForVcoin(final Activity sActivity, final JSONObject jsonObject) {

        // A userId of 0 means no backend login has completed, so the purchase is dropped without
        // any message.
        if (userId == 0) {
            return;
        }
        // The payment outcome is only logged; any delivery of goods has to come from the server
        // side.
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                Log.i(TAG, "支付成功：" + sdkOrderID + "===========" + cpOrderID + "===============" + extrasParams);
            }

            @Override
            public void onCancel(String cpOrderID) {
                Log.i(TAG, "支付取消");
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                Log.i(TAG, "支付失败");
            }
        });


        try {
            final RequestParams params = new RequestParams(serverUrl + "/Mtapp/placeOrder");
            params.addBodyParameter("appid", "" + appId);
            params.addBodyParameter("username", userName);
            params.addBodyParameter("channel", "" + channel_id);
            // The price is formatted through a double, so 6 becomes "6.0"; the signature below
            // uses the same text, and the backend must sign the identical string.
            params.addBodyParameter("amount", "" + jsonObject.getDouble("price"));
            params.addBodyParameter("roleid", jsonObject.getString("roleId"));
            params.addBodyParameter("rolename", jsonObject.getString("roleName"));
            params.addBodyParameter("rolelevel", jsonObject.getString("roleLevel"));
            params.addBodyParameter("serverid", jsonObject.getString("zoneId"));
            params.addBodyParameter("servername", jsonObject.getString("zoneName"));
            params.addBodyParameter("productid", jsonObject.getString("productId"));
            params.addBodyParameter("productname", jsonObject.getString("goodsName1"));
            params.addBodyParameter("remarks", jsonObject.getString("extra"));
            // Only the signature uses the URL-encoded forms of username, product name and remarks;
            // the body parameters carry the raw values.
            String userNameCode = URLEncoder.encode(userName, "UTF-8");
            String goodsName = URLEncoder.encode(jsonObject.getString("goodsName1"), "UTF-8");
            String extra = URLEncoder.encode(jsonObject.getString("extra"), "UTF-8");

            // MD5 over the fields in this fixed order, ending with the appkey segment. Changing
            // the order, the encoding or the price formatting changes the hash the backend checks.
            String payToken = MD5.md5("username=" + userNameCode + "&productname=" + goodsName +
                            "&amount=" + jsonObject.getDouble("price") +
                            "&roleid=" + jsonObject.getString("roleId") +
                            "&serverid=" + jsonObject.getString("zoneId") +
                            "&appid=" + appId +
                            "&remarks=" + extra +
                            "&appkey=" + "YOUR_APP_KEY"
                    );
            params.addBodyParameter("paytoken", payToken);
            params.addBodyParameter("role_create_time", jsonObject.getString("roleCreateTime"));

            Log.i(TAG, "params=" + params.toString());
            // The reply is handled asynchronously; a non-zero code or a missing key means no SDK
            // payment is started and nothing is reported.
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        int code = jsonResult.getInt("code");
                        if (code == 0) {
                            String data = jsonResult.getString("data");
                            Log.i(TAG, "sdfsadf data = " + data);
                            JSONObject jsonOrder = new JSONObject(data);
                            // The backend order id becomes the CP order id, so SDK callbacks can
                            // be matched to the backend order.
                            String orderId = jsonOrder.getString("orderid");

                            GameRoleInfo roleInfo = new GameRoleInfo();
                            roleInfo.setServerID(jsonObject.getString("zoneId")); //服务器id
                            roleInfo.setServerName(jsonObject.getString("zoneName"));//服务器名称
                            roleInfo.setGameRoleName(jsonObject.getString("roleName"));//游戏角色名
                            roleInfo.setGameRoleID(jsonObject.getString("roleId"));//游戏角色ID
                            roleInfo.setGameBalance(jsonObject.getString("balance"));//角色游戏币余额
                            roleInfo.setVipLevel(jsonObject.getString("vipLevel"));//角色VIP等级
                            roleInfo.setGameUserLevel(jsonObject.getString("roleLevel"));//游戏角色等级
                            roleInfo.setPartyName(jsonObject.getString("guildName"));//角色所属行会、家族名
                            roleInfo.setRoleCreateTime(jsonObject.getString("roleCreateTime"));

                            OrderInfo orderInfo = new OrderInfo();
                            orderInfo.setCpOrderID(orderId);
                            orderInfo.setGoodsName(jsonObject.getString("goodsName1"));////产品名称
                            // count comes from the Lua JSON, while both the total amount and the
                            // unit price are set to price, so a count above 1 does not multiply
                            // the amount.
                            orderInfo.setCount(jsonObject.getInt("count"));//购买数量
                            orderInfo.setAmount(jsonObject.getDouble("price"));//订单总价
                            orderInfo.setGoodsID(jsonObject.getString("productId"));//产品id
                            orderInfo.setGoodsDesc(jsonObject.getString("desc"));//产品描述
                            orderInfo.setPrice(jsonObject.getDouble("price"));//产品价格
                            orderInfo.setExtrasParams(jsonObject.getString("extra"));//支付描述
                            Payment.getInstance().pay(sActivity, orderInfo, roleInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    Log.i(TAG, "onError");
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    Log.i(TAG, "onCancelled");
                }

                @Override
                public void onFinished() {
                    Log.i(TAG, "onFinished");
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public static void commitGiftCode(Activity sActivity, String code) {
    }

    /**
     * Reports a role event only for subType "3" or "5": first to the backend report endpoint, then
     * to the SDK as GameRoleInfo. Other subTypes are ignored, and nothing happens at all before
     * login.
     */
    public static void commitUserInfo(final Activity sActivity, final JSONObject jsonObject) {
        if (userId == 0) {
            return;
        }
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String type = jsonObject.getString("subType");
                    if ("5".equals(type) || "3".equals(type)) {
                        GameRoleInfo roleInfo = new GameRoleInfo();

                        // Maps the Lua subType to the backend report type: "3" becomes "1" and "5"
                        // becomes "2".
                        String reportType = "2";
                        if ("3".equals(type)) {
                            reportType = "1";
                        } else if ("5".equals(type)) {
                            reportType = "2";
                        }

                        RequestParams params = new RequestParams(serverUrl + "/Report/reportRole");
                        params.addBodyParameter("app_id", "" + appId);
                        params.addBodyParameter("type", reportType);
                        params.addBodyParameter("uid", "" + userId);
                        params.addBodyParameter("username", userName);
                        params.addBodyParameter("channel", "" + channel_id);
                        params.addBodyParameter("channel_name", channel_name);
                        params.addBodyParameter("role_id", jsonObject.getString("roleId"));
                        params.addBodyParameter("role_name", jsonObject.getString("roleName"));
                        params.addBodyParameter("server_id", jsonObject.getString("zoneId"));
                        params.addBodyParameter("server_name", jsonObject.getString("zoneName"));
                        params.addBodyParameter("level", jsonObject.getString("roleLevel"));
                        // zs and job both carry the value of the "job" key.
                        params.addBodyParameter("zs", jsonObject.getString("job"));
                        params.addBodyParameter("vip", jsonObject.getString("vipLevel"));
                        params.addBodyParameter("power", jsonObject.getString("power"));
                        params.addBodyParameter("job", jsonObject.getString("job"));
                        params.addBodyParameter("sex", jsonObject.getString("sex"));
                        params.addBodyParameter("balance", jsonObject.getString("balance"));
                        // party_name is always sent as this fixed text, while the SDK object below
                        // gets the real guild name.
                        params.addBodyParameter("party_name", "无");
                        params.addBodyParameter("role_create_time", jsonObject.getString("roleCreateTimeStr"));
                        Log.i(TAG, "report params =  " + params.toString());
                        // The report result is only logged, so a failed report does not stop the
                        // SDK update that follows.
                        x.http().get(params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                Log.i(TAG, "onSuccess" + result);
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                Log.i(TAG, "onError");
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cex) {
                                Log.i(TAG, "onCancelled" + cex.toString());
                            }

                            @Override
                            public void onFinished() {
                                Log.i(TAG, "onFinished");
                            }
                        });



                        roleInfo.setServerID(jsonObject.getString("zoneId")); //服务器id
                        roleInfo.setServerName(jsonObject.getString("zoneName"));//服务器名称
                        roleInfo.setGameRoleName(jsonObject.getString("roleName"));//游戏角色名
                        roleInfo.setGameRoleID(jsonObject.getString("roleId"));//游戏角色ID
                        roleInfo.setGameBalance(jsonObject.getString("balance"));//角色游戏币余额
                        roleInfo.setVipLevel(jsonObject.getString("vipLevel"));//角色VIP等级
                        roleInfo.setGameUserLevel(jsonObject.getString("roleLevel"));//游戏角色等级
                        roleInfo.setPartyName(jsonObject.getString("guildName"));//角色所属行会、家族名
                        // The SDK receives the creation time in seconds, for example 1234567890123
                        // ms becomes "1234567890", while the backend report uses the separate
                        // roleCreateTimeStr value.
                        roleInfo.setRoleCreateTime(jsonObject.getLong("roleCreateTime")/1000 + "");
                        roleInfo.setPartyId(jsonObject.getString("guildId"));//行会ID
                        roleInfo.setGameRoleGender(jsonObject.getString("sex"));//性别
                        roleInfo.setGameRolePower(jsonObject.getString("power"));//战力
                        roleInfo.setPartyRoleId(jsonObject.getString("guildTitle"));//角色在帮派中的id
                        roleInfo.setPartyRoleName(jsonObject.getString("guildTitleName"));//角色在帮派中的名称
                        roleInfo.setProfessionId(jsonObject.getString("job"));//角色职业ID
                        roleInfo.setProfession(jsonObject.getString("jobName"));//角色职业名称
                        roleInfo.setFriendlist("无");//好友关系列表
                        // The last argument of setGameRoleInfo is true for subType "3" and false
                        // for subType "5".
                        if ("3".equals(type)) {
                            User.getInstance().setGameRoleInfo(sActivity, roleInfo, true);
                        } else if("4".equals(type)){
                            User.getInstance().setGameRoleInfo(sActivity, roleInfo, true);
                        } else {
                            User.getInstance().setGameRoleInfo(sActivity, roleInfo, false);
                        }
                    }
                } catch (JSONException e) {
                    // A missing key aborts the rest of the run. Keys read only for the SDK object,
                    // such as guildId or jobName, can fail after the backend report has already
                    // been sent, leaving the SDK without the role update.
                    Log.e(TAG,"【-----原始数据错误-----】");
                    e.printStackTrace();
                    Log.e(TAG,"【-----end-----】");
                }
            }
        });
    }

    public static void checkUpdate(Activity sActivity) {
    }

    public static void agreenPivacy(Activity sActivity) {
    }

    public static void switchToolBar(Activity sActivity, boolean isShow) {
    }

    public static void onCreate(Activity sActivity) {
        // Each lifecycle method below passes its callback straight to the SDK and must be called
        // from the matching activity callback.
        Sdk.getInstance().onCreate(sActivity);
    }

    public static void onStart(Activity sActivity) {
        Sdk.getInstance().onStart(sActivity);
    }

    public static void onRestart(Activity sActivity) {
        Sdk.getInstance().onRestart(sActivity);
    }

    public static void onResume(Activity sActivity) {
        Sdk.getInstance().onResume(sActivity);
    }

    public static void onActivityResult(Activity sActivity, int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(sActivity, requestCode, resultCode, data);
    }

    public static void onNewIntent(Activity sActivity, Intent intent) {
        // Only the intent is passed to the SDK here; the activity argument is not used.
        Sdk.getInstance().onNewIntent(intent);
    }

    public static void onSaveInstanceState(Activity sActivity, Bundle outState) {

    }

    public static void onConfigurationChanged(Activity sActivity, Configuration newConfig) {
    }

    public static void onPause(Activity sActivity) {
        Sdk.getInstance().onPause(sActivity);
    }

    public static void onStop(Activity sActivity) {
        Sdk.getInstance().onStop(sActivity);
    }

    public static void onDestroy(Activity sActivity) {
        Sdk.getInstance().onDestroy(sActivity);
    }

    /**
     * Number of permissions in the last request made by initSDK; it is reset when the result
     * arrives.
     */
    private static int needCheckCount = 0;

    /**
     * Ignores the grant results and calls initSDK again, which checks the permissions itself
     * before starting the SDK.
     */
    public static void onRequestPermissionsResult(Activity sActivity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        int checkCount = 0;
        needCheckCount = 0;

        initSDK(sActivity);
        Log.i(TAG, "权限获取结束，调用sdk初始化, " + checkCount + " agree count ");
    }


    /**
     * On Android P and later a non-null DisplayCutout from the root window insets counts as a
     * notch. Earlier versions use a manufacturer-specific probe, with a generic cutout check as
     * the fallback, and an empty manufacturer string gives false.
     */
    public static boolean hasNotchInScreen(Activity activity) {
        boolean hasNotch = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { //android P 以上有标准API来判断是否有刘海屏
            DisplayCutout displayCutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null) {
                hasNotch = true;
            }
        } else { // 以下代码为低于android p 版本华为、小米、vivo、oppo判断是否有刘海屏
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer == null || "".equals(manufacturer)) {
                return false;
            }
            if (manufacturer.equalsIgnoreCase("HUAWEI")) {
                hasNotch = hasNotchHw(activity);
            } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
                hasNotch = hasNotchXiaoMi(activity);
            } else if (manufacturer.equalsIgnoreCase("oppo")) {
                hasNotch = hasNotchOPPO(activity);
            } else if (manufacturer.equalsIgnoreCase("vivo")) {
                hasNotch = hasNotchVIVO(activity);
            } else {
                hasNotch = isOtherBrandHasNotch(activity);
            }
        }
        return hasNotch;
    }

    /**
     * Returns 0 when hasNotchInScreen is false; otherwise it picks a size by manufacturer. The
     * known branches return the status bar height, a vendor query, 32dp converted to pixels, or
     * the fixed values 80 or 82, and any other device uses the cutout safe inset. The right inset
     * is used when _orientation is 90 and the left inset in every other case, including 0.
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static int getNotchHeight(Activity activity) {
        int notchHeight = 0;
        // The manufacturer is lowercased first, and the comparisons below are case-insensitive
        // anyway, so either spelling matches.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (hasNotchInScreen(activity)) {
            if (manufacturer.equalsIgnoreCase("xiaomi")) {
                notchHeight = getSysStatusBarHeight(activity);
            } else if (manufacturer.equalsIgnoreCase("huawei") || manufacturer.equalsIgnoreCase("honour")) {
                notchHeight = getNotchSizeAtHuawei(activity);
            } else if (manufacturer.equalsIgnoreCase("vivo")) {
                notchHeight = getNotchSizeAtVivo(activity);
            } else if (manufacturer.equalsIgnoreCase("oppo")) {
                notchHeight = getNotchSizeAtOppo();
            } else if (Build.MANUFACTURER.equalsIgnoreCase("smartisan")) {
                notchHeight = 82;
            } else {
                // Falls back to 0 below Android P or when the window, insets or cutout are
                // missing.
                if (activity != null && activity.getWindow() != null) {
                    View decorView = activity.getWindow().getDecorView();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        WindowInsets wi = decorView.getRootWindowInsets();
                        if (wi != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                DisplayCutout cutout = wi.getDisplayCutout();
                                if (cutout != null) {
                                    if(_orientation == 90) {
                                        notchHeight = cutout.getSafeInsetRight();
                                    }
                                    else {
                                        notchHeight = cutout.getSafeInsetLeft();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return notchHeight;
    }

    /**
     * True only when the cutout reports at least one bounding rectangle; a null activity or
     * window, no insets, or an Android version below P all return false.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private static boolean isOtherBrandHasNotch(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            View decorView = activity.getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                WindowInsets wi = decorView.getRootWindowInsets();
                if (wi != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        DisplayCutout cutout = wi.getDisplayCutout();
                        if (cutout != null) {
                            List<Rect> rects = cutout.getBoundingRects();
                            if (rects != null && rects.size() > 0) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Calls a vendor feature query through reflection; if the class or method is absent or the
     * call throws, the stack trace is printed and false is returned.
     */
    private static boolean hasNotchVIVO(Activity activity) {
        boolean ret = false;
        try {
            Class<?> FtFeature = Class.forName("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static boolean hasNotchOPPO(Activity activity) {
        // Checks for the vendor's declared system feature, so devices without that feature return
        // false without any reflection.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Reads an integer system property through reflection with a default of 0; only the value 1
     * counts as a notch, and any reflection failure returns false.
     */
    private static boolean hasNotchXiaoMi(Activity activity) {
        boolean ret = false;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("getInt", String.class, int.class);
            int value = (int) get.invoke(systemProperties, "ro.miui.notch", 0);
            if (value == 1) {
                ret = true;
            } else {
                ret = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Loads the vendor helper class through the activity's class loader; any failure is swallowed
     * silently and gives false.
     */
    private static boolean hasNotchHw(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Returns the second element of the int array from the vendor helper. The {0, 0} default makes
     * the result 0 when the class or method is missing or the call fails.
     */
    public static int getNotchSizeAtHuawei(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("NotchScreenUtil", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("NotchScreenUtil", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("NotchScreenUtil", "getNotchSize Exception");
        }
        return ret[1];
    }

    /**
     * Reads the integer system property named by type, with a default of 0, and only when the
     * manufacturer matches; on any other device or on a reflection error it returns 0.
     */
    public static int getNotchSizeAtXiaoMi(Context context,String type)
    {
        if(Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            try {
                ClassLoader cl = context.getClassLoader();
                Class SystemProperties = cl.loadClass("android.os.SystemProperties");
                Class[] typeArgs = new Class[2];
                typeArgs[0] = String.class;
                typeArgs[1] = int.class;
                Method get = SystemProperties.getMethod("getInt", typeArgs);
                Object[] valueArgs = new Object[2];
                valueArgs[0] = type;
                valueArgs[1] = 0;
                return (int) get.invoke(SystemProperties, valueArgs);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public static int getNotchSizeAtOppo() {
        // Returns a fixed value that is not scaled by screen density.
        return 80;
    }

    public static int getNotchSizeAtVivo(Context context) {
        // 32dp converted to pixels; at density 3.0 that gives 96.
        return dp2px(context, 32);
    }

    /**
     * Converts dp to pixels with the current display metrics and truncates; for example, 32dp at
     * density 2.75 gives 88.0, which becomes 88.
     */
    private static int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Looks up the system dimension resource by name in the "android" package and returns its
     * pixel size, or 0 when the identifier is not found.
     */
    public static int getSysStatusBarHeight(Context context) {
        int result = 0;
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
