package com.yx.common.interfaces;

import android.content.Context;

/**
 * What the SDK asks of the app.
 */
public interface USDKAppCallback {

    /** The token given to loginUxinSDK has expired; the app gets a new one and calls updateToken. */
    void tokenOverdue(Context context);
}
