// Stand-in for the cocos2d-x engine's Lua bridge: no Lua runs here, so each call is logged to show what reaches Lua.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("Cocos2dxLuaJavaBridge", luaFunctionName + "(" + value + ")");
        // This always returns 0, while cocos2d-x returns the Lua function's result.
        return 0;
    }
}
