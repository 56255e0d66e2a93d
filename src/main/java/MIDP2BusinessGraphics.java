import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * This is a benchmark that only works in MIDP2 and draws three chart renderers into the quarters
 * of the canvas.
 */
public class MIDP2BusinessGraphics extends JBGraphicsTesterGameCanvas {

    /** current MIDP2 canvas */
    private TestGameCanvas canvas = null;
    /** current graphics object passed while paint operation */
    private Graphics graphics = null;
    /** current canvas width */
    private int canvasWidth;
    /** current canvas height */
    private int canvasHeight;
    /** counter of made iterations */
    private int iterationCount = 0;
    /** string storing all errors occured in current run */
    private String errorLog = "";
    /** current error count */
    private int errorCount = 0;
    /** current run mode*/
    private int runMode = 0;
    /** graphics level indicator, 2 for MIDP2 */
    private int graphicsLevel = 0;
    private Column_Area_Chart columnChart;
    private Pie_Chart pieChart;
    private Surface_Chart surfaceChart;

    /**
     * MIDP1 mode is not supported by this class, hence the error is recorded
     * and an exception is thrown.
     * @param canvas MIDP1 canvas on which one should run
     */
    public void initGraphics(TestCanvas canvas) {
        errorCount++;
        // The failure is logged before the throw, so getErrorString still reports it even if the
        // caller catches the exception.
        errorLog += "\n" + errorCount + "th error: " + "Only MIDP2 (or higher) graphics mode supported!";
        throw new IllegalStateException("Only MIDP2 (or higher) graphics mode supported!");
    }

    /**
     * @param graphics graphics object passed by MIDP2 canvas on paint call
     * @param canvas MIDltet current canvas
     * @param width canvas width
     * @param height canvas height
     */
    public void initGraphics(Graphics graphics, TestGameCanvas canvas, int width, int height) {
        graphicsLevel = 2;
        this.canvas = canvas;
        // The Graphics object passed in here is kept and reused for every later paint, including
        // the one called from iterate.
        this.graphics = graphics;
        this.canvasWidth = width;
        this.canvasHeight = height;
        try {
            // Each chart is sized to one quarter of the canvas.
            columnChart = new Column_Area_Chart(width / 2, height / 2);
            pieChart = new Pie_Chart(width / 2, height / 2);
            surfaceChart = new Surface_Chart(width / 2, height / 2);

            columnChart.getNew();
            pieChart.getNew();
            surfaceChart.getNew();

        } catch (Throwable e) {
            errorCount++;
            errorLog += "\n" + errorCount + "th error: " + "Cannot init chart renderers. exception: " + e.toString();
            e.printStackTrace();
        }
    }

    /**
     * Initialize run mode.
     * @param runMode run mode
     * @param repaintPeriod period beetween repaints (unused)
     */
    public void initMode(int runMode, int repaintPeriod) {
        this.runMode = runMode;
    }

    /**
     * Method invoked in every main game loop iteration allows to perform
     * animation step for displayed graphics or internal data modifications.
     * @param renderTime unused
     */
    public void iterate(long renderTime) {
        // mode 1 regenerates chart data every iteration
        if (runMode == 1) {
            columnChart.getNew();
            pieChart.getNew();
            surfaceChart.getNew();
        }
        if ((runMode == 0 || runMode == 1)) {
            if (graphicsLevel == 2) {
                paint(graphics);
                if (canvas != null) {
                    canvas.flushGraphics();
                }
            }
        }
        iterationCount++;
    }

    /**
     * Paints the four charts, one in each quarter of the canvas.
     * @param graphics current graphics object
     */
    public void paint(Graphics graphics) {

        // The first quarter is drawn into the parameter, and the others into the stored graphics.
        // These agree only when both refer to the same object.
        columnChart.myPaint(graphics);

        // The translations walk clockwise through top-right, bottom-right and bottom-left. The
        // last one undoes the net offset, so translate leaves the graphics at the origin.
        this.graphics.translate(canvasWidth / 2, 0);
        columnChart.myPaint_Columns(this.graphics);

        this.graphics.translate(0, canvasHeight / 2);
        surfaceChart.myPaint(this.graphics);

        this.graphics.translate(-canvasWidth / 2, 0);
        pieChart.myPaint(this.graphics);

        this.graphics.translate(0, -canvasHeight / 2);

    }

    /**
     * Return number of completed test iterations.
     * @return number of iterations
     */
    public long getIterations() {
        return iterationCount;
    }

    /**
     * @return always 0
     */
    public long getRealRunLength() {
        return 0;
    }

    /**
     * @return always 0
     */
    public int getWarningNumber() {
        return 0;
    }

    /**
     * @return error count
     */
    public int getErrorNumber() {
        return errorCount;
    }

    /**
     * @return error string
     */
    public String getErrorString() {
        return errorLog;
    }

    /**
     * @return always empty ("") string
     */
    public String getWarningString() {
        return "";
    }

    /**
     * This method returns 0 since there is no additional delay during benchmark initialization.
     */
    public long getAdditionalStartupTime() {
        return 0;
    }

    /**
     * Ignored by this test.
     */
    public void setMidlet(MIDlet midlet) {
    }

    public String getDetails() {
        return null;
    }

    /**
     * Releases references held by this test.
     */
    public void cleanup() {
        columnChart = null;
        pieChart = null;
        surfaceChart = null;

        canvas = null;
        graphics = null;
        // After cleanup, getErrorString returns null and iterate or paint will fail.
        errorLog = null;
    }
}
