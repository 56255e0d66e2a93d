import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The MIDP1 canvas: the running test calls repaint and serviceRepaints, and draws in the paint
 * it is handed here.
 */
public class TestCanvas extends Canvas {

    /** the test that paints, set only while it is ready to draw */
    private JBGraphicsTesterGameCanvas tester = null;

    /**
     * The runner sets the test only once it is set up, and sets null before reading its results.
     */
    public void setTester(JBGraphicsTesterGameCanvas tester) {
        this.tester = tester;
    }

    /**
     * Paints that come while no test is set draw nothing.
     */
    protected void paint(Graphics g) {
        if (tester != null) {
            tester.paint(g);
        }
    }
}
