/*
 * Value object for one call, stored with Java serialization, so its field names and types are part
 * of the saved file format; only the sound and vibration flags have getters.
 */
package us.AlreZa.SexyVideoCall;

import java.io.Serializable;

/**
 * Call object that ActivitySettings writes to the file "Call N" and ActivityCall reads back.
 */
public class Yjnthsr implements Serializable {
    /**
     * A fixed id keeps an already saved "Call N" file readable after a recompile, provided the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String name, secondName, imageUri;
    private boolean sound, vibration, edtfgt;
    //delay in seconds, or call time in millis
    private long time;

    public Yjnthsr(String name, String secondName, String imageUri, boolean sound, boolean vibration, boolean edtfgt, long time) {
        this.name = name;
        this.secondName = secondName;
        this.imageUri = imageUri;
        this.sound = sound;
        this.vibration = vibration;
        this.edtfgt = edtfgt;
        this.time = time;
    }

    public boolean isSound() {
        return sound;
    }

    public boolean isVibration() {
        return vibration;
    }
}
