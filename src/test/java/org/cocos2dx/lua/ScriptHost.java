/*
 * Plays the Lua script's part for the tests and the example. It reads the messages pushed to Lua
 * and the SDK logs from Robolectric's ShadowLog, fills in the stub sign-in dialog, and polls for
 * log lines while running work posted to the main looper.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

// 测试和示例扮演 Lua 脚本的角色: 读推给 Lua 的消息, 填写登录框, 等待主线程上的回调
final class ScriptHost {
    /**
     * Tag of the lines logged for Cocos2dxLuaJavaBridge calls; lua() assumes each one reads
     * onPlatformFunc(msg).
     */
    static final String LUA = "Cocos2dxLuaJavaBridge";
    static final String SDK = "xlegend-sdk";

    // 推给 Lua 的消息, 去掉 onPlatformFunc(...) 外壳
    static List<String> lua() {
        List<String> messages = new ArrayList<String>();
        for (String line : logs(LUA)) {
            // Strips the prefix and the trailing bracket: "onPlatformFunc(onLogout|)" gives
            // "onLogout|".
            messages.add(line.substring("onPlatformFunc(".length(), line.length() - 1));
        }
        return messages;
    }

    static List<String> logs(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    // 等到 tag 下出现以 start 开头的日志 (HTTP 回调在主线程上)
    static String waitFor(String tag, String start) throws InterruptedException {
        // Up to 500 rounds of idle, scan and a 20 ms sleep, about 10 s, before failing. The first
        // matching line in log order wins, even one left by an earlier step.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Lua lines are matched with their onPlatformFunc wrapper removed.
            List<String> lines = LUA.equals(tag) ? lua() : logs(tag);
            for (String line : lines) {
                if (line.startsWith(start)) {
                    return line;
                }
            }
            Thread.sleep(20);
        }
        fail("no log " + tag + ": " + start + "...");
        // fail always throws, so this return is never reached.
        return null;
    }

    static void signIn(String account, String age) {
        // The latest dialog must be the stub's sign-in dialog, and its fields are found by the
        // tags User.login sets. An empty account fails the sign-in, and an empty age means no real
        // name.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.getWindow().getDecorView().findViewWithTag("account")).setText(account);
        ((EditText) dialog.getWindow().getDecorView().findViewWithTag("age")).setText(age);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // 脚本传来的角色和商品信息
    static JSONObject role(String subType) throws JSONException {
        return new JSONObject("{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"zoneId\":\"s1\",\"zoneName\":\"Server 1\","
                + "\"roleLevel\":\"12\",\"job\":\"2\",\"jobName\":\"Mage\",\"vipLevel\":\"3\",\"power\":\"999\","
                + "\"sex\":\"1\",\"balance\":\"50\",\"guildName\":\"Guild\",\"guildId\":\"g1\",\"guildTitle\":\"t1\","
                + "\"guildTitleName\":\"Member\",\"roleCreateTime\":1700000000000,\"roleCreateTimeStr\":\"2023-11-14\","
                + "\"productId\":\"p6\",\"price\":6,\"goodsName1\":\"60 钻石\",\"extra\":\"x y\",\"count\":1,"
                + "\"desc\":\"60 diamonds\",\"subType\":\"" + subType + "\"}");
    }
}
