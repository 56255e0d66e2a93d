import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The base of every test of the suite. The runner creates a test by class name, hands it the
 * MIDlet and a canvas, sets its mode, calls iterate until the run time is over, then reads the
 * results and calls cleanup.
 */
public abstract class JBGraphicsTesterGameCanvas {

    /**
     * MIDP1 graphics mode: the test draws in paint, called from the canvas.
     * @param canvas MIDP1 canvas on which the test runs
     */
    public abstract void initGraphics(TestCanvas canvas);

    /**
     * MIDP2 graphics mode: the test draws into the off-screen graphics and flushes the canvas.
     * @param graphics off-screen graphics of the canvas
     * @param canvas MIDP2 canvas on which the test runs
     * @param width canvas width
     * @param height canvas height
     */
    public abstract void initGraphics(Graphics graphics, TestGameCanvas canvas, int width, int height);

    /**
     * Sets the run mode; its two values mean what each test says.
     */
    public abstract void initMode(int mode, int subMode);

    /**
     * One step of the test.
     * @param time milliseconds elapsed since the run started
     */
    public abstract void iterate(long time);

    /**
     * In the MIDP1 mode TestCanvas calls this, and only while the runner has set the test on the
     * canvas.
     */
    public abstract void paint(Graphics graphics);

    /** @return the iterations made, or the measured time in ms for the tests that time themselves */
    public abstract long getIterations();

    /** @return the run length measured by the test itself, 0 where the runner's timing counts */
    public abstract long getRealRunLength();

    /**
     * Shown in the result in ms.
     */
    public abstract long getAdditionalStartupTime();

    public abstract int getWarningNumber();

    /**
     * A nonzero count after initMode means the runner never calls iterate.
     */
    public abstract int getErrorNumber();

    public abstract String getWarningString();

    public abstract String getErrorString();

    public abstract String getDetails();

    /**
     * Called first, before initGraphics and initMode.
     */
    public abstract void setMidlet(MIDlet midlet);

    /** Drops what the test holds once its results are read. */
    public abstract void cleanup();
}
