/*
 * Turns call events from the UGo service into dial state events and passes them to the one
 * registered listener. The constructor takes the UGo service and registers an inner listener on
 * it. Each event is wrapped in a USDKOnDialStateListenerParam, and its event type chooses which
 * listener method is called. When no listener is set, delivery is tried once more after a delay on
 * the main looper, and the event is dropped if there is still none. Registering replaces the
 * stored listener, and unregistering sets it to null.
 */
package com.yx.usdk.call.dial;

import android.content.Context;
import android.os.Handler;

import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;
import com.yx.usdk.call.dial.interfaces.USDKOnDialStateListener;
import com.yx.usdk.call.ugo.OnCallEventParam;
import com.yx.usdk.call.ugo.USDKUGOService;
import com.yx.usdk.call.ugo.interfaces.USDKUGOOnCallEventListener;

public class USDKDialServiceImpl implements USDKDialService {

    private static final String TAG = USDKCallManager.TAG_USDK;
    private Context context;

    /**
     * The retry delay in milliseconds for events that arrive before a listener is registered.
     */
    private int POST_DELAYED_TIME = 2000;

    private Handler handler;
    private USDKUGOService ugoService;
    private USDKOnDialStateListener onCallStateListener;

    public USDKDialServiceImpl(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        // Uses the context's main looper, so delayed deliveries run on the main thread. Immediate
        // deliveries run on the thread that sent the event.
        handler = new Handler(context.getMainLooper());
        // Service index 3 from USDKCallManager, cast on the assumption that it is the UGo service.
        ugoService = (USDKUGOService) USDKCallManager.getUSDKService(3);
        ugoService.registerOnCallEventListener(new USDKUGOOnCallEventListenerImpl());
    }

    private void switchEvent(final USDKOnDialStateListenerParam param) {
        if (param == null) {
            Logger.info(TAG, "param = " + param);
            return;
        }
        // A single retry: a listener registered 1.5 s after the event still receives it; one
        // registered after 2.5 s does not, because handleEvent then finds null and drops it.
        if (onCallStateListener == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.info(TAG, "will postDelayed onCallStateListener = " + onCallStateListener);
                    handleEvent(param);
                }
            }, POST_DELAYED_TIME);
            return;
        }
        handleEvent(param);
    }

    private void handleEvent(USDKOnDialStateListenerParam param) {
        if (param == null) {
            Logger.info(TAG, "param = " + param);
            return;
        }
        if (onCallStateListener == null) {
            Logger.info(TAG, "onCallStateListener = " + onCallStateListener);
            return;
        }

        // Known types are the ON_* codes from 0x1016 to 0x101a in USDKDialManager; any other value
        // is logged as an error and not passed on.
        int type = param.getEventType();

        switch (type) {
            case USDKDialManager.ON_CONNECTING_LISTENER:
                onCallStateListener.onConnectingListener(param);
                break;
            case USDKDialManager.ON_RING_LISTENER:
                onCallStateListener.onRingListener(param);
                break;
            case USDKDialManager.ON_TALKING_LISTENER:
                onCallStateListener.onTalkingListener(param);
                break;
            case USDKDialManager.ON_HANGUP_LISTENER:
                onCallStateListener.onHangUpListener(param);
                break;
            case USDKDialManager.ON_OTHER_LISTENER:
                onCallStateListener.onStateListener(param);

                break;
            default:
                Logger.error(TAG, "未知类型 stateListenerParam=" + param.toString());
                break;
        }

    }

    @Override
    public void registerOnCallStateListener(USDKOnDialStateListener l) {
        setOnCallStateListener(l);
    }

    @Override
    public void unregisterOnCallStateListener() {
        // Delayed events that are still pending are dropped when they run after this.
        setOnCallStateListener(null);
    }

    private void setOnCallStateListener(USDKOnDialStateListener l) {
        this.onCallStateListener = l;
    }

    private class USDKUGOOnCallEventListenerImpl implements USDKUGOOnCallEventListener {

        @Override
        public void onCallEventListener(OnCallEventParam onCallEventParam) {
            if (onCallEventParam == null) {
                Logger.error(TAG, "onCallEventParam  = null");
                return;
            }

            // The four values are copied into a new dial state param, which is sent through
            // switchEvent.
            int type = onCallEventParam.getType();
            int event = onCallEventParam.getEvent();
            String message = onCallEventParam.getMessage();
            String param1 = onCallEventParam.getParam();
            final USDKOnDialStateListenerParam param = new USDKOnDialStateListenerParam(type, event, message, param1);
            switchEvent(param);
        }
    }

}
