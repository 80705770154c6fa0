package com.yx.widget;

import android.content.Context;
import android.view.View;

import com.yx.contacts.ResourceUtil;

/**
 * The incoming call screen: the call screen with answer and reject until the call is taken.
 */
public class InCallView extends OutCallView {

    public InCallView(Context context) {
        super(context);
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.answer();
                }
            }
        });
    }

    /** A ringing call: answer and reject, no in-call controls or dial pad yet. */
    public void initLayout(int pageType, int callType) {
        answerButton.setVisibility(View.VISIBLE);
        hangupButton.setText(ResourceUtil.getString(context, "uxin_call_sdk_reject"));
        controls.setVisibility(View.GONE);
        keypadButton.setVisibility(View.GONE);
        dialPlate.setVisibility(View.GONE);
    }

    /** 1 shows the call time, anything else hides it. */
    public void setInCallTimeState(int state) {
        timeView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }

    /** 0 not connected, 1 the other side hung up, 2 rejected, 3 hung up here, else call ended. */
    public String getEndCallTip(int which) {
        String name;
        switch (which) {
            case 0:
                name = "uxin_call_sdk_end_tip_missed";
                break;
            case 1:
                name = "uxin_call_sdk_end_tip_peer_hangup";
                break;
            case 2:
                name = "uxin_call_sdk_end_tip_rejected";
                break;
            case 3:
                name = "uxin_call_sdk_end_tip_hangup";
                break;
            default:
                name = "uxin_call_sdk_end_tip_default";
                break;
        }
        return ResourceUtil.getString(context, name);
    }

    public void setHangUpTip(String tip, boolean answered) {
        messageView.setText(tip);
        if (!answered) {
            timeView.setVisibility(View.GONE);
        }
    }

    /** The call is over: no button reacts any more. */
    public void changeButtonWithGray() {
        View[] buttons = {answerButton, hangupButton, speakerButton, muteButton};
        for (View button : buttons) {
            button.setEnabled(false);
            button.setAlpha(0.5f);
        }
    }

    /** The call was taken: in-call controls instead of the answer button. */
    public void changeAnswerLayout() {
        answerButton.setVisibility(View.GONE);
        controls.setVisibility(View.VISIBLE);
        keypadButton.setVisibility(View.VISIBLE);
        timeView.setVisibility(View.VISIBLE);
    }

    public void setHangupTextViewInfo() {
        hangupButton.setText(ResourceUtil.getString(context, "uxin_call_sdk_hangup"));
    }

    /** Answering from the notification: the call is being taken. */
    public void setAnswerState() {
        messageView.setText(ResourceUtil.getString(context, "uxin_call_sdk_answering"));
        answerButton.setVisibility(View.GONE);
    }
}
