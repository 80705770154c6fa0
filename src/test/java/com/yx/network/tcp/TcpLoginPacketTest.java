/*
 * Plays the server side of one TCP login on a loopback socket. TcpManager connects and sends a
 * framed consult head. The test answers with a challenge carrying a randcode, then checks the
 * login frame that comes back: its head must have type 0 and op 1. Its body must echo the randcode
 * and carry the stored ssid as ac. Heads pass through UGoManager's header encode and decode in
 * both directions.
 */
package com.yx.network.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.gl.softphone.UGoAPIParam;
import com.gl.softphone.UGoManager;
import com.yx.common.prefs.UserPrefs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A server on this machine, speaking the frames as PacketWriter and PacketReader have them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TcpLoginPacketTest {

    @Test
    public void challengeReadByPacketReaderIsAnsweredWithALoginPack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserPrefs.getInstance().setContext(context);
        // The login body must carry this value as ac.
        UserPrefs.getInstance().setSsid(context, "the-ssid");
        // Port 0 picks a free port, the backlog of 1 suits the single client, and the server
        // listens on loopback only.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The address list is a static shared across tests, so it is cleared before this
            // server's address is added.
            TcpManager.imServerAddresses.clear();
            TcpManager.imServerAddresses.add("127.0.0.1:" + server.getLocalPort());
            assertTrue(TcpManager.getInstance().connect(context));
            Socket socket = server.accept();
            // The 10-second timeout makes a frame that never arrives fail the test rather than
            // hang it.
            socket.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());

            // The first frame starts with the int 0x23, followed by a big-endian length and the
            // encoded consult head.
            assertEquals(0x23, in.readInt());
            byte[] consult = new byte[in.readInt()];
            in.readFully(consult);
            assertEquals("4.8.1", decode(consult).getString("version"));

            // The challenge frame is two big-endian shorts for head and body length, then the
            // encoded head and the JSON body.
            byte[] head = encode("{\"type\":0,\"\":5}");
            byte[] body = "{\"randcode\":\"r-77\"}".getBytes(StandardCharsets.UTF_8);
            out.writeShort(head.length);
            out.writeShort(body.length);
            out.write(head);
            out.write(body);
            out.flush();

            // The login frame opens with an int 0. Its head's first four bytes hold the head's own
            // length in little-endian order, so the big-endian read is byte-reversed.
            assertEquals(0, in.readInt());
            int headLength = Integer.reverseBytes(in.readInt());
            // The decoder is given the head with its length prefix, so the buffer begins with
            // those four bytes. For a 40-byte head, the remaining 36 bytes are then read in at
            // offset 4.
            byte[] loginHead = ByteBuffer.allocate(headLength).order(ByteOrder.LITTLE_ENDIAN).putInt(headLength).array();
            in.readFully(loginHead, 4, headLength - 4);
            JSONObject header = decode(loginHead);
            assertEquals(0, header.getInt("type"));
            assertEquals(1, header.getInt("op"));
            // The body has no length on the wire, so it is read until it parses.
            JSONObject login = readJsonObject(in);
            assertEquals("r-77", login.getString("randcode"));
            assertEquals("the-ssid", login.getString("ac"));
        } finally {
            // TcpManager is a shared instance, so its link is closed even when an assertion fails.
            TcpManager.getInstance().disconnect();
        }
    }

    private static byte[] encode(String json) {
        UGoAPIParam.ImPbPara para = new UGoAPIParam.ImPbPara();
        UGoManager.getInstance().pub_UgoImHeaderEncode(json, para);
        return para.pb_buf;
    }

    private static JSONObject decode(byte[] bytes) throws JSONException {
        UGoAPIParam.ImPbPara para = new UGoAPIParam.ImPbPara();
        para.pb_buf = bytes;
        // The decoder is told the whole array is the buffer.
        para.pb_length = bytes.length;
        return new JSONObject(UGoManager.getInstance().pub_UgoImHeaderDecode(para));
    }

    /** The body has no length on the wire: read until the bytes form one JSON object. */
    private static JSONObject readJsonObject(DataInputStream in) throws Exception {
        StringBuilder text = new StringBuilder();
        while (true) {
            text.append((char) in.readUnsignedByte());
            // Parsing is tried only after a closing brace. For {"a":{"b":1}}, the first brace
            // fails to parse and reading goes on until the second one.
            if (text.charAt(text.length() - 1) == '}') {
                try {
                    return new JSONObject(text.toString());
                } catch (JSONException incomplete) {
                    // keep reading
                }
            }
        }
    }
}
