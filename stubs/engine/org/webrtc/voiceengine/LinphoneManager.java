// Stand-in for the device's VoIP engine (its proximity handling): while a call screen is shown, covering
// the proximity sensor hides its content so a cheek cannot press buttons.
package org.webrtc.voiceengine;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class LinphoneManager {

    private static final LinphoneManager INSTANCE = new LinphoneManager();

    private final Map<Activity, SensorEventListener> listeners = new HashMap<Activity, SensorEventListener>();

    public static LinphoneManager getInstance() {
        return INSTANCE;
    }

    public synchronized void startProximitySensorForActivity(final Activity activity) {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (sensor == null || listeners.containsKey(activity)) {
            return;
        }
        final float range = sensor.getMaximumRange();
        SensorEventListener listener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                boolean near = event.values.length > 0 && event.values[0] < range;
                View content = activity.getWindow().getDecorView();
                content.setVisibility(near ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        listeners.put(activity, listener);
        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public synchronized void stopProximitySensorForActivity(Activity activity) {
        SensorEventListener listener = listeners.remove(activity);
        if (listener != null) {
            SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(listener);
            activity.getWindow().getDecorView().setVisibility(View.VISIBLE);
        }
    }
}
