package com.yx.widget;

/**
 * The buttons of a call screen.
 */
public interface InCallUICallBack {

    void hangup();

    void speaker(boolean isSpeaker);

    void mute(boolean isMute);

    void answer();
}
