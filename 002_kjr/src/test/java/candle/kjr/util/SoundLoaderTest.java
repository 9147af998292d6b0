package candle.kjr.util;

import static org.junit.Assert.*;

import candle.kjr.resources.KjrImageBundle;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.After;
import org.junit.Test;

public class SoundLoaderTest {

  private File written;

  /** Writes a short silent WAV at path under the classpath folder of the test classes. */
  private void writeWav(String path) throws Exception {
    File root = new File(SoundLoaderTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    written = new File(root, path);
    written.getParentFile().mkdirs();
    AudioFormat fmt = new AudioFormat(8000f, 8, 1, true, false);
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[800]), fmt, 800),
        AudioFileFormat.Type.WAVE, written);
  }

  @After
  public void removeWav() {
    if (written != null)
      written.delete();
  }

  /** A bundle's sound loads through the peer call, and later calls get the cached object. */
  @Test
  public void soundLoadedThroughBundleAndCached() throws Exception {
    writeWav("candle/kjr/resources/kjrtest.wav");
    SoundLoader loader = new SoundLoader();
    Object sound = loader.load(KjrImageBundle.getBundle(), "kjrtest.wav", SoundObject.class);
    assertTrue(sound instanceof SoundObject);
    written.delete();
    assertSame(sound, loader.getSound("/candle/kjr/resources/kjrtest.wav"));
    assertSame(sound, loader.getSound("candle/kjr/resources", "kjrtest.wav"));
  }

  /** A sound not found gives null and is not cached, so it loads once the file is there. */
  @Test
  public void missingSoundIsRetried() throws Exception {
    SoundLoader loader = new SoundLoader();
    assertNull(loader.getSound("kjrtest/late.wav"));
    writeWav("kjrtest/late.wav");
    assertNotNull(loader.getSound("kjrtest/late.wav"));
  }

  /** A name that differs from the file only in case is found through its lowercase form. */
  @Test
  public void nameFoundInLowerCase() throws Exception {
    writeWav("kjrtest/beep.wav");
    assertNotNull(new SoundLoader().getSound("KjrTest/Beep.WAV"));
  }
}
