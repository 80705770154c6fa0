/*
 * Holds the settings for one dial request; the fields are public and also have accessors.
 * USDKDialManager.dial clamps limitTalkTime above 32767, and outcall overwrites dialType on every
 * route except the system route.
 */
package com.yx.usdk.call.dial;

import com.yx.api.USDKCommonManager;

public class USDKDialParamI {
    public boolean isNeedRecord = false; //是否需要录音
    /**
     * Only the initial value; the route chosen in outcall replaces it.
     */
    public int dialType = USDKCommonManager.DIALTYPE_OTT; //拨打模式
    public String calledPhone = ""; //被叫号码
    public String calledNickName = ""; //被叫昵称
    /**
     * 通话时长 单位：秒 取值范围（0 - 0x7FFF）
     */
    public long limitTalkTime = 32767L;

    public USDKDialParamI() {
    }

    public String getCalledNickName() {
        return calledNickName;
    }

    public void setCalledNickName(String calledNickName) {
        this.calledNickName = calledNickName;
    }

    public boolean isNeedRecord() {
        return isNeedRecord;
    }

    public int getDialType() {
        return dialType;
    }

    public String getCalledPhone() {
        return calledPhone;
    }

    public void setNeedRecord(boolean needRecord) {
        isNeedRecord = needRecord;
    }

    public void setDialType(int dialType) {
        this.dialType = dialType;
    }

    public void setCalledPhone(String calledPhone) {
        this.calledPhone = calledPhone;
    }

    public long getLimitTalkTime() {
        return limitTalkTime;
    }

    public void setLimitTalkTime(long limitTalkTime) {
        this.limitTalkTime = limitTalkTime;
    }
}
