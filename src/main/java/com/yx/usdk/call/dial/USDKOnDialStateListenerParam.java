package com.yx.usdk.call.dial;

/**
 * One call event for the call screens: its type (USDKDialManager.ON_*_LISTENER), its reason, a
 * text and the engine's parameter.
 */
public class USDKOnDialStateListenerParam {

    private int eventType;
    private int eventReason;
    private String message;
    private String param;

    public USDKOnDialStateListenerParam(int eventType, int eventReason, String message, String param) {
        this.eventType = eventType;
        this.eventReason = eventReason;
        this.message = message;
        this.param = param;
    }

    public int getEventType() {
        return eventType;
    }

    public int getEventReason() {
        return eventReason;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "USDKOnDialStateListenerParam [eventType=" + eventType + ", eventReason=" + eventReason
                + ", message=" + message + ", param=" + param + "]";
    }
}
