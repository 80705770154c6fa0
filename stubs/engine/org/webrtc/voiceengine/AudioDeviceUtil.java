// Stand-in for the device's VoIP engine (its audio parameter probe): reads the output sample rate and
// buffer size the platform reports and keeps them.
package org.webrtc.voiceengine;

import android.content.Context;
import android.media.AudioManager;

public class AudioDeviceUtil {

    private static final AudioDeviceUtil INSTANCE = new AudioDeviceUtil();

    private String sampleRate;
    private String framesPerBuffer;

    public static AudioDeviceUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void setAudioDeviceParam(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            sampleRate = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            framesPerBuffer = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        }
    }

    /** The kept parameters as "rate/frames", or null before setAudioDeviceParam. */
    public synchronized String getAudioParam(Context context) {
        return sampleRate == null ? null : sampleRate + "/" + framesPerBuffer;
    }
}
