/*
 * Runs the whole flow once from start to end: server, activity, init, sign-in, role report,
 * payment, orientation and logout. ShadowLog is streamed to standard output so the run's log can
 * be read. Each waitFor holds the next step until the asynchronous answer of the previous one has
 * been logged.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.ScriptHost.LUA;
import static org.cocos2dx.lua.ScriptHost.SDK;
import static org.cocos2dx.lua.ScriptHost.role;
import static org.cocos2dx.lua.ScriptHost.signIn;
import static org.cocos2dx.lua.ScriptHost.waitFor;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// 启动示例 (README): Android 启动 AppActivity, 然后像 Lua 脚本那样调用 PlatformSDK
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer(0);
        PlatformSDK.serverUrl = server.url();
        // Set before the activity starts so that its logs are printed too.
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        PlatformSDK.init(activity);
        PlatformSDK.loginSDK(activity);
        signIn("alice", "20");
        waitFor(LUA, "onLogin|");
        PlatformSDK.commitUserInfo(activity, role("3"));
        waitFor(SDK, "onSuccess");
        PlatformSDK.payForVcoin(activity, role(""));
        waitFor("QuickSDK", "pay order");
        PlatformSDK.statusBarOrientation(90);
        PlatformSDK.logoutSDK(activity);
        server.stop();
    }
}
