/*
 * Wraps the JSON object that makes up a packet header, together with the key names used in it.
 * Typed getters fall back to fixed values instead of throwing, and encodeHeader hands the JSON
 * text to the softphone library to get the binary header. json starts as null and must be assigned
 * before any other method is called; the DataPack constructor does this. The pack and unpack
 * methods fold a short, two bytes and an int into one long and take them back out.
 */
package com.yx.usdk.datapack;

import com.gl.softphone.UGoAPIParam;
import com.gl.softphone.UGoManager;
import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本的key
 */

public class PackExtras {
    public static final String KEY_TYPE = "type";
    public static final String KEY_OP = "op";
    public static final String KEY_SN = "sn";
    public static final String KEY_FPV = "fpv";
    public static final String KEY_FUID = "fuid";
    public static final String KEY_BSID = "bsid";
    public static final String KEY_ENC = "enc";
    public static final String KEY_TSTP = "tstp";
    public static final String KEY_TPV = "tpv";
    public static final String KEY_FCSID = "fcsid";
    public static final String KEY_TSID = "tsid";
    public static final String KEY_MTP = "mtp";

    public static final String KEY_DSID = "dsid";
    public static final String KEY_FSID = "fsid";
    public static final String KEY_TUID = "tuid";
    public static final String KEY_SUBOP = "subop";
    public static final String KEY_FCONNTP = "fconntp";
    public static final String KEY_ACK = "ack";
    public static final String KEY_RESEND = "resend";
    public static final String KEY_TIME = "time";
    public static final String KEY_CPSTP = "cpstp";

    private static final String TAG = USDKCallManager.TAG_USDK;
    public JSONObject json = null;


    /**
     * Returns null after logging when encoding throws, and DataPack then reports a header length
     * of 0.
     */
    public byte[] encodeHeader() {

        byte[] data = null;

        try {
            String text = json.toString();

            UGoAPIParam.ImPbPara para = new UGoAPIParam.ImPbPara();
            /*
              将jsonString转化为bson二进制
             */
            UGoManager.getInstance().pub_UgoImHeaderEncode(text, para);
            // The encoded bytes are read back from the parameter object that the library call
            // filled in.
            data = para.pb_buf;

        } catch (Exception e) {
            Logger.error(TAG, "toBson错误 e=" + e.getLocalizedMessage());
        }

        return data;
    }


    public long packKey(short param1, byte param2, byte param3, int param4) {
        // The layout from high to low bits is the 16-bit short, a byte, a byte, then the 32-bit
        // int. The masks stop the sign of a negative byte or int from spilling into higher fields.
        // Example: packKey(1, 2, 3, 4) gives 0x0001020300000004.
        return ((long) param1) << 48 | ((long) param2 & 0xffL) << 40 | ((long) param3 & 0xffL) << 32 | ((long) param4 & 0xffffffffL);
    }


    public Short unpackShort(long param1) {
        // The arithmetic shift copies the sign bit, but the mask and the cast keep only bits 48 to
        // 63, so a packed -1 comes back as -1.
        return (short) ((param1 >> 48) & 0xffff);
    }


    public byte unpackByte1(long param1) {
        return (byte) ((param1 >> 40) & 0xff);
    }


    public byte unpackByte2(long param1) {
        return (byte) ((param1 >> 32) & 0xff);
    }


    public int unpackInt(long param1) {
        // The cast to int keeps only the low 32 bits, which is the int field written by packKey.
        return (int) (param1 & 0xffffffff);
    }

    /**
     * 设置header参数
     *
     * @param key
     * @param value
     */
    public void putExtra(String key, Object value) {
        // A failed put is logged and the value is not stored; no exception reaches the caller.
        try {
            json.put(key, value);
        } catch (Exception e) {
            Logger.error(TAG, "putExtra错误 e=" + e.getLocalizedMessage());
        }
    }


    public int getIntExtraOrDefault(String key, int defaultValue) {
        int value = defaultValue;
        try {
            // A missing key gives defaultValue, and a value that cannot be read as an int is
            // logged and also gives defaultValue.
            if (json.has(key)) {
                value = json.getInt(key);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getIntExtra错误 e=" + e.getLocalizedMessage());
        }
        return value;
    }

    public int getIntExtra(String key) {
        // Gives 0 for a missing key but -1 when the stored value cannot be read as an int.
        int value = 0;
        try {
            if (json.has(key)) {
                value = json.getInt(key);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getIntExtra错误 e=" + e.getLocalizedMessage());
            value = -1;
        }

        return value;
    }


    public long getLongExtraOrDefault(String key, long defaultValue) {
        long value = defaultValue;
        try {
            // Only JSONException is caught here, while the other getters catch any Exception.
            if (json.has(key)) {
                value = json.getLong(key);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "getLongExtra defaultValue错误 e=" + e.getLocalizedMessage());
        }
        return value;
    }

    public long getLongExtra(String key) {
        // A missing key and an unreadable value both give -1.
        long value = -1;
        try {
            if (json.has(key)) {
                value = json.getLong(key);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getLongExtra 错误 e=" + e.getLocalizedMessage());
            value = -1;

        }

        return value;
    }


    public String getStringExtra(String key) {
        // A missing key or a failed read gives an empty string, never null.
        String value = "";
        try {
            if (json.has(key)) {
                value = json.getString(key);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "getStringExtra 错误 e=" + e.getLocalizedMessage());
        }
        return value;
    }

}
