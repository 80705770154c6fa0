// Stand-in for the device's native VoIP engine (parameter types): only the fields the SDK sets or reads.
package com.gl.softphone;

public class UGoAPIParam {

    /** A buffer handed to or filled by the header/body codecs. */
    public static class ImPbPara {
        public byte[] pb_buf;
        public int pb_length;
    }

    /** Config 1: whether the engine opens its own TCP link (the SDK carries signalling when false). */
    public static class TcpConfig {
        public boolean tcp_enabled;
    }

    /** Config 0: who the engine speaks for. */
    public static class UGoConfig {
        public boolean rc4_enabled;
        public boolean video_enabled;
        public boolean pb_enabled;
        public int platform;
        public String brand;
        public String phone;
        public String uid;
    }

    /** Config 100: media settings, read and written back by the SDK. */
    public static class MediaConfig {
        public int ucFecEnable;
    }

    /** Config 2: STUN server for ICE. */
    public static class IceConfig {
        public boolean ice_enabled;
        public String stun_server;
    }

    /** Config 3: relay servers as JSON text [{"ip":..,"port":..}] and its length. */
    public static class RtppSrvConfig {
        public String rtppcfg;
        public int rtp_list_length;
    }

    /** One outgoing call. */
    public static class CallDialPara {
        public int mode;
        public String phone;
        public String uid;
        public String biz;
        public int ucalltype;
        public int video_enable;

        @Override
        public String toString() {
            return "CallDialPara [mode=" + mode + ", phone=" + phone + ", uid=" + uid + ", biz=" + biz
                    + ", ucalltype=" + ucalltype + ", video_enable=" + video_enable + "]";
        }
    }
}
