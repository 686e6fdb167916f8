// Stand-in for the QuickSDK channel SDK (sign-in and billing), which no registry serves: it is not rebuilt.
package com.quicksdk;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

// 扩展功能: 只支持 105 (实名信息); 渠道类型只有一个
public class Extend {
    static final int CHANNEL_TYPE = 1;
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public boolean isFunctionSupported(int functionType) {
        return functionType == 105;
    }

    public void callFunctionWithParamsCallBack(Activity activity, int functionType, BaseCallBack callBack) {
        // Real-name data comes from the age typed in this stub's dialog, not from the channel: an
        // empty age gives age 0 and realName false.
        String age = User.getInstance().age;
        JSONObject json = new JSONObject();
        try {
            json.put("age", age.isEmpty() ? 0 : Integer.parseInt(age));
            json.put("realName", !age.isEmpty());
        } catch (JSONException e) {
            callBack.onFailed(e.getMessage());
            return;
        }
        callBack.onSuccess(json);
    }

    public String getExtrasConfig(String key) {
        return "channel".equals(key) ? String.valueOf(CHANNEL_TYPE) : null;
    }

    public int getParentChannelType() {
        return CHANNEL_TYPE;
    }
}
