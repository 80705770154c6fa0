/*
 * Loads information about the other party of a call and shows it in the given views. fetchUserInfo
 * is called with the display type, the app id from UserPrefs, the phone number and the talk uid.
 * On success the bean is kept in talkUserInfo and the views are updated on the activity's UI
 * thread; failures are only logged.
 */
package com.yx.common.brand;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.common.bean.TalkUserInfoBean;
import com.yx.common.imageloader.USDKImageloaderManager;
import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.Logger;
import com.yx.contacts.ResourceUtil;
import com.yx.usdk.call.USDKCallManager;

public class TalkUserDisplay {
    public static final int TYPE_NAME = 0;
    public static final int TYPE_ANON = 1;

    public TalkUserInfoBean talkUserInfo;
    public void loadTalkUserInfo(final Activity activity, final int displayType, final String talkuid, String phone,final ImageView avatarView,final TextView nameView) {
        TalkUserInfoBean.fetchUserInfo(activity,  displayType, UserPrefs.getInstance().getAppId(activity), phone, talkuid,new TalkUserInfoBean.USDKTalkUserInfoCallback() {
            @Override
            public void onSuccess(TalkUserInfoBean talkUserInfoBean) {
                // The field is set in the callback before the UI update is posted, so readers may
                // see the new bean before the views change.
                talkUserInfo = talkUserInfoBean;

                // Android views may only be touched on the UI thread, which is why the update goes
                // through runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String showText = talkUserInfoBean.data.showText;
                            // An empty showText or avatarUrl leaves that view's current content
                            // unchanged. showText is rendered from HTML markup.
                            if (!TextUtils.isEmpty(showText)) {
                                nameView.setText(Html.fromHtml(showText));
                            }
                            String avatarUrl = talkUserInfoBean.data.avatarUrl;
                            if (!TextUtils.isEmpty(avatarUrl)) {
                                // The inner try keeps an image-loading failure from reaching the
                                // outer catch; by then the name has already been set.
                                try {
                                    int rId = ResourceUtil.getDrawableId(UserPrefs.getInstance().getContext(),
                                            "uxin_call_sdk_in_call_iv_head_default");
                                    USDKImageloaderManager.loadBitmap(avatarUrl, avatarView, rId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            Logger.error(USDKCallManager.TAG_USDK, "Exception=" + e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailed(Object object) {
                Logger.info(USDKCallManager.TAG_USDK, "object=" + object);
            }
        });
    }
}
