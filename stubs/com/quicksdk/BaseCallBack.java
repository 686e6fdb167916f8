// Stand-in for the QuickSDK channel SDK (sign-in and billing), which no registry serves: it is not rebuilt.
package com.quicksdk;

public abstract class BaseCallBack {
    public abstract void onSuccess(Object... args);

    public abstract void onFailed(Object... args);
}
