package com.teltevan.renjuworld.soundtouch;

/**
 * SoundTouch audio converter class
 *
 */
@SuppressWarnings("JniMissingFunction")
public final class SoundTouch {
    static {
        System.loadLibrary("soundtouch");
    }

    /**
     * Handle of the native SoundTouch instance
     */
    long handle = 0;

    // "native" functions that are implemented on the native side

    /**
     * Allocate new SoundTouch instance on the native side.
     *
     * @return Instance handle to the native object instance.
     */
    private static final native long newInstance();

    /**
     * Call the native file processing.
     *
     * @param handle Instance handle to the native object instance.
     * @param inFileName  Input file name
     * @param outFileName Output file name
     * @return result code of the native processing
     */
    private final native int processFile(long handle, String inFileName, String outFileName);

    /**
     * Sets new pitch shift in semitones.
     *
     * @param handle    Instance handle to the native object instance.
     * @param pitchSemi New control value.
     */
    private final native void setPitchSemiTones(long handle, float pitchSemi);

    /**
     * Sets new tempo control value.
     *
     * @param handle Instance handle to the native object instance.
     * @param newTempo New control value.
     */
    private final native void setTempo(long handle, float newTempo);

    // Constructor
    public SoundTouch() {
        // The handle is stored once here and passed to every native call; it is never released by
        // this class.
        handle = newInstance();
    }

    /**
     * Returns the native result code unchanged; its meaning is defined on the native side.
     */
    public int convertFile(String inFileName, String outFileName) {
        return processFile(handle, inFileName, outFileName);
    }

    /**
     * The value is in semitones, passed straight to the native instance.
     */
    public void setPitch(float pitch) {
        setPitchSemiTones(handle, pitch);
    }

    public void setTempoRate(float tempo) {
        setTempo(handle, tempo);
    }

}
