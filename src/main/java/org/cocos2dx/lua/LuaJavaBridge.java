/*
 * Runs the Lua global function onPlatformFunc with msg on the Cocos2d-x GL thread, posted through
 * AppActivity.instance. The call is therefore asynchronous and needs that activity to exist.
 */
package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class LuaJavaBridge {

    // 通知Lua脚本的全局函数 onPlatformFunc
    public static void pushPlatformFunc(final String msg) {
        AppActivity.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onPlatformFunc", msg);
            }
        });
    }
}
