// Stand-in for the QuickSDK channel SDK (sign-in and billing), which no registry serves: it is not rebuilt.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

// 支付: 这里没有真的支付, 每个订单都是未支付
public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    /**
     * Never opens billing: it logs the order and always reports it unpaid, unlike the real SDK.
     */
    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.i("QuickSDK", "pay order " + orderInfo.getCpOrderID() + " goods " + orderInfo.getGoodsName()
                + " amount " + orderInfo.getAmount() + ": unpaid");
        QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "unpaid", "");
    }
}
