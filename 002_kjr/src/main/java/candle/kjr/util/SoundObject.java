package candle.kjr.util;

import candle.kjr.JR_Globals;

import javax.sound.sampled.AudioInputStream;

/**
 * A loaded sound: the audio stream SoundLoader read into memory.
 */
public class SoundObject {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  private AudioInputStream stream;

  public SoundObject(AudioInputStream stream) {
    this.stream = stream;
  }
}
