package com.yx.crm;

/**
 * Implemented by the app: a call screen asks for CRM text about the call, and the app answers
 * through the callback.
 */
public interface USDKICrmNotice {

    void onCrmNotice(USDKCrmNoticeData data, USDKCrmAppCallback callback);
}
