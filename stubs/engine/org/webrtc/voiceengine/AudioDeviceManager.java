// Stand-in for the device's VoIP engine (its audio device layer): ringing, device occupation and call
// volume kept as plain state; no sound is played.
package org.webrtc.voiceengine;

public class AudioDeviceManager {

    public static final int MAX_VOLUME_STEP = 10;

    private static final AudioDeviceManager INSTANCE = new AudioDeviceManager();

    private boolean initialised;
    private boolean ringing;
    private boolean occupied;
    private int occupyMode = -1;
    private int volumeStep = MAX_VOLUME_STEP / 2;

    public static AudioDeviceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        initialised = true;
    }

    /** Takes the audio device for a call in the given mode. */
    public synchronized void audioDeviceOccupy(int mode) {
        occupied = true;
        occupyMode = mode;
    }

    /** Gives the device back when a call ends. */
    public synchronized void audioDeviceRelease() {
        occupied = false;
        occupyMode = -1;
    }

    public synchronized void startRing(boolean loop) {
        ringing = true;
    }

    public synchronized void stopRing(boolean release) {
        ringing = false;
    }

    public synchronized boolean isRinging() {
        return ringing;
    }

    public synchronized int volumeStep() {
        return volumeStep;
    }

    public synchronized void raiseUpVolumeScaled() {
        if (volumeStep < MAX_VOLUME_STEP) {
            volumeStep++;
        }
    }

    public synchronized void turnDownVolumeScaled() {
        if (volumeStep > 0) {
            volumeStep--;
        }
    }
}
