/*
 * Robolectric tests that call PlatformSDK as the Lua script would, each against its own local
 * GameServer whose URL is written into PlatformSDK.serverUrl before the activity is built. Results
 * are read back from the log: ScriptHost.lua() yields the messages pushed to Lua and logs(tag)
 * yields the SDK and stub lines. waitFor polls them while draining the main looper, where HTTP
 * answers arrive. The QuickSDK stubs supply a sign-in dialog asking for account and age, and a
 * payment that always fails.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.ScriptHost.LUA;
import static org.cocos2dx.lua.ScriptHost.SDK;
import static org.cocos2dx.lua.ScriptHost.logs;
import static org.cocos2dx.lua.ScriptHost.lua;
import static org.cocos2dx.lua.ScriptHost.role;
import static org.cocos2dx.lua.ScriptHost.signIn;
import static org.cocos2dx.lua.ScriptHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// 每个测试一个任务, 像 Lua 脚本那样调用 PlatformSDK; 结束时注销, 下一个测试从未登录开始
@RunWith(RobolectricTestRunner.class)
public class PlatformSDKTest {
    private GameServer server;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new GameServer(0);
        // Set before any PlatformSDK call in the test, so every request goes to this test's
        // server.
        PlatformSDK.serverUrl = server.url();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        PlatformSDK.logoutSDK(activity);
        server.stop();
    }

    private JSONObject login(String account, String age) throws Exception {
        PlatformSDK.loginSDK(activity);
        signIn(account, age);
        // waitFor returns the first match in the log, so after an earlier login in the same test
        // this would parse the old session.
        return new JSONObject(waitFor(LUA, "onLogin|").substring("onLogin|".length()));
    }

    @Test
    public void initReportsDeviceAndStartsMonitors() throws Exception {
        // Sticky broadcasts are sent before init, so the monitors that init registers receive them
        // at once: 30 of 60 becomes onBatteryState|50.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 60));
        activity.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        PlatformSDK.statusBarOrientation(90);
        PlatformSDK.init(activity);

        List<String> lua = lua();
        // onInit is followed by exactly three pushes, so it sits fourth from the end.
        int at = lua.size() - 4;
        JSONObject init = new JSONObject(lua.get(at).substring("onInit|".length()));
        assertEquals("1", init.getString("parentPid"));
        assertEquals("87", init.getString("pid"));
        assertEquals("0", init.getString("isDebug"));
        assertEquals("com.xtkj.txfy", init.getString("packageName"));
        assertEquals("1.0", init.getString("versionName"));
        assertEquals(0, init.getInt("notchHeight"));
        assertEquals(1, init.getInt("showQuitUI"));
        // The asserted order is battery, then network, then the orientation stored before init.
        assertEquals(Arrays.asList("onBatteryState|50", "onNetworkState|2", "onStatusBarOrientation|90"),
                lua.subList(at + 1, lua.size()));
    }

    @Test
    public void loginChecksRealNameAndServerThenAgainWithoutSignIn() throws Exception {
        JSONObject login = login("alice", "20");
        // Age 20 with real name 1, both from the age typed into the stub dialog.
        assertTrue(lua().contains("onAge|20|1"));
        assertEquals("alice", login.getString("username"));
        assertEquals(87, login.getInt("appid"));
        assertEquals(1, login.getInt("channel"));
        assertTrue(login.getString("account").matches("\\d+"));
        assertFalse(login.getString("token").isEmpty());

        // Cleared so that a null dialog below proves the second loginSDK opened none.
        ShadowAlertDialog.reset();
        PlatformSDK.loginSDK(activity);
        // An already signed-in session is pushed again unchanged, so the same message appears
        // twice.
        assertEquals(2, Collections.frequency(lua(), "onLogin|" + login));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void signInCancelledOrWithoutAccountLogsOut() {
        PlatformSDK.loginSDK(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("onLogout|"), lua());

        PlatformSDK.loginSDK(activity);
        // An empty account makes the stub fail the sign-in, which adds a second onLogout.
        signIn("", "20");
        assertEquals(Arrays.asList("onLogout|", "onLogout|"), lua());
    }

    @Test
    public void loginRefusedOrUnreachableLogsOut() throws Exception {
        // The /moved path makes the server refuse the login, which is logged as onFinished=. The
        // empty age gives onAge|0|0 before the logout.
        PlatformSDK.serverUrl = server.url() + "/moved";
        PlatformSDK.loginSDK(activity);
        signIn("carol", "");
        waitFor(SDK, "onFinished=");
        assertEquals(Arrays.asList("onAge|0|0", "onLogout|"), lua());

        // With the server stopped, the request fails (logged as onError=) and the same two pushes
        // repeat.
        server.stop();
        PlatformSDK.loginSDK(activity);
        signIn("carol", "");
        waitFor(SDK, "onError=");
        assertEquals(Arrays.asList("onAge|0|0", "onLogout|", "onAge|0|0", "onLogout|"), lua());
    }

    @Test
    public void switchAccountLogsOutThenLogsInNewAccount() throws Exception {
        login("alice", "20");
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("bob", "bob", "sdk-token"));
        // The test expects bob's account id to be 2. onAge|20|1 repeats because the stub keeps the
        // age typed for alice.
        String bob = waitFor(LUA, "onLogin|{\"account\":\"2\"");
        assertTrue(bob.contains("\"username\":\"bob\""));
        List<String> lua = lua();
        // Switching pushes onLogout first, then the real-name answer, then bob's login.
        assertEquals(Arrays.asList("onLogout|", "onAge|20|1", bob), lua.subList(lua.size() - 3, lua.size()));
    }

    @Test
    public void logoutPushesLogout() throws Exception {
        login("alice", "20");
        PlatformSDK.logoutSDK(activity);
        List<String> lua = lua();
        assertEquals("onLogout|", lua.get(lua.size() - 1));
    }

    @Test
    public void payPlacesOrderAtServerThenPaysItUnpaid() throws Exception {
        login("alice", "20");
        PlatformSDK.payForVcoin(activity, role(""));
        String paid = waitFor("QuickSDK", "pay order ");
        // The order id the server returned, read from the SDK log, must be the one handed to the
        // stub's pay.
        String orderId = new JSONObject(waitFor(SDK, "sdfsadf data = ").substring("sdfsadf data = ".length()))
                .getString("orderid");
        // The role's price of 6 arrives as amount 6.0. The stub always reports the order unpaid,
        // which the SDK logs as 支付失败.
        assertEquals("pay order " + orderId + " goods 60 钻石 amount 6.0: unpaid", paid);
        assertTrue(logs(SDK).contains("支付失败"));
    }

    @Test
    public void roleReportOnlyForCreatedOrEntered() throws Exception {
        login("alice", "20");
        // Two commits are made, with subTypes 1 and 3. The first report logged carries type=1, and
        // the stub logs setGameRoleInfo only once.
        PlatformSDK.commitUserInfo(activity, role("1"));
        PlatformSDK.commitUserInfo(activity, role("3"));
        waitFor(SDK, "onSuccess{\"code\":0}");
        String report = waitFor(SDK, "report params");
        assertTrue(report.contains("type=1&uid=1&username=alice") && report.contains("role_name=Hero"));
        assertEquals(1, logs("QuickSDK").size());
        assertTrue(logs("QuickSDK").get(0).contains("gameRoleName=Hero"));
    }

    @Test
    public void backKeyShowsExitDialogAndCancelKeepsRunning() {
        activity.onBackPressed();
        // The stub QuickSDK reports no channel exit dialog, and the dialog that opens is titled
        // 退出.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void copyClipboardSetsPrimaryClip() {
        PlatformSDK.copyClipboard(activity, "GIFT-123");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-123", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void statusBarOrientationPushedOncePerChange() {
        PlatformSDK.statusBarOrientation(270);
        // The repeated angle is not pushed again; only a change produces a message.
        PlatformSDK.statusBarOrientation(270);
        assertEquals(Collections.singletonList("onStatusBarOrientation|270"), lua());
    }

    @Test
    public void enterWaitingScenePushesIt() {
        PlatformSDK.enterWaitingScene();
        assertEquals(Collections.singletonList("onEnterWaiting|true"), lua());
    }

    @Test
    public void checkPermissionAnswersGrantedOrAsksForIt() {
        // Only index 0's permission is granted, so 0 answers 1. Index 1 answers 0 and requests
        // WRITE_EXTERNAL_STORAGE with request code 1.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PlatformSDK.checkCanPermission(activity, 0);
        PlatformSDK.checkCanPermission(activity, 1);
        assertEquals(Arrays.asList("onCheckPermission|0|1", "onCheckPermission|1|0"), lua());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
    }
}
