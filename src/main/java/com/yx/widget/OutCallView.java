/*
 * Builds the call screen from a layout and views that are looked up by resource name at run time,
 * then wires their clicks. Speaker, mute and hang-up go to an InCallUICallBack, and dial-pad keys
 * go to a key listener. The keypad toggle only shows or hides the pad. Both listeners are set
 * later through setters, and each click handler checks for null, so taps made before a setter is
 * called are dropped. The fields are protected so a subclass can reshape the same views.
 */
package com.yx.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.yx.contacts.ResourceUtil;
import com.yx.widget.dialplate.USDKDialPlateOnKeyListener;

/**
 * The outgoing call screen (layout uxin_call_sdk_call, looked up by name): who is called, the
 * call state and time, speaker, mute, a dial pad and hang-up.
 */
public class OutCallView {

    protected final Context context;
    protected final View contentView;
    protected final ImageView headView;
    protected final TextView nameView;
    protected final TextView messageView;
    protected final TextView timeView;
    protected final TextView crmView;
    protected final View netErrorView;
    protected final ViewGroup dialPlate;
    protected final View controls;
    protected final ToggleButton speakerButton;
    protected final ToggleButton muteButton;
    protected final ToggleButton keypadButton;
    protected final Button hangupButton;
    protected final Button answerButton;
    /**
     * Stays null until setCallBack is called; clicks made before then have no effect.
     */
    protected InCallUICallBack callBack;
    private USDKDialPlateOnKeyListener onKeyListener;

    public OutCallView(Context context) {
        this.context = context;
        // The null parent means the root's layout_* attributes are not applied until a caller adds
        // the view to a container.
        contentView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "uxin_call_sdk_call"), null);
        // Each name must exist in the layout with the type it is cast to. A missing id gives null,
        // and wiring a button that is null fails later in this constructor.
        headView = (ImageView) find("uxin_call_sdk_head");
        nameView = (TextView) find("uxin_call_sdk_name");
        messageView = (TextView) find("uxin_call_sdk_message");
        timeView = (TextView) find("uxin_call_sdk_time");
        crmView = (TextView) find("uxin_call_sdk_crm");
        netErrorView = find("uxin_call_sdk_net_error");
        dialPlate = (ViewGroup) find("uxin_call_sdk_dialplate");
        controls = find("uxin_call_sdk_controls");
        speakerButton = (ToggleButton) find("uxin_call_sdk_speaker");
        muteButton = (ToggleButton) find("uxin_call_sdk_mute");
        keypadButton = (ToggleButton) find("uxin_call_sdk_keypad");
        hangupButton = (Button) find("uxin_call_sdk_hangup");
        answerButton = (Button) find("uxin_call_sdk_answer");

        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // A ToggleButton flips its state before its click listener runs, so this
                    // passes the new state.
                    callBack.speaker(speakerButton.isChecked());
                }
            }
        });
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.mute(muteButton.isChecked());
                }
            }
        });
        keypadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is reported to the callback; showing the pad is local to this view.
                dialPlate.setVisibility(keypadButton.isChecked() ? View.VISIBLE : View.GONE);
            }
        });
        hangupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.hangup();
                }
            }
        });
        // Every direct child of the dial pad must be a TextView with non-empty text. Each key is
        // captured in its own final variable, so each handler reports its own key.
        for (int i = 0; i < dialPlate.getChildCount(); i++) {
            final TextView key = (TextView) dialPlate.getChildAt(i);
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onKeyListener != null) {
                        // The key's first character is sent; for example, text "5" sends '5'.
                        onKeyListener.onKeyListener(key.getText().charAt(0), dialPlate);
                    }
                }
            });
        }
    }

    /**
     * Searches only inside this screen's inflated layout.
     */
    protected View find(String idName) {
        return contentView.findViewById(ResourceUtil.getResourceId(context, idName, "id"));
    }

    public View getContentView() {
        return contentView;
    }

    public void setCallBack(InCallUICallBack callBack) {
        this.callBack = callBack;
    }

    public void setOnKeyListener(USDKDialPlateOnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setNetErrorLayout(int visibility) {
        netErrorView.setVisibility(visibility);
    }

    public void setCallMessage(String message) {
        messageView.setText(message);
    }

    public void setInCallTime(String time) {
        timeView.setText(time);
    }

    /**
     * Returns whatever the time view shows, for example the "01:23" last passed to setInCallTime.
     */
    public String getInCallTime() {
        return timeView.getText().toString();
    }

    public String getUserName() {
        return nameView.getText().toString();
    }

    public ImageView getHeadView() {
        return headView;
    }

    public TextView getNameView() {
        return nameView;
    }

    /**
     * This class has no method that hides the CRM view again.
     */
    public void showCrm(String crm) {
        crmView.setText(crm);
        crmView.setVisibility(View.VISIBLE);
    }
}
