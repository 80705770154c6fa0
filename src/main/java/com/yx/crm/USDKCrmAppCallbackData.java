package com.yx.crm;

/**
 * The app's CRM answer: the text a call screen shows.
 */
public class USDKCrmAppCallbackData {

    private String crmData;

    public USDKCrmAppCallbackData(String crmData) {
        this.crmData = crmData;
    }

    public String getCrmData() {
        return crmData;
    }
}
