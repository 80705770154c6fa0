/*
 * The callback through which the app hands back its CRM answer.
 */
package com.yx.crm;

public interface USDKCrmAppCallback {

    void onCrmAppCallback(USDKCrmAppCallbackData data);
}
