package com.yx.widget.dialplate;

import android.view.View;

public interface USDKDialPlateOnKeyListener {

    /** A key of the dial pad ('0'-'9', '*', '#') was pressed. */
    void onKeyListener(char keyNum, View keyboardView);
}
