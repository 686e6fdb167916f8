/*
 * Checks that a login asked for before onCreate is held, then shown once setup runs the SDK init.
 * It must run alone in its JVM, because otherwise earlier tests have already initialised
 * PlatformSDK.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

// 一个 JVM 里唯一的测试: PlatformSDK 此时 SDK 尚未初始化
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startInitsSdkThenRunsLoginAskedForBeforeIt() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        // get() only constructs the activity without running onCreate, so no dialog may appear
        // yet.
        PlatformSDK.loginSDK(controller.get());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        controller.setup();
        assertSame(controller.get(), AppActivity.instance);
        assertTrue(ScriptHost.logs(ScriptHost.SDK).contains("调用SDK初始化------1111111------Sdk.getInstance().init"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
