import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Runs one test by the tester protocol and keeps what it read of the test's results.
 */
public class TestRunner {

    /** the tests that do all their work in one iterate call and time themselves */
    private static final String SELF_TIMED = " XMLTester ZIPTester CPUImageProcessingTester ";

    /** iterations, or the test's own time in ms for the self-timing tests */
    public long iterations = 0;
    /** run length in ms: the test's own where it reports one, else the runner's */
    public long runLength = 0;
    /** true where the runner's timing gives the run length */
    public boolean runnerTimed = false;
    public long additionalStartupTime = 0;
    public int errorNumber = 0;
    public String errorString = "";
    public int warningNumber = 0;
    public String warningString = "";
    public String details = null;

    /**
     * Creates the test by class name and runs it on a new canvas made current: initGraphics,
     * initMode, then iterate with the elapsed time until runTime is over (once for the tests
     * that time themselves). The results are read before cleanup; a test that throws has its
     * exception counted as an error.
     * @param midlet the MIDlet handed to the test
     * @param display display on which the canvas is made current
     * @param className tester class
     * @param mode first value for initMode
     * @param subMode second value for initMode
     * @param midp1 true to run on the MIDP1 TestCanvas, false on the TestGameCanvas
     * @param runTime run time in ms
     */
    public void run(MIDlet midlet, Display display, String className, int mode, int subMode,
            boolean midp1, long runTime) {
        JBGraphicsTesterGameCanvas tester = null;
        TestCanvas testCanvas = null;
        Throwable thrown = null;
        long elapsed = 0;
        // Spaces around the name match whole names only: " ZIPTester " is found, "Tester" is not.
        boolean selfTimed = SELF_TIMED.indexOf(" " + className + " ") >= 0;
        try {
            tester = (JBGraphicsTesterGameCanvas) Class.forName(className).newInstance();
            tester.setMidlet(midlet);
            if (midp1) {
                testCanvas = new TestCanvas();
                // Shown before initGraphics so the test gets the canvas's final size.
                show(display, testCanvas);
                tester.initGraphics(testCanvas);
            } else {
                TestGameCanvas gameCanvas = new TestGameCanvas();
                show(display, gameCanvas);
                tester.initGraphics(gameCanvas.getGraphics(), gameCanvas, gameCanvas.getWidth(),
                        gameCanvas.getHeight());
            }
            tester.initMode(mode, subMode);
            // a test that could not set itself up is not run
            if (tester.getErrorNumber() == 0) {
                if (testCanvas != null) {
                    // The canvas gets the test only after setup, so no paint reaches a half-built
                    // test.
                    testCanvas.setTester(tester);
                }
                long startTime = System.currentTimeMillis();
                if (selfTimed) {
                    // A self-timed test does all its work in one call; elapsed stays 0.
                    tester.iterate(0);
                } else {
                    while (elapsed < runTime) {
                        tester.iterate(elapsed);
                        // Checked after each step, so the last step may overrun: with 300 ms steps
                        // and 10000 ms, the run can end near 10200 ms.
                        elapsed = System.currentTimeMillis() - startTime;
                    }
                }
            }
        } catch (Throwable e) {
            // Throwable also catches errors such as OutOfMemoryError; the results are still read
            // below.
            e.printStackTrace();
            thrown = e;
        }
        if (testCanvas != null) {
            // Detached first, so no paint reaches the test while its results are read or after
            // cleanup.
            testCanvas.setTester(null);
        }
        if (tester != null) {
            iterations = tester.getIterations();
            runLength = tester.getRealRunLength();
            // A self-timed test reporting 0 still counts as not runner-timed, since elapsed is
            // then 0.
            runnerTimed = runLength == 0 && !selfTimed;
            if (runLength == 0) {
                // elapsed is 0 for self-timed tests and for tests that never ran.
                runLength = elapsed;
            }
            additionalStartupTime = tester.getAdditionalStartupTime();
            errorNumber = tester.getErrorNumber();
            errorString = tester.getErrorString();
            warningNumber = tester.getWarningNumber();
            warningString = tester.getWarningString();
            details = tester.getDetails();
        }
        if (thrown != null) {
            errorNumber++;
            // The thrown exception is counted on top of the test's own errors: one reported error
            // plus a throw gives "2th error".
            errorString += "\n" + errorNumber + "th error: " + thrown.toString();
        }
        if (tester != null) {
            try {
                // The results are already read, so a failing cleanup is only printed.
                tester.cleanup();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the canvas current and waits until it is shown, so that it has its size and gets
     * its paints.
     */
    private static void show(Display display, Displayable canvas) throws InterruptedException {
        display.setCurrent(canvas);
        // Polls every 10 ms and never returns if the canvas is never shown.
        while (!canvas.isShown()) {
            Thread.sleep(10);
        }
    }
}
