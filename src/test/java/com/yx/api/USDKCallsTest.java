/*
 * Robolectric tests of the calling SDK's outgoing and incoming calls, placed the way the app
 * places them through USDKCommonManager, against a calling server reached over a Link and the
 * UGoManager engine. Outgoing tests dial, read the INVITE frame the client sends on the link,
 * build the call screen from the intent the SDK started and drive it; incoming tests have the link
 * place a call and answer or reject it on the screen the SDK opens. Each dial callback is recorded
 * as "name(code)" in events, so a test can await one state or compare the whole sequence. The main
 * looper is idled by hand so the SDK's delayed steps run, and after each test any call still open
 * on the engine is hung up.
 */
package com.yx.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;

import com.gl.softphone.UGoManager;
import com.yx.activity.USDKCallbackActivity;
import com.yx.activity.USDKInCallActivity;
import com.yx.activity.USDKOutCallActivity;
import com.yx.api.dial.USDKIDialParam;
import com.yx.api.dial.USDKIDialStateCallback;
import com.yx.common.prefs.UserPrefs;
import com.yx.crm.USDKCrmAppCallbackData;
import com.yx.usdk.call.dial.USDKDialManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSensor;
import org.webrtc.voiceengine.AudioDeviceManager;

import standin.calling.CallingServer;
import standin.calling.Link;

/** The calling SDK's call jobs, as the app dials through USDKCommonManager, on both stand-ins and the engine stand-in. */
public class USDKCallsTest extends USDKTestCase {
    /**
     * Op values compared with the "op" field of a frame header in nextFrame.
     */
    private static final int INVITE = 1, RING = 2, ANSWER = 3, BYE = 4, DTMF = 5;
    /**
     * Copy-on-write, so contains and equals inside an await can iterate while a callback appends.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * The engine is a single instance shared by all tests, which is why noCallLeftOpen resets it.
     */
    private final UGoManager engine = UGoManager.getInstance();

    @After
    public void noCallLeftOpen() {
        // Any state other than STATE_WAIT means a call is still open; hanging it up lets the next
        // test dial from the waiting state.
        if (engine.pub_UGoGetState() != UGoManager.STATE_WAIT) {
            engine.pub_UGoHangup();
        }
    }

    @Test
    public void aVoipDialShowsEachStateTheTalkTimeWhoIsCalledAndTheCrmNoteAndTellsTheApp() throws Exception {
        Link link = signedIn();
        // With CRM enabled on the brand, the screen asks the app's notice for a note, which is
        // built here from the role and caller phone the SDK passes in.
        brand(b -> b.crm = 1);
        USDKCommonManager.setUSDKCrmNotice((data, answer) ->
                answer.onCrmAppCallback(new USDKCrmAppCallbackData("role " + data.getRole() + " " + data.getCallerPhone())));
        USDKOutCallActivity screen = dial(link, "13800000003").get();
        // dial has already waited for the ring and idled 2 s, so the ring state is shown.
        assertEquals("对方振铃( 98 )", text(screen, R.id.uxin_call_sdk_message));
        assertEquals("role 1 13800000001", text(screen, R.id.uxin_call_sdk_crm));
        // The callee's name and picture are looked up after the screen opens, so both are awaited.
        await(() -> "李娜".equals(text(screen, R.id.uxin_call_sdk_name)));
        awaitPicture(screen);

        link.answer();
        await(() -> events.contains("onTalking(0)") && "00:00".equals(text(screen, R.id.uxin_call_sdk_time)));
        // Each poll moves the clock on one second until the timer reads 00:01.
        await(() -> {
            idle(Duration.ofSeconds(1));
            return "00:01".equals(text(screen, R.id.uxin_call_sdk_time));
        });

        // Hanging up on the screen sends a BYE frame; the screen then closes after its delay,
        // showing the end code.
        screen.findViewById(R.id.uxin_call_sdk_hangup).performClick();
        nextFrame(link, BYE);
        awaitClosed(screen);
        assertEquals("通话结束( 4102 )", text(screen, R.id.uxin_call_sdk_message));
        // Exactly four callbacks, in this order, reach the app for the whole call.
        assertEquals(Arrays.asList("onConnecting(97)", "onRing(98)", "onTalking(0)", "onHangUp(4102)"), events);
    }

