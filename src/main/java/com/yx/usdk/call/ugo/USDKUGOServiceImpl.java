/*
 * Connects the SDK to the UGo engine through a single instance. initUGo stores an application
 * context and installs the engine callbacks, so it must run before any events arrive. Each engine
 * call event goes to the registered listener, and some also go to the dial manager's state
 * callback. The incomingCall flag links onIncomingCall to onCallEvent: while it is set, the dial
 * manager's callback receives no call events. Speaker, mute and handleUiEvent pass the UI's
 * commands straight to the engine.
 */
package com.yx.usdk.call.ugo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.gl.softphone.UGoManager;
import com.yx.api.USDKApi;
import com.yx.contacts.Logger;
import com.yx.network.tcp.TcpManager;
import com.yx.network.tcp.USDKYxMessage;
import com.yx.usdk.call.USDKCallManager;
import com.yx.usdk.call.dial.DispatchDialEvent;
import com.yx.usdk.call.dial.USDKDialManager;
import com.yx.usdk.call.ugo.interfaces.USDKUGOOnCallEventListener;

/**
 * The glue between the SDK and the VoIP engine. Engine call events go to the registered listener
 * (the call screens) and, for a dial the app placed, to its dial callback; an incoming call opens
 * the in-call screen; engine signalling goes out on the TCP link; UI events go to the engine.
 */
public class USDKUGOServiceImpl implements USDKUGOService {

    private static final String TAG = USDKCallManager.TAG_USDK;

    /** UI events of handleUiEvent. */
    public static final int UI_EVENT_HANGUP = 1;
    public static final int UI_EVENT_REJECT = 2;
    public static final int UI_EVENT_ANSWER = 3;

    /**
     * Created eagerly and reached only through getInstance, because the constructor is private.
     */
    private static final USDKUGOServiceImpl INSTANCE = new USDKUGOServiceImpl();

    /**
     * Set by initUGo; onIncomingCall checks it for null and opens no screen until it is set.
     */
    private Context context;
    private USDKUGOOnCallEventListener callEventListener;
    /**
     * Set by onIncomingCall and cleared by the hang-up event. While it is true, call-state events
     * are not sent to the dial callback. It is volatile so that a write on one thread is seen by
     * reads on other threads.
     */
    private volatile boolean incomingCall = false;

    private USDKUGOServiceImpl() {
    }

    public static USDKUGOServiceImpl getInstance() {
        return INSTANCE;
    }

    public void initUGo(Context context) {
        // The application context is kept when there is one, so the singleton does not hold on to
        // an Activity; the given context is the fallback.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        UGoManager.getInstance().pub_UGoSetCallbacks(new EngineCallbacks());
    }

    @Override
    public void registerOnCallEventListener(USDKUGOOnCallEventListener listener) {
        this.callEventListener = listener;
    }

    /**
     * The odd spelling is part of the public name, so callers must use it as it stands.
     */
    public void setSpearker(boolean on) {
        UGoManager.getInstance().pub_UGoSetSpeaker(on);
    }

    public void setMute(boolean mute) {
        UGoManager.getInstance().pub_UGoSetMute(mute);
    }

    /** 1 hang up, 2 reject, 3 answer; anything else is only logged. */
    public void handleUiEvent(int event) {
        Logger.info(TAG, "handleUiEvent event=" + event);
        switch (event) {
            case UI_EVENT_HANGUP:
                UGoManager.getInstance().pub_UGoHangup();
                break;
            case UI_EVENT_REJECT:
                UGoManager.getInstance().pub_UGoReject();
                break;
            case UI_EVENT_ANSWER:
                UGoManager.getInstance().pub_UGoAnswer();
                break;
            default:
                Logger.warn(TAG, "unknown ui event " + event);
                break;
        }
    }

    private class EngineCallbacks implements UGoManager.Callbacks {

        @Override
        public void onCallEvent(int type, int reason, String message, String param) {
            Logger.info(TAG, "UGo event type=" + type + " reason=" + reason + " message=" + message);
            // The listener gets every event, from incoming and outgoing calls alike, before the
            // dial dispatch is considered.
            if (callEventListener != null) {
                callEventListener.onCallEventListener(new OnCallEventParam(type, reason, message, param));
            }
            // The range is inclusive, so a hang-up event counts as a call-state event.
            boolean callState = type >= USDKDialManager.ON_CONNECTING_LISTENER && type <= USDKDialManager.ON_HANGUP_LISTENER;
            // This check runs before the flag is cleared below, so the hang-up of an incoming call
            // is also kept from the dial callback. The next outgoing call is then dispatched
            // normally.
            if (callState && !incomingCall) {
                DispatchDialEvent.dispatchDial(new DispatchDialEvent(reason, param,
                        USDKDialManager.getInstance().getStateCallback()));
            }
            if (type == USDKDialManager.ON_HANGUP_LISTENER) {
                incomingCall = false;
            }
        }

        @Override
        public void onIncomingCall(String callId, String callerPhone, String nickName) {
            // The flag is set before the screen check, so the dial dispatch is suppressed until
            // hang-up even when no screen opens.
            incomingCall = true;
            String inCallActivity = USDKApi.getInstance().getInCallActivity();
            if (context == null || TextUtils.isEmpty(inCallActivity)) {
                Logger.error(TAG, "incoming call without a call screen, callId=" + callId);
                return;
            }
            Bundle bundle = new Bundle();
            // Only the caller's phone is passed on; callId and nickName are not given to the
            // screen.
            bundle.putString("USDK_IN_CALL_PHONE_NO_KEY", callerPhone);
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), inCallActivity);
            // Starting an activity from a non-Activity context needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("USDK_IN_CALL_BUNDLE_KEY", bundle);
            context.startActivity(intent);
        }

        @Override
        public void onSendMessage(byte[] head, byte[] body) {
            // head must not be null because its length is read here; a null body is sent with
            // length 0.
            int sent = TcpManager.getInstance().sendPacket(new USDKYxMessage(head, body, head.length,
                    body == null ? 0 : body.length));
            // A negative result is only logged, and the packet is not sent again.
            if (sent < 0) {
                Logger.warn(TAG, "call signalling not sent: no TCP link");
            }
        }
    }
}
