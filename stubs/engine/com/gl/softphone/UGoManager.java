// Stand-in for the device's native VoIP engine: header/body codecs, kept configuration and a call state
// machine driven by dials, incoming signalling and UI events. No audio or media is carried. Like a native
// engine, it reports to its host from its own thread, in order, after the call that caused the report.
package com.gl.softphone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.voiceengine.AudioDeviceManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UGoManager {

    public static final int STATE_WAIT = 0;
    public static final int STATE_CALLING = 1;
    public static final int STATE_INCOMING = 2;
    public static final int STATE_TALKING = 3;

    /** Call event types and reasons handed to Callbacks.onCallEvent. */
    public static final int EVENT_CONNECTING = 0x1016;
    public static final int EVENT_RING = 0x1017;
    public static final int EVENT_TALKING = 0x1018;
    public static final int EVENT_HANGUP = 0x1019;
    public static final int REASON_CONNECTING = 97;
    public static final int REASON_RING = 98;
    public static final int REASON_TALKING = 0;
    public static final int REASON_PEER_HANGUP = 4098;
    public static final int REASON_NOT_ANSWERED = 4099;
    public static final int REASON_LOCAL_HANGUP = 4102;
    public static final int REASON_REJECTED = 4103;

    /** Call signalling travels as type-10 messages; the header's "op" says what it is. */
    public static final int MSG_TYPE_CALL = 10;
    public static final int OP_INVITE = 1;
    public static final int OP_RING = 2;
    public static final int OP_ANSWER = 3;
    public static final int OP_BYE = 4;
    public static final int OP_DTMF = 5;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** What the engine reports to its host. */
    public interface Callbacks {
        void onCallEvent(int type, int reason, String message, String param);

        void onIncomingCall(String callId, String callerPhone, String nickName);

        /** Signalling to carry to the server (the engine's own TCP is off). */
        void onSendMessage(byte[] head, byte[] body);
    }

    private static final UGoManager INSTANCE = new UGoManager();

    private final Map<Integer, Object> configs = new HashMap<Integer, Object>();
    private final ExecutorService reports = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ugo-events");
        thread.setDaemon(true);
        return thread;
    });
    private Callbacks callbacks;
    private int state = STATE_WAIT;
    private String callId;
    private String peerPhone;
    private int callSeq = 0;
    private int msgSn = 0;
    private boolean muted;
    private boolean speakerOn;
    private boolean hdVoice;
    private int natType = -1;
    private int tcpState;
    private int systemState;

    public static UGoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void pub_UGoSetCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    // ---- codecs: a JSON object as a BSON document, so the bytes carry their own length ----

    public int pub_UgoImHeaderEncode(String json, UGoAPIParam.ImPbPara out) {
        return encode(json, out);
    }

    public int pub_UgoImBodyEncode(String json, int kind, UGoAPIParam.ImPbPara out) {
        return encode(json, out);
    }

    /** Returns the JSON text, or null when the bytes are not a document. */
    public String pub_UgoImHeaderDecode(UGoAPIParam.ImPbPara in) {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(in.pb_buf, 0, in.pb_length).order(ByteOrder.LITTLE_ENDIAN);
            return readDocument(buffer, false).toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static int encode(String json, UGoAPIParam.ImPbPara out) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            writeDocument(bytes, new JSONObject(json));
            out.pb_buf = bytes.toByteArray();
            out.pb_length = out.pb_buf.length;
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }

    private static void writeDocument(ByteArrayOutputStream out, Object container) throws JSONException {
        ByteArrayOutputStream doc = new ByteArrayOutputStream();
        if (container instanceof JSONArray) {
            JSONArray array = (JSONArray) container;
            for (int i = 0; i < array.length(); i++) {
                writeElement(doc, String.valueOf(i), array.get(i));
            }
        } else {
            JSONObject object = (JSONObject) container;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                writeElement(doc, key, object.get(key));
            }
        }
        doc.write(0);
        writeInt(out, doc.size() + 4);
        out.write(doc.toByteArray(), 0, doc.size());
    }

    private static void writeElement(ByteArrayOutputStream out, String name, Object value) throws JSONException {
        byte[] nameBytes = name.getBytes(UTF8);
        int type = value instanceof JSONObject ? 0x03 : value instanceof JSONArray ? 0x04
                : value instanceof String ? 0x02 : value instanceof Boolean ? 0x08
                : value instanceof Integer ? 0x10 : value instanceof Long ? 0x12
                : value instanceof Number ? 0x01 : 0x0A;
        out.write(type);
        out.write(nameBytes, 0, nameBytes.length);
        out.write(0);
        switch (type) {
            case 0x03:
            case 0x04:
                writeDocument(out, value);
                break;
            case 0x02:
                byte[] text = ((String) value).getBytes(UTF8);
                writeInt(out, text.length + 1);
                out.write(text, 0, text.length);
                out.write(0);
                break;
            case 0x08:
                out.write((Boolean) value ? 1 : 0);
                break;
            case 0x10:
                writeInt(out, (Integer) value);
                break;
            case 0x12:
                writeInt(out, (int) ((Long) value & 0xFFFFFFFFL));
                writeInt(out, (int) ((Long) value >>> 32));
                break;
            case 0x01:
                long bits = Double.doubleToLongBits(((Number) value).doubleValue());
                writeInt(out, (int) (bits & 0xFFFFFFFFL));
                writeInt(out, (int) (bits >>> 32));
                break;
            default:
                break;
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >>> 8);
        out.write(value >>> 16);
        out.write(value >>> 24);
    }

    private static Object readDocument(ByteBuffer in, boolean array) throws JSONException {
        int end = in.position() + in.getInt();
        JSONObject object = new JSONObject();
        JSONArray list = new JSONArray();
        int type;
        while ((type = in.get()) != 0) {
            int nameStart = in.position();
            while (in.get() != 0) {
                // skip to the end of the name
            }
            String name = new String(in.array(), nameStart, in.position() - 1 - nameStart, UTF8);
            Object value;
            switch (type) {
                case 0x03:
                    value = readDocument(in, false);
                    break;
                case 0x04:
                    value = readDocument(in, true);
                    break;
                case 0x02:
                    int length = in.getInt();
                    value = new String(in.array(), in.position(), length - 1, UTF8);
                    in.position(in.position() + length);
                    break;
                case 0x08:
                    value = in.get() != 0;
                    break;
                case 0x10:
                    value = in.getInt();
                    break;
                case 0x12:
                    value = in.getLong();
                    break;
                case 0x01:
                    value = in.getDouble();
                    break;
                case 0x0A:
                    value = JSONObject.NULL;
                    break;
                default:
                    throw new JSONException("unknown element type " + type);
            }
            if (array) {
                list.put(value);
            } else {
                object.put(name, value);
            }
        }
        if (in.position() != end) {
            throw new JSONException("document length does not match");
        }
        return array ? list : object;
    }

    // ---- configuration ----

    /** Keeps a copy of the config under its id (0 UGo, 1 TCP, 2 ICE, 3 relay, 100 media). */
    public synchronized int pub_UGoSetConfig(int id, Object config, int flag) {
        try {
            Object kept = config.getClass().newInstance();
            copyFields(config, kept);
            configs.put(id, kept);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Fills config with the kept values of id; -1 when none were set. */
    public synchronized int pub_UGoGetConfig(int id, Object config, int flag) {
        Object kept = configs.get(id);
        if (kept == null || kept.getClass() != config.getClass()) {
            return -1;
        }
        copyFields(kept, config);
        return 0;
    }

    private static void copyFields(Object from, Object to) {
        for (Field field : from.getClass().getFields()) {
            try {
                field.set(to, field.get(from));
            } catch (IllegalAccessException e) {
                // public fields only
            }
        }
    }

    public synchronized int pub_UGoDetectNatType(int netType) {
        natType = netType;
        return 0;
    }

    public synchronized int pub_UGoHDVoiceSDPEnable(boolean enable) {
        hdVoice = enable;
        return 0;
    }

    /** 1 first connected, 2 connected again. */
    public synchronized int pub_UGoTcpUpdateState(int state) {
        tcpState = state;
        return 0;
    }

    public synchronized int pub_UGoUpdateSystemState(int state) {
        systemState = state;
        return 0;
    }

    public synchronized int pub_UGoGetState() {
        return state;
    }

    // ---- calls ----

    public synchronized int pub_UGoDial(UGoAPIParam.CallDialPara para, int flag) {
        if (state != STATE_WAIT || para == null || para.phone == null || para.phone.length() == 0) {
            return -1;
        }
        state = STATE_CALLING;
        callId = "call" + System.currentTimeMillis() + "-" + (++callSeq);
        peerPhone = para.phone;
        UGoAPIParam.UGoConfig config = (UGoAPIParam.UGoConfig) configs.get(0);
        JSONObject body = callBody();
        try {
            body.put("phone", para.phone);
            body.put("callerphone", config == null ? "" : config.phone);
            body.put("mode", para.mode);
            body.put("biz", para.biz);
            body.put("ucalltype", para.ucalltype);
        } catch (JSONException e) {
            // keys are plain strings
        }
        send(OP_INVITE, body);
        event(EVENT_CONNECTING, REASON_CONNECTING, "正在连接");
        return 0;
    }

    /**
     * Takes one message as the SDK forwards it: [u16 body length][header document][body].
     * Only type-10 messages about the current call (or a new invite) change the state.
     */
    public synchronized int pub_UGoTcpRecvMsg(int len, byte[] data) {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(data, 0, len).order(ByteOrder.LITTLE_ENDIAN);
            int bodyLength = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
            buffer.position(2);
            JSONObject header = (JSONObject) readDocument(buffer, false);
            if (header.optInt("type", -1) != MSG_TYPE_CALL) {
                return 0;
            }
            String text = new String(data, buffer.position(), Math.min(bodyLength, len - buffer.position()), UTF8);
            JSONObject body = text.length() == 0 ? new JSONObject() : new JSONObject(text);
            onSignal(header.optInt("op"), body);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    private void onSignal(int op, JSONObject body) {
        String id = body.optString("callid");
        if (op == OP_INVITE) {
            if (state != STATE_WAIT) {
                JSONObject busy = new JSONObject();
                try {
                    busy.put("callid", id);
                } catch (JSONException e) {
                    // plain key
                }
                send(OP_BYE, busy);
                return;
            }
            state = STATE_INCOMING;
            callId = id;
            peerPhone = body.optString("callerphone");
            send(OP_RING, callBody());
            final Callbacks host = callbacks;
            final String incomingId = callId, caller = peerPhone, nickName = body.optString("nickname");
            if (host != null) {
                reports.execute(() -> host.onIncomingCall(incomingId, caller, nickName));
            }
            return;
        }
        if (state == STATE_WAIT || !id.equals(callId)) {
            return;
        }
        if (op == OP_RING && state == STATE_CALLING) {
            event(EVENT_RING, REASON_RING, "对方振铃");
        } else if (op == OP_ANSWER && state == STATE_CALLING) {
            state = STATE_TALKING;
            event(EVENT_TALKING, REASON_TALKING, "通话中");
        } else if (op == OP_BYE) {
            end(state == STATE_TALKING ? REASON_PEER_HANGUP : REASON_NOT_ANSWERED);
        }
    }

    public synchronized int pub_UGoAnswer() {
        if (state != STATE_INCOMING) {
            return -1;
        }
        state = STATE_TALKING;
        AudioDeviceManager.getInstance().stopRing(true);
        send(OP_ANSWER, callBody());
        event(EVENT_TALKING, REASON_TALKING, "通话中");
        return 0;
    }

    public synchronized int pub_UGoReject() {
        if (state != STATE_INCOMING) {
            return -1;
        }
        send(OP_BYE, callBody());
        end(REASON_REJECTED);
        return 0;
    }

    public synchronized int pub_UGoHangup() {
        if (state == STATE_WAIT) {
            return -1;
        }
        send(OP_BYE, callBody());
        end(REASON_LOCAL_HANGUP);
        return 0;
    }

    /** Sends one key of the dial pad; only while talking. */
    public synchronized int pub_UGoSendDTMF(char key) {
        if (state != STATE_TALKING) {
            return -1;
        }
        JSONObject body = callBody();
        try {
            body.put("dtmf", String.valueOf(key));
        } catch (JSONException e) {
            // plain key
        }
        send(OP_DTMF, body);
        return 0;
    }

    public synchronized int pub_UGoSetMute(boolean mute) {
        muted = mute;
        return 0;
    }

    public synchronized int pub_UGoSetSpeaker(boolean on) {
        speakerOn = on;
        return 0;
    }

    public synchronized boolean isMuted() {
        return muted;
    }

    public synchronized boolean isSpeakerOn() {
        return speakerOn;
    }

    private void end(int reason) {
        state = STATE_WAIT;
        callId = null;
        muted = false;
        speakerOn = false;
        AudioDeviceManager.getInstance().stopRing(true);
        AudioDeviceManager.getInstance().audioDeviceRelease();
        event(EVENT_HANGUP, reason, "通话结束");
    }

    private JSONObject callBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("callid", callId);
        } catch (JSONException e) {
            // plain key
        }
        return body;
    }

    private void send(int op, JSONObject body) {
        final Callbacks host = callbacks;
        if (host == null) {
            return;
        }
        try {
            JSONObject header = new JSONObject();
            header.put("type", MSG_TYPE_CALL);
            header.put("op", op);
            header.put("sn", ++msgSn);
            UGoAPIParam.ImPbPara head = new UGoAPIParam.ImPbPara();
            encode(header.toString(), head);
            final byte[] headBytes = head.pb_buf, bodyBytes = body.toString().getBytes(UTF8);
            reports.execute(() -> host.onSendMessage(headBytes, bodyBytes));
        } catch (JSONException e) {
            // plain keys
        }
    }

    private void event(final int type, final int reason, final String message) {
        final Callbacks host = callbacks;
        final String peer = peerPhone;
        if (host != null) {
            reports.execute(() -> host.onCallEvent(type, reason, message, peer));
        }
    }
}