    @Test
    public void aDialWhileTheLinkIsDownWaitsForTheNextLoginAndThenGoesOut() throws Exception {
        Link first = signedIn();
        // Dropping the link logs the SDK client out, which is awaited before dialling.
        first.drop();
        await(() -> !USDKCommonManager.isUxinClientIsLogin(app));
        // The call screen is still started, but the engine stays waiting because nothing can be
        // placed until the client logs in again.
        USDKCommonManager.dialPhoneByUxinSDK(app, param("13900000001"), recorder());
        assertEquals(USDKOutCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(UGoManager.STATE_WAIT, engine.pub_UGoGetState());

        // On the next login the held dial goes out as the first INVITE on the new link.
        Link link = awaitLogin("sales1");
        assertEquals("13900000001", nextFrame(link, INVITE).getString("phone"));
        await(() -> events.contains("onRing(98)"));
        // No screen was built here, so the hang-up is sent as a dial manager event.
        USDKDialManager.getInstance().onDialEvent(USDKDialManager.ACTIVITY_ACTION_HANGUP);
        await(() -> events.contains("onHangUp(4102)"));
    }

    @Test
    public void theCallbackRouteAsksTheServiceToCallBackAndShowsTheAnswer() {
        signIn("sales1");
        await(() -> UserPrefs.getInstance().hasSsid(app));
        // The brand's call type is set to 3 before the network is switched to 2G.
        brand(b -> b.calltype = 3);
        // on a 2G network the brand's route 3 is a callback
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE,
                true, NetworkInfo.State.CONNECTED));
        USDKIDialParam recorded = param("13900000001");
        // Asking for a recording shows up as tapeflag 1 in the callback request.
        recorded.setNeedRecord(true);
        USDKCommonManager.dialPhoneByUxinSDK(app, recorded, recorder());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(USDKCallbackActivity.class.getName(), intent.getComponent().getClassName());
        USDKCallbackActivity screen = Robolectric.buildActivity(USDKCallbackActivity.class, intent).setup().get();
        await(() -> "回拨成功，请留意来电".equals(text(screen, R.id.uxin_call_sdk_callback_status)));
        // The server's first callback request carries the route as mt and the recording flag as
        // tapeflag.
        Map<String, String> request = calling.callbackRequests().get(0);
        assertEquals("3", request.get("mt"));
        assertEquals("1", request.get("tapeflag"));
        awaitClosed(screen);
    }

    @Test
    public void withoutANetworkTheCallGoesThroughTheSystemDialerOnceConfirmed() {
        signIn("sales1");
        await(() -> UserPrefs.getInstance().hasSsid(app));
        // The dial is given an activity here, the context the system-call confirmation is shown
        // on.
        LoginActivity host = Robolectric.setupActivity(LoginActivity.class);
        // A null active network means no network at all.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        USDKCommonManager.dialPhoneByUxinSDK(host, param("13900000001"), recorder());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("通过系统电话呼叫 \n13900000001", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click posts its work; idling the main looper lets the callback and the dialer intent
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onSystemCall(0)"), events);
        assertEquals(Uri.parse("tel:13900000001"), shadowOf(host).getNextStartedActivity().getData());
    }

    @Test
    public void theDialsChecksReachOnFail() {
        // This first dial is made before any sign-in.
        USDKCommonManager.dialPhoneByUxinSDK(app, param("13900000001"), recorder());
        signIn("sales1");
        await(() -> UserPrefs.getInstance().hasSsid(app));
        // An empty number, then a negative talk limit, then a plain dial, each after sign-in.
        USDKCommonManager.dialPhoneByUxinSDK(app, param(""), recorder());
        USDKIDialParam negative = param("13900000001");
        negative.setLimitTalkTime(-1);
        USDKCommonManager.dialPhoneByUxinSDK(app, negative, recorder());
        USDKCommonManager.dialPhoneByUxinSDK(app, param("13900000001"), recorder());
        // Each of the four dials fails with its own code in the same order, and none starts a call
        // screen.
        assertEquals(Arrays.asList("onFail(2)", "onFail(102)", "onFail(104)", "onFail(110)"), events);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anIncomingCallRingsShowsWhoCallsAndTheCrmNoteAndCanBeRejectedOrAnsweredAndHungUp() throws Exception {
        Link link = signedIn();
        brand(b -> b.crm = 1);
        // For an incoming call the SDK passes role 2.
        USDKCommonManager.setUSDKCrmNotice((data, answer) -> answer.onCrmAppCallback(new USDKCrmAppCallbackData("role " + data.getRole())));
        USDKInCallActivity screen = incoming(link, "13800000004").get();
        assertTrue(AudioDeviceManager.getInstance().isRinging());
        // The CRM note arrives after a delay; idling 2 s lets it reach the screen.
        idle(Duration.ofSeconds(2));
        assertEquals("role 2", text(screen, R.id.uxin_call_sdk_crm));
        await(() -> "王强".equals(text(screen, R.id.uxin_call_sdk_name)));
        awaitPicture(screen);
        // Hanging up before answering rejects the call, which shows its own message and sends a
        // BYE frame.
        screen.findViewById(R.id.uxin_call_sdk_hangup).performClick();
        assertEquals("已拒接", text(screen, R.id.uxin_call_sdk_message));
        nextFrame(link, BYE);
        awaitClosed(screen);

        USDKInCallActivity second = incoming(link, "13800000004").get();
        // Answering sends an ANSWER frame, hides the answer button and stops the ring.
        second.findViewById(R.id.uxin_call_sdk_answer).performClick();
        nextFrame(link, ANSWER);
        await(() -> second.findViewById(R.id.uxin_call_sdk_answer).getVisibility() == View.GONE);
        assertFalse(AudioDeviceManager.getInstance().isRinging());
        second.findViewById(R.id.uxin_call_sdk_hangup).performClick();
        assertEquals("已挂断", text(second, R.id.uxin_call_sdk_message));
        nextFrame(link, BYE);
        awaitClosed(second);
        // No dial callback is registered for incoming calls, so nothing is recorded.
        assertTrue(events.isEmpty());
    }

    @Test
    public void theOutgoingCallScreensControlsReachTheEngine() throws Exception {
        Link link = signedIn();
        Sensor proximity = proximitySensor();
        ActivityController<USDKOutCallActivity> controller = dial(link, "13900000001");
        USDKOutCallActivity screen = controller.get();
        // Pausing the screen while ringing posts notification 12289, and resuming removes it; once
        // talking the id is 12290.
        controller.pause();
        assertNotNull(notifications().getNotification(12289));
        controller.resume();
        assertNull(notifications().getNotification(12289));

        link.answer();
        await(() -> events.contains("onTalking(0)"));
        assertControls(screen, proximity);
        screen.findViewById(R.id.uxin_call_sdk_keypad).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.uxin_call_sdk_dialplate).getVisibility());
        ((ViewGroup) screen.findViewById(R.id.uxin_call_sdk_dialplate)).getChildAt(4).performClick();
        assertEquals("5", nextFrame(link, DTMF).getString("dtmf"));
        controller.pause();
        assertNotNull(notifications().getNotification(12290));
        controller.resume();
        assertNull(notifications().getNotification(12290));

        // A hang-up from the far side ends with a different code from the local hang-up in the
        // VoIP test.
        link.hangUp();
        awaitClosed(screen);
        assertEquals("通话结束( 4098 )", text(screen, R.id.uxin_call_sdk_message));
    }

    @Test
    public void theIncomingCallScreensControlsReachTheEngine() throws Exception {
        Link link = signedIn();
        Sensor proximity = proximitySensor();
        ActivityController<USDKInCallActivity> controller = incoming(link, "13900000002");
        USDKInCallActivity screen = controller.get();
        controller.pause();
        assertNotNull(notifications().getNotification(12289));
        controller.resume();
        assertNull(notifications().getNotification(12289));
        // before the answer a volume key only silences the ring
        int volume = AudioDeviceManager.getInstance().volumeStep();
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(AudioDeviceManager.getInstance().isRinging());
        assertEquals(volume, AudioDeviceManager.getInstance().volumeStep());

        // Answering shows the in-call controls, which are awaited before they are tried.
        screen.findViewById(R.id.uxin_call_sdk_answer).performClick();
        await(() -> screen.findViewById(R.id.uxin_call_sdk_controls).getVisibility() == View.VISIBLE);
        assertControls(screen, proximity);
        controller.pause();
        assertNotNull(notifications().getNotification(12290));
        controller.resume();

        link.hangUp();
        awaitClosed(screen);
        assertEquals("通话结束( 4098 )", text(screen, R.id.uxin_call_sdk_message));
    }

    /** Mute, speaker, a volume key and the proximity sensor of a call screen during a call. */
    private void assertControls(Activity screen, Sensor proximity) {
        // Each control is checked on the engine or audio device state, not on the button's look.
        screen.findViewById(R.id.uxin_call_sdk_mute).performClick();
        assertTrue(engine.isMuted());
        screen.findViewById(R.id.uxin_call_sdk_speaker).performClick();
        assertTrue(engine.isSpeakerOn());
        int volume = AudioDeviceManager.getInstance().volumeStep();
        // During a call the volume key raises the volume by one step.
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(volume + 1, AudioDeviceManager.getInstance().volumeStep());
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // With the sensor's range set to 5, a value of 0 hides the window and a value of 5 shows
        // it again.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{0}).build());
        assertEquals(View.INVISIBLE, screen.getWindow().getDecorView().getVisibility());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{5}).build());
        assertEquals(View.VISIBLE, screen.getWindow().getDecorView().getVisibility());
    }

    /** Signs sales1 in through the app (its SDK link up) and lets the app use the microphone. */
    private Link signedIn() {
        signIn("sales1");
        // The microphone permission is granted before waiting for the SDK login.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return awaitLogin("sales1");
    }

    /** Changes the brand on the stand-in and syncs it as a start of the app does. */
    private void brand(Consumer<CallingServer.Brand> change) {
        // Brand data must already be stored, so the change below is a change and not the first
        // fetch.
        await(() -> UserPrefs.getBrandData(app) != null);
        change.accept(calling.brand());
        // Registering again makes the SDK fetch the brand once more.
        USDKCommonManager.registerApp(app, APP_ID, APP_KEY);
        // Waits until both the call type and the CRM flag in the prefs match the changed brand.
        await(() -> UserPrefs.getCallType(app) == calling.brand().calltype
                && UserPrefs.hasCrmPermission(app) == (calling.brand().crm == 1));
    }

    /**
     * Dials through the SDK as the app does and opens the call screen it starts once the number rings
     * (call events from before the screen listened reach it 2 s later).
     */
    private ActivityController<USDKOutCallActivity> dial(Link link, String phone) throws Exception {
        USDKCommonManager.dialPhoneByUxinSDK(app, param(phone), recorder());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(USDKOutCallActivity.class.getName(), intent.getComponent().getClassName());
        // The INVITE must carry the dialled number before the screen is built.
        assertEquals(phone, nextFrame(link, INVITE).getString("phone"));
        await(() -> events.contains("onRing(98)"));
        ActivityController<USDKOutCallActivity> controller = Robolectric.buildActivity(USDKOutCallActivity.class, intent).setup();
        // Events from before the screen listened reach it 2 s later, so the clock is moved on that
        // far.
        idle(Duration.ofSeconds(2));
        return controller;
    }

    /** The stand-in calls the user; returns the call screen the SDK opens, ringing. */
    private ActivityController<USDKInCallActivity> incoming(Link link, String from) throws Exception {
        link.placeCall(from);
        // The SDK starts the screen on its own; peek waits without taking the intent off the
        // queue.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(USDKInCallActivity.class.getName(), intent.getComponent().getClassName());
        // The client answers the incoming call with a RING frame.
        nextFrame(link, RING);
        return Robolectric.buildActivity(USDKInCallActivity.class, intent).setup();
    }

    /** The body of the link's next call frame, which must have the given op. */
    private static JSONObject nextFrame(Link link, int op) throws Exception {
        // poll takes the frame off the queue, so each call reads the next frame in order.
        await(() -> !link.frames().isEmpty());
        Link.Frame frame = link.frames().poll();
        assertEquals(op, frame.header().getInt("op"));
        // The body is decoded as UTF-8 JSON.
        return new JSONObject(new String(frame.body(), "UTF-8"));
    }

    private Sensor proximitySensor() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // A range of 5 makes a reading of 5 count as far from the sensor in assertControls.
        shadowOf(sensor).setMaximumRange(5);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(sensor);
        return sensor;
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    /** The stand-in's picture (48 px) replaced the placeholder (96 px). */
    private static void awaitPicture(Activity screen) {
        ImageView head = screen.findViewById(R.id.uxin_call_sdk_head);
        // The check assumes the head's drawable is a BitmapDrawable.
        await(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 48);
    }

    /** The screen finishes once the engine reported the hang-up and its 2 s delay ran. */
    private static void awaitClosed(Activity screen) {
        await(() -> {
            // Each poll moves the clock on one second so the delayed close can run.
            idle(Duration.ofSeconds(1));
            return screen.isFinishing();
        });
    }

    private static void idle(Duration time) {
        // Runs every main-looper task that falls due within the given time.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static USDKIDialParam param(String phone) {
        USDKIDialParam param = new USDKIDialParam();
        param.setCalledPhone(phone);
        return param;
    }

    /** The app's dial callback: each state as "name(code)". */
    private USDKIDialStateCallback recorder() {
        // Each callback appends its name and code and ignores the message.
        return new USDKIDialStateCallback() {
            @Override
            public void onFail(int code, String msg) {
                events.add("onFail(" + code + ")");
            }

            @Override
            public void onSystemCall(int code, String msg) {
                events.add("onSystemCall(" + code + ")");
            }

            @Override
            public void onConnecting(int code, String msg) {
                events.add("onConnecting(" + code + ")");
            }

            @Override
            public void onRing(int code, String msg) {
                events.add("onRing(" + code + ")");
            }

            @Override
            public void onTalking(int code, String msg) {
                events.add("onTalking(" + code + ")");
            }

            @Override
            public void onHangUp(int code, String msg) {
                events.add("onHangUp(" + code + ")");
            }
        };
    }
}
