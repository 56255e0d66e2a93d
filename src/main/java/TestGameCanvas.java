import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The MIDP2 canvas the tests draw into: the runner hands its off-screen graphics to the test,
 * which draws there and calls flushGraphics.
 */
public class TestGameCanvas extends GameCanvas {

    public TestGameCanvas() {
        // false keeps key events delivered to the key methods as well as through getKeyStates.
        super(false);
    }

    /**
     * @return the off-screen graphics of this canvas
     */
    public Graphics getGraphics() {
        // GameCanvas.getGraphics is protected; this override makes it public for the runner.
        return super.getGraphics();
    }
}
