package com.yx.api.dial;
// TEMPORARY compile shim (not part of the project).
public class USDKIDialParam {
    public void setCalledPhone(String s) { }
    public void setNeedRecord(boolean b) { }
    public void setLimitTalkTime(long l) { }
    public void setCalledNickName(String s) { }
}
