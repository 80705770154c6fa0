package com.yx.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yx.contacts.ResourceUtil;

/**
 * The SMS-code login screen (layout uxin_call_sdk_login): phone number, code, the link that asks
 * for a code (showing the countdown while it waits) and the login button.
 */
public class USDKLoginView {

    private final Activity activity;
    private final View contentView;
    private final EditText phoneEdit;
    private final EditText codeEdit;
    private final TextView getCodeText;

    public USDKLoginView(Activity activity) {
        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "uxin_call_sdk_login"), null);
        phoneEdit = (EditText) find("uxin_call_sdk_login_phone");
        codeEdit = (EditText) find("uxin_call_sdk_login_code");
        getCodeText = (TextView) find("uxin_call_sdk_login_get_code");
    }

    private View find(String idName) {
        return contentView.findViewById(ResourceUtil.getResourceId(activity, idName, "id"));
    }

    public View getContentView() {
        return contentView;
    }

    public View getBtnLogin() {
        return find("uxin_call_sdk_login_btn");
    }

    public View getNotReceivedText() {
        return getCodeText;
    }

    public View getBackBtn() {
        return find("uxin_call_sdk_login_back");
    }

    public String getLoginPhoneNo() {
        return phoneEdit.getText().toString().trim();
    }

    public void setLoginPhoneNo(String phoneNo) {
        phoneEdit.setText(phoneNo);
    }

    public String getLoginCheckPass() {
        return codeEdit.getText().toString().trim();
    }

    /** The countdown is over: the link asks for a code again. */
    public void changeHintTextShow() {
        getCodeText.setText(ResourceUtil.getString(activity, "uxin_call_sdk_login_get_code_again"));
    }

    /** Seconds left before a new code can be asked for. */
    public void setCountTextShow(String seconds) {
        int id = ResourceUtil.getResourceId(activity, "uxin_call_sdk_login_count", "string");
        getCodeText.setText(activity.getString(id, seconds));
    }
}
