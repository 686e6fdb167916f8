// Stand-in for the QuickSDK channel SDK (sign-in and billing), which no registry serves: it is not rebuilt.
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

// 登录框: 账号和年龄 (年龄为空即未实名)
public class User {
    private static final User instance = new User();
    String age = "";

    public static User getInstance() {
        return instance;
    }

    /**
     * Shows its own account-and-age dialog instead of the channel's login. The token is a random
     * UUID, and the name also serves as the uid.
     */
    public void login(Activity activity) {
        final EditText account = new EditText(activity);
        account.setHint("account");
        account.setTag("account");
        final EditText ageField = new EditText(activity);
        ageField.setHint("age");
        ageField.setTag("age");
        ageField.setInputType(InputType.TYPE_CLASS_NUMBER);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(account);
        layout.addView(ageField);
        new AlertDialog.Builder(activity).setTitle("Sign in").setView(layout).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = account.getText().toString().trim();
                        if (name.isEmpty()) {
                            QuickSDK.getInstance().getLoginNotifier().onFailed("account is empty", "");
                            return;
                        }
                        age = ageField.getText().toString().trim();
                        UserInfo userInfo = new UserInfo(name, name, UUID.randomUUID().toString());
                        QuickSDK.getInstance().getLoginNotifier().onSuccess(userInfo);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QuickSDK.getInstance().getLoginNotifier().onCancel();
                    }
                }).show();
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        // Only logs the role; the real SDK passes it to the channel.
        Log.i("QuickSDK", "setGameRoleInfo " + roleInfo + " isCreate=" + isCreate);
    }
}
