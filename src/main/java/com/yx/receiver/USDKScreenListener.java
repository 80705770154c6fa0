/*
 * Wraps one receiver for the screen-on, screen-off and unlock broadcasts and forwards each one to
 * whichever listener is current. begin registers the receiver at most once, and unregisterListener
 * clears the listener and unregisters. Both methods synchronize on the instance, so the registered
 * flag always matches the receiver's real state.
 */
package com.yx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Screen on, screen off and unlock, passed to one listener. begin again replaces the listener.
 */
public class USDKScreenListener {

    public interface USDKScreenStateListener {
        void onScreenOn(Context context);

        void onScreenOff();

        void onUserPresent();
    }

    /**
     * The same context is used both to register and to unregister, as the platform requires.
     */
    private final Context context;
    private USDKScreenStateListener listener;
    /**
     * Prevents a second registration, and prevents unregistering a receiver that is not
     * registered, which makes the platform throw.
     */
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The listener is read once, so the null check and the call below use the same value
            // even if unregisterListener runs concurrently.
            USDKScreenStateListener current = listener;
            String action = intent.getAction();
            if (current == null || action == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // Passes the broadcast's own context, not the field.
                current.onScreenOn(context);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                current.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                current.onUserPresent();
            }
        }
    };

    public USDKScreenListener(Context context) {
        this.context = context;
    }

    public synchronized void begin(USDKScreenStateListener listener) {
        this.listener = listener;
        // When already registered, the call only swaps the listener.
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    public synchronized void unregisterListener() {
        listener = null;
        // Calling it again, or before begin, only clears the listener.
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
