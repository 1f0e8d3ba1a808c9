/*
 * Writes one second of a 440 Hz mono 16-bit tone to a WAV file and runs it through SoundTouch
 * twice, checking the written frame counts. Doubling the tempo should halve the length, and a
 * pitch shift should keep it. Converting a file that does not exist must return a nonzero code.
 */
package com.teltevan.renjuworld.soundtouch;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class SoundTouchTest {
    /**
     * One second at the 44100 Hz rate used below. The length tolerance FRAMES / 20 is 2205 frames,
     * or five percent.
     */
    private static final int FRAMES = 44100;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static long frames(File wav) throws Exception {
        return AudioSystem.getAudioFileFormat(wav).getFrameLength();
    }

    @Test
    public void tempoAndPitchChangeTheRecording() throws Exception {
        // Each 16-bit sample takes two bytes, written little-endian to match the signed
        // little-endian AudioFormat passed to AudioSystem.write.
        ByteBuffer samples = ByteBuffer.allocate(FRAMES * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < FRAMES; i++) {
            // An amplitude of 8000 stays well inside the short range of -32768 to 32767, so the
            // cast never wraps.
            samples.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100.0)));
        }
        File in = folder.newFile("voice.wav");
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples.array()),
                new AudioFormat(44100, 16, 1, true, false), FRAMES), AudioFileFormat.Type.WAVE, in);

        SoundTouch faster = new SoundTouch();
        faster.setTempoRate(2.0f);
        File fast = new File(folder.getRoot(), "fast.wav");
        assertEquals(0, faster.convertFile(in.getPath(), fast.getPath()));
        assertEquals(FRAMES / 2, frames(fast), FRAMES / 20);

        SoundTouch higher = new SoundTouch();
        higher.setPitch(4);
        File high = new File(folder.getRoot(), "high.wav");
        assertEquals(0, higher.convertFile(in.getPath(), high.getPath()));
        assertEquals(FRAMES, frames(high), FRAMES / 20);

        assertNotEquals(0, higher.convertFile(new File(folder.getRoot(), "none.wav").getPath(), high.getPath()));
    }
}
