package candle.kjr.util;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * Plays sound files: a file of that path, else a sound of that name in the kjr resource folder
 * (candle/kjr/resources, where the default sound lies), read through SoundLoader.
 */
public class SoundManager {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

    static Unit unit = new Unit("SoundManager", "candle.kjr.util", "1.0");

    /** The resource folder of the shipped sounds. */
    public static final String SOUND_FOLDER = "candle/kjr/resources";

    private static final SoundLoader loader = new SoundLoader();

    /** The sound of that file path or resource name, or null when there is none or it is no sound. */
    public static AudioInputStream getSound(String name) {
        Function f = unit.entry(entryOf.Public, "getSound(String)");
        AudioInputStream sound = null;
        try {
            InputStream in = new File(name).isFile() ? new FileInputStream(name)
                : SoundManager.class.getResourceAsStream("/" + SOUND_FOLDER + "/" + name);
            if (in != null)
                sound = loader.getSoundFromFile(in);
        } catch (Exception e) {
            if (f.isTracing(classOf.Error))
                f.print("Cannot read sound " + name + ": " + e);
        }
        return f.exitFunction(sound);
    }

    /**
     * Plays the sound; with inBackground returns at once, else when it has played. False when the
     * sound is not found or there is no audio device to play it on.
     */
    public static boolean playSound(String name, boolean inBackground) {
        Function f = unit.entry(entryOf.Public, "playSound(String,boolean)");
        AudioInputStream sound = getSound(name);
        if (sound == null)
            return f.exitFunction(false);
        try {
            final Clip clip = AudioSystem.getClip();
            clip.open(sound);
            clip.addLineListener(new LineListener() {
                public void update(LineEvent e) {
                    if (e.getType() == LineEvent.Type.STOP)
                        clip.close();
                }
            });
            clip.start();
            if (!inBackground) {
                clip.drain();
                clip.close();
            }
            return f.exitFunction(true);
        } catch (Exception e) {
            if (f.isTracing(classOf.Error))
                f.print("Cannot play sound " + name + ": " + e);
            return f.exitFunction(false);
        }
    }
}
