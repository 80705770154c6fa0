/*
 * Base for packets sent over the connection: a JSON header held in PackExtras plus a text body
 * that each subclass supplies. createPack builds the concrete packet and writes the sequence
 * number, type and op into the header. getHeaderBytes and getBodyBytes then encode the header and
 * encrypt the body for sending, and the length getters are derived from them.
 */
package com.yx.usdk.datapack;

import android.content.Context;
import android.text.TextUtils;

import com.yx.common.crypto.CryptoUtil;
import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;
import com.yx.usdk.login.LoginDataPack;

import org.json.JSONObject;

/**
 * 通用的数据包
 */
public abstract class DataPack {

    private static final String TAG = "USDKDataPack";

    public boolean isResponse = false;

    public PackExtras extras = new PackExtras();

    protected DataPack() {
        extras.json = new JSONObject();
    }

    public abstract String getText();


    /**
     * 根据type和op创建数据包，并写入sn、type、op
     */
    public static DataPack createPack(Context context, int type, int op, String payload) {
        // Only type 0 with op 1 gives a packet, a LoginDataPack; every other pair returns null and
        // no header is written.
        DataPack dataPack = null;

        switch (type) {
            case 0: {
                switch (op) {
                    case 1: {

                        Logger.info(TAG, "create--login--data--pack");

                        dataPack = new LoginDataPack(context, payload);
                        break;
                    }

                }

                break;
            }


        }

        if (dataPack != null) {

            // SN wraps before it is used, so written values stay within 0..20000: at SN 20001 the
            // packet gets 0 and SN becomes 1.
            if (USDKCallManager.SN > 20000) {
                USDKCallManager.SN = 0;
            }
            dataPack.extras.putExtra(PackExtras.KEY_SN, USDKCallManager.SN);
            dataPack.extras.putExtra(PackExtras.KEY_TYPE, type);
            dataPack.extras.putExtra(PackExtras.KEY_OP, op);
            USDKCallManager.SN++;
        }

        return dataPack;
    }


    /**
     * 请求头包
     * @return
     */
    public byte[] getHeaderBytes() {
        return extras.encodeHeader();
    }

    /**
     * 请求体包
     * @return
     */
    public byte[] getBodyBytes() {

        String content = getText();

        // The enc header value picks the cipher mode, and getIntExtra gives 0 if it was never set.
        // An empty body returns null, not an empty array.
        return TextUtils.isEmpty(content) ? null : CryptoUtil.encrypt(extras.getIntExtra(PackExtras.KEY_ENC), content);
    }

    /**
     * 获取头部长度
     * @return
     */
    public int getHeaderLength() {
        // Each call encodes again, so a header change made after an earlier call shows up in the
        // length.
        return getHeaderBytes() == null ? 0 : getHeaderBytes().length;
    }

    /**
     * 获取请求体长度
     *
     * @return
     */
    public int getBodyLength() {
        return getBodyBytes() == null ? 0 : getBodyBytes().length;
    }
}
