/*
 * Holds one engine call event: its type, event code, message and parameter, set only by the
 * constructor and read through getters.
 */
package com.yx.usdk.call.ugo;

/**
 * One call event as the engine reports it.
 */
public class OnCallEventParam {

    private int type;
    private int event;
    private String message;
    private String param;

    /**
     * No argument is checked, so the message and the parameter may be null.
     */
    public OnCallEventParam(int type, int event, String message, String param) {
        this.type = type;
        this.event = event;
        this.message = message;
        this.param = param;
    }

    public int getType() {
        return type;
    }

    public int getEvent() {
        return event;
    }

    public String getMessage() {
        return message;
    }

    public String getParam() {
        return param;
    }
}
