package candle.fw.pres;

import candle.fw.resources.KfwImageBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.webrenderer.swing.BrowserFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.text.BreakIterator;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Splash screen.
 *
 * Creates a window that displays a specified image for a given number of
 * seconds or, with no delay, until the user clicks the mouse or presses any key.
 */
public class Splash
        extends Window implements KeyListener, MouseListener {
    /**
     * Trace unit for this class; every traced method below opens a Function from it and closes it
     * before returning.
     */
    static Unit unit = new Unit("Splash", "candle.fw.pres", "1.5.1.4");

    private Container _frame = null;
    private Image     _image = null;
    private Image     _ani_image = null;
    private Timer     _timer = null;
    private ActionListener _callbackListener = null;
    private ActionListener _timerListener = null;
    private String    _licenseId = null;

    private boolean   _preqsLoaded = false;
    private static final int DEFAULT_DELAY  = 2;  // seconds
    private static final URL ANIMATION_URL  = KfwImageBundle.class.getResource("images/progressLine.gif");

    /**
     * Construct a splash window. Using the specified <code>Container</code> and
     * <code>Image</code> objects. Specify the display time. If the delay is 0,
     * the splash will be displayed until the user clicks or presses a key.
     *
     * @param c 	parent container.
     * @param i 	image to display.
     * @param delay	time to display in seconds.
     * @param callback	the callback to run at completion of splash
     * @param licenseId	Additional information to be added to the splash
     */
    public Splash(Container c, Image i, int delay, ActionListener callback, String licenseId) {
        super(WindowAdapter.getFrame(c));
        Function uniFn = unit.entry(entryOf.Public, "Splash(Container,Image,int,ActionListener,String");

        _callbackListener = callback;

        // A positive delay means a timed splash that closes itself; zero or less means a splash
        // the user dismisses with a key or click.
        if (delay > 0) {
            _timerListener = new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent ev) {
                    // The splash closes only on a tick after the browser component has loaded.
                    // Until then the timer is restarted, so with a delay of 2 it is checked every
                    // 2000 ms and always shows for at least 2 s.
                    if(_preqsLoaded) {
                        terminate();
                    } else {
                        _timer.restart();
                    }
                }
            };

            // Swing Timer takes milliseconds, so a delay of 2 gives 2000 ms.
            _timer = new Timer(delay * 1000, _timerListener);
        }

        Dimension screenDims = getToolkit().getScreenSize();
        // Image.getWidth/getHeight return -1 until the size is known, so the image should be fully
        // loaded before construction.
        Dimension windowSize = new Dimension( i.getWidth(this), i.getHeight(this) );

        _frame     = c;
        _image     = i;
        _licenseId = licenseId;

        // Clamping to the screen keeps the centring offsets from going negative. A 1200-wide image
        // on a 1024-wide screen gives width 1024 and x 0.
        if ( windowSize.height > screenDims.height ) {
            windowSize.height = screenDims.height;
        }
        if ( windowSize.width  > screenDims.width  ) {
            windowSize.width  = screenDims.width;
        }

        this.setSize( windowSize );

        // Centres the window. A 400x300 image on a 1024x768 screen is placed at (312, 234).
        this.setLocation( (screenDims.width -windowSize.width)/2, (screenDims.height - windowSize.height)/2 );

        if (delay > 0) {
            _timer.start();
            // The progress animation is only shown on a timed splash.
            _ani_image = (new ImageIcon(ANIMATION_URL)).getImage();
        } else {
            // Listeners are only added on an untimed splash, so a timed one cannot be dismissed by
            // key or click.
            addKeyListener(this);
            addMouseListener(this);
        }

        // The window is shown before the browser load below, so the splash is visible while the
        // constructor blocks on it.
        this.setVisible(true);

        if (delay <= 0) {
            // focus is needed to receive the mouse/key events that dismiss the splash
            requestFocus();
        }

        {
            // Load the browser component while the splash is showing; the timer
            // only dismisses the splash once this has completed.
            BrowserFactory.spawnMozilla().getComponent();

            // This is set only after getComponent() returns. Timer ticks that arrive earlier just
            // restart the timer.
            _preqsLoaded = true;

        }

        uniFn.exit();
    }

    /**
     * Construct a splash window. Using the specified <code>Container</code> and <code>Image</code> objects.
     * (calls main constructor)
     *
     * @param c 	parent container.
     * @param i image to display.
     * @param delay	time to display.
     * @param callback	the callback to run at completion of splash
     */
    public Splash(Container c, Image i, int delay, ActionListener callback) {
        this(c, i, delay, callback, (String) null);
    }

    /**
     * Construct a splash window using the specified parent Frame and the default
     * delay. (calls main constructor)
     * @param f the parent frame.
     * @param i the image to display.
     */
    public Splash(JFrame f, Image i) {
        // Uses DEFAULT_DELAY with no callback, so terminate() only hides and disposes the window.
        this(f, i, DEFAULT_DELAY, (ActionListener) null);
    }

    // Monitor event listeners for dismissal of the splash

    public void keyPressed(KeyEvent e) {
        // Any key press dismisses the splash.
        terminate();
    }

    public void keyReleased(KeyEvent e) {}

    public void keyTyped(KeyEvent e) {}

    public void mouseClicked(MouseEvent e) {
        // Any click dismisses the splash.
        terminate();
    }

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    public void mousePressed(MouseEvent e) {}

    public void mouseReleased(MouseEvent e) {}

    // Painting is always done on the EDT
    public void paint(final Graphics g) {
        if(SwingUtilities.isEventDispatchThread()) {
            _paint(g);
        } else {
            // queue the painting on the EDT
            SwingUtilities.invokeLater( new Runnable() {
                    public void run() {
                        _paint(g);
                    }
                } );
        }
    }

    // simply omitting the erasure of the background
    // reduces flicker in the splash
    public void update(Graphics g) {
        // Skips clearing the background and the full repaint. Only the animation is redrawn over
        // the existing picture as its frames arrive.
        if(_ani_image != null) {
            // This position must match the one used in _paint.
            g.drawImage(_ani_image, 1, 228, this);
        }
    }

    private void _paint(Graphics g) {
        Function uniFn = unit.entry(entryOf.Private, "_paint(Graphics)");

        // This is the window's size, not the screen's.
        Dimension screenDims = getSize();
        String defaultFont = "Dialog";
        Font fontBold  = new Font(defaultFont, Font.BOLD, 14);
        Font font12    = new Font(defaultFont, Font.PLAIN, 12);
        String strVersion = null;
        String strBuild   = null;

        // The image is drawn first so the text lands on top of it.
        g.drawImage(_image, 0, 0, this);
        g.setColor(Color.black);

        g.setFont(fontBold);

        // The version and build come from the client.version and client.build system properties.
        // If a property is unset, null is passed to the format.
        strVersion = FixMessageFormat.format(ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_VERSION_LABEL"), new Object[] { System.getProperty("client.version") });

        strBuild = FixMessageFormat.format(ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_BUILD_LABEL"), new Object[] { System.getProperty("client.build") });

        // The text starts at the horizontal centre rather than being centred on it. A 400-wide
        // window puts it at x 200.
        g.drawString(strBuild, (screenDims.width)/2, 70);

        g.setFont(font12);

        g.drawString(strVersion, (screenDims.width)/2, 90);

        if (_ani_image != null) {
            g.drawImage(_ani_image, 1, 228, this);
        }

        uniFn.exit();
    }

    // Draws the text word-wrapped to the given width and returns the last line
    public String formatText(Graphics g, String textToBeFormatted, Font inputFont, int width ) {
        Function uniFn = unit.entry(entryOf.Public,"formatText(textToBeFormatted)");
        BreakIterator bi = BreakIterator.getWordInstance();

        bi.setText(textToBeFormatted);
        FontMetrics fm = this.getFontMetrics(inputFont);
        // Lines are drawn at x 20, starting at y 243 and stepping 13, so the rows are at 243, 256,
        // 269 and so on.
        int lineHeight = 13;
        int offset = 230+lineHeight;
        int start = bi.first();
        int currentLineWidth = 0;
        StringBuffer c = new StringBuffer(64);
        StringBuffer b = new StringBuffer(64);

        // c holds the line being measured and b the text drawn so far. When adding a word makes c
        // wider than the limit, b is drawn and the new line starts with that word.
        for(int end = bi.next(); end != BreakIterator.DONE; end = bi.next() ) {

            String str = textToBeFormatted.substring(start, end);
            c.append( str );
            currentLineWidth = SwingUtilities.computeStringWidth(fm, c.toString() );

            // If the first word alone is wider than the limit, an empty line is drawn before it.
            if ( currentLineWidth > width ) {
                c  = new StringBuffer( str );
                g.drawString( b.toString(), 20, offset);
                offset = offset +lineHeight; // next vertical position

                //reset the buffer
                b.setLength(0);

            }
            b.append( str );
            start = end;
        }
        // The remaining text is drawn here. Empty input draws an empty string at y 243 and returns
        // "".
        g.drawString(b.toString(),20, offset);
        uniFn.exitFunction(b.toString());
        return (b.toString());
    }

    /**
     * Clean up
     */
    private void terminate() {
        Function uniFn = unit.entry(entryOf.Private, "terminate()");

        // The timer is stopped first so no later tick can call terminate again.
        stopTimer();

        // The window is hidden and input detached before the callback, so the callback runs with
        // the splash gone.
        this.setVisible(false);
        removeMouseListener(this);
        removeKeyListener(this);

        _image    = null;

        _frame    = null;

        if(_callbackListener != null) {
            // The callback receives id 0 and a null command, and runs on the thread that called
            // terminate.
            _callbackListener.actionPerformed( new ActionEvent( this, 0, null ) );
        }

        // Walk all components and remove their input context notifiers

        Component[] comps = this.getComponents();
        // Input-context notifiers are removed from each child and then the window, before
        // removeNotify and dispose release the native peer.
        for(int idx=0; idx<comps.length; ++idx) {
            if(comps[idx] != null) {
                getInputContext().removeNotify(comps[idx]);
            }
        }
        getInputContext().removeNotify(this);

        removeNotify();
        dispose();

        uniFn.exit();
    }

    /**
     * Disable the timer, if present
     */
    private void stopTimer() {
        // Clearing the fields makes a second call a no-op.
        if (_timer != null) {
            _timer.stop();

            if(_timerListener != null) {
                _timer.removeActionListener(_timerListener);
            }

            _timer = null;
            _timerListener = null;
        }
    }
}
