import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * The wizard game, MIDP1GamingTester with MIDP1Painter, on both canvases, and its painter's
 * queue of tree tops.
 */
public class MIDP1GamingTest {

    /** the colour the painter fills the view with before the (blank, transparent) ground tiles */
    private static final int GROUND = 0x3c994c;

    private static void assertRan(TestRunner runner) {
        assertEquals(runner.errorString, 0, runner.errorNumber);
        assertTrue(runner.iterations > 0);
    }

    @Test
    public void demoRunsOnTheGameCanvas() throws Exception {
        // Runs subMode 0 and then subMode 2.
        for (int tiles = 0; tiles <= 2; tiles += 2) {
            assertRan(Emulator.run("MIDP1GamingTester", 0, tiles, false, 300));
            assertTrue(Emulator.drawnPixels() > 0);
        }
    }

    @Test
    public void demoRunsOnTheMidp1Canvas() throws Exception {
        for (int tiles = 0; tiles <= 2; tiles += 2) {
            // wiped, so that only this run's paints count
            BufferedImage screen = screen();
            // No display image may exist yet before the first run, so there is nothing to wipe.
            if (screen != null) {
                Graphics g = screen.getGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, screen.getWidth(), screen.getHeight());
            }
            assertRan(Emulator.run("MIDP1GamingTester", 0, tiles, true, 300));
            screen = screen();
            int ground = 0;
            for (int y = 0; y < screen.getHeight(); y++) {
                for (int x = 0; x < screen.getWidth(); x++) {
                    // Alpha is masked off before comparing with the ground colour.
                    if ((screen.getRGB(x, y) & 0xFFFFFF) == GROUND) {
                        ground++;
                    }
                }
            }
            assertTrue(ground > 0);
        }
    }

    /** @return the device's screen, the display image of the NoUiDisplayComponent, or null */
    private static BufferedImage screen() {
        J2SEMutableImage image = (J2SEMutableImage) DeviceImpl.getEmulatorContext()
                .getDisplayComponent().getDisplayImage();
        return image == null ? null : (BufferedImage) image.getImage();
    }

    @Test
    public void viewFullOfTreesFitsThePendingTops() throws Exception {
        // Creates the device before Image.createImage is used.
        Emulator.midlet();
        Image image = Image.createImage(240, 320);
        for (int tiles = 0; tiles <= 2; tiles += 2) {
            MIDP1GamingTester tester = new MIDP1GamingTester();
            // No canvas is given; the tester draws only into the image's Graphics.
            tester.initGraphics(image.getGraphics(), null, 240, 320);
            tester.initMode(0, tiles);
            assertEquals(tester.getErrorString(), 0, tester.getErrorNumber());
            // a tree (obstacle 2) on every cell the 240x320 view visits
            for (int r = 0; r < MIDP1GamingTester.STAGE_ROWS; r++) {
                for (int c = 0; c < MIDP1GamingTester.STAGE_COLUMNS; c++) {
                    // 2 << 5 is 64: the obstacle number sits above the cell's low 5 bits.
                    MIDP1GamingTester.stage[r][c] = 2 << 5;
                }
            }
            // There is no assertion here, so the test fails only if this iterate throws with every
            // cell a tree.
            tester.iterate(0);
            tester.cleanup();
        }
    }
}
