// Stand-in for the calling service's TCP long connection (one client link), speaking the framing the SDK
// reads and writes: consult, op-5 challenge, login pack and login result, heartbeats, kick (op 6) and
// heartbeat request (op 8). Headers go through the engine stand-in's codec, with the keys the SDK uses.
// Call signalling (type 10) is relayed to and from the other party, whom the link plays: a number the
// user dials rings at once and answers or hangs up when told; a call it places rings the user.
package standin.calling;

import com.gl.softphone.UGoAPIParam;
import com.gl.softphone.UGoManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class Link {

    /** A client frame other than a login or a heartbeat (for example call signalling, type 10). */
    public record Frame(JSONObject header, byte[] body) {
    }

    /** Login results: accepted, challenge not answered (log in again), token unknown, ssid expired. */
    static final int LOGIN_OK = 0, LOGIN_AGAIN = 3, TOKEN_REFUSED = 11, TOKEN_EXPIRED = 12;

    private final CallingServer server;
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    private final AtomicInteger heartbeats = new AtomicInteger();
    private final BlockingQueue<Frame> frames = new LinkedBlockingQueue<>();
    private volatile JSONObject consult;
    private volatile String token = "", account;
    private volatile int loginResult = -1;
    private volatile boolean closed;
    private volatile String callId;
    private String randcode = "";

    Link(CallingServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        this.in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        this.out = socket.getOutputStream();
    }

    /** The consult packet's JSON (phone, version, netmode, ...), or null before it came. */
    public JSONObject consult() {
        return consult;
    }

    /** The sales loginid or SMS-login phone the link logged in as; null until a login is accepted. */
    public String account() {
        return account;
    }

    public String token() {
        return token;
    }

    /** The last login result sent, -1 before any. */
    public int loginResult() {
        return loginResult;
    }

    public boolean loggedIn() {
        return loginResult == LOGIN_OK && !closed;
    }

    /** True once the client closed the link (or it was dropped). */
    public boolean closed() {
        return closed;
    }

    public int heartbeats() {
        return heartbeats.get();
    }

    /** Client frames other than logins and heartbeats, in arrival order. */
    public BlockingQueue<Frame> frames() {
        return frames;
    }

    /** Op 6: the account was signed in elsewhere; the client logs out. */
    public void kick() {
        send(header(0, 6), new byte[0]);
    }

    /** Op 8: the server missed a heartbeat; the client sends one. */
    public void requestHeartbeat() {
        send(header(0, 8), new byte[0]);
    }

    /** Calls the user from callerPhone (signalling op 1); returns the call's id. */
    public String placeCall(String callerPhone) {
        callId = "in" + server.randomDigits(8);
        sendCall(UGoManager.OP_INVITE, callerPhone);
        return callId;
    }

    /** The other party answers the call (op 3). */
    public void answer() {
        sendCall(UGoManager.OP_ANSWER, null);
    }

    /** The other party hangs up (op 4). */
    public void hangUp() {
        sendCall(UGoManager.OP_BYE, null);
        callId = null;
    }

    private void sendCall(int op, String callerPhone) {
        try {
            JSONObject body = new JSONObject().put("callid", callId);
            if (callerPhone != null) {
                body.put("callerphone", callerPhone);
            }
            send(new JSONObject().put("type", UGoManager.MSG_TYPE_CALL).put("op", op),
                    body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's side of a call: a dial rings the number at once, a bye ends the call. */
    private void callSignal(int op, byte[] body) throws JSONException {
        String id = body.length == 0 ? "" : new JSONObject(new String(body, StandardCharsets.UTF_8)).optString("callid");
        if (op == UGoManager.OP_INVITE) {
            callId = id;
            sendCall(UGoManager.OP_RING, null);
        } else if (op == UGoManager.OP_BYE && id.equals(callId)) {
            callId = null;
        }
    }

    /** Closes the link from the server's side. */
    public void drop() {
        closed = true;
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** Sends one frame: u16 header length, u16 body length, header (engine codec), body. */
    public void send(JSONObject header, byte[] body) {
        UGoAPIParam.ImPbPara para = new UGoAPIParam.ImPbPara();
        UGoManager.getInstance().pub_UgoImHeaderEncode(header.toString(), para);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        try {
            DataOutputStream data = new DataOutputStream(frame);
            data.writeShort(para.pb_buf.length);
            data.writeShort(body.length);
            data.write(para.pb_buf);
            data.write(body);
            write(frame.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A type-0 header as the SDK reads it: the op (and the body flags) under the empty key. */
    static JSONObject header(int type, int op) {
        try {
            return new JSONObject().put("type", type).put("", op);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void write(byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }

    void run() {
        try {
            if (in.readInt() != 0x23) {
                return;
            }
            byte[] consultBytes = new byte[in.readInt()];
            in.readFully(consultBytes);
            consult = new JSONObject(decode(consultBytes));
            randcode = server.randomDigits(8);
            send(header(0, 5), new JSONObject().put("randcode", randcode).toString().getBytes(StandardCharsets.UTF_8));
            while (in.readInt() == 0) {
                if (!headerFollows()) {
                    heartbeats.incrementAndGet();
                    if (server.answersHeartbeats()) {
                        write(new byte[4]);
                    }
                    continue;
                }
                JSONObject head = readHeader();
                byte[] body = readJsonBody();
                if (head.optInt("type", -1) == 0 && head.optInt("op") == 1) {
                    login(new JSONObject(new String(body, StandardCharsets.UTF_8)));
                } else {
                    frames.add(new Frame(head, body));
                    if (head.optInt("type", -1) == UGoManager.MSG_TYPE_CALL) {
                        callSignal(head.optInt("op"), body);
                    }
                }
            }
        } catch (IOException | JSONException | RuntimeException e) {
            // the link ended or sent what this protocol does not have
        } finally {
            drop();
        }
    }

    /** The login pack: its ac must be an accepted token and its randcode the challenge's. */
    private void login(JSONObject body) throws IOException, JSONException {
        String ac = body.optString("ac");
        String who = server.accountFor(ac);
        int result = !randcode.equals(body.optString("randcode")) ? LOGIN_AGAIN
                : who != null ? LOGIN_OK : server.expired(ac) ? TOKEN_EXPIRED : TOKEN_REFUSED;
        if (result == LOGIN_OK) {
            token = ac;
            account = who;
        }
        loginResult = result;
        // op 1 under the empty key also sets the compressed and encoded flags: gzip of the Base64 text
        byte[] text = Base64.getEncoder().encode(new JSONObject().put("result", result).toString().getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(text);
        }
        send(header(0, 1), zipped.toByteArray());
    }

    /**
     * After four zero bytes: a heartbeat is just those, a pack goes on with its header, whose first
     * four bytes (its little-endian length) are never below 5. The client writes each message at once.
     */
    private boolean headerFollows() throws IOException {
        if (in.available() < 4) {
            return false;
        }
        in.mark(4);
        int length = Integer.reverseBytes(in.readInt());
        in.reset();
        return length >= 5;
    }

    private JSONObject readHeader() throws IOException, JSONException {
        in.mark(4);
        int length = Integer.reverseBytes(in.readInt());
        in.reset();
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new JSONObject(decode(bytes));
    }

    /** The body carries no length: it is one JSON object (or nothing), read to its closing brace. */
    private byte[] readJsonBody() throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in.available() == 0) {
            return body.toByteArray();
        }
        in.mark(1);
        if (in.read() != '{') {
            in.reset();
            return body.toByteArray();
        }
        body.write('{');
        int depth = 1;
        boolean inString = false, escaped = false;
        while (depth > 0) {
            int c = in.readUnsignedByte();
            body.write(c);
            if (escaped) {
                escaped = false;
            } else if (inString) {
                escaped = c == '\\';
                inString = c != '"';
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
            }
        }
        return body.toByteArray();
    }

    private static String decode(byte[] bytes) throws JSONException {
        UGoAPIParam.ImPbPara para = new UGoAPIParam.ImPbPara();
        para.pb_buf = bytes;
        para.pb_length = bytes.length;
        String json = UGoManager.getInstance().pub_UgoImHeaderDecode(para);
        if (json == null) {
            throw new JSONException("not a header document");
        }
        return json;
    }
}
