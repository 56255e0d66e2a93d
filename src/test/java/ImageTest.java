import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The image tests, each run from its List row's class by the runner, and the median cut's red
 * bounds.
 */
public class ImageTest {

    /**
     * One iterate processes the twelve images and the test's own time is its result; with the
     * placeholders white its picture is all white, so no drawing is counted.
     */
    @Test
    public void cpuImageProcessingRunsOnceAndTimesItself() throws Exception {
        long start = System.currentTimeMillis();
        TestRunner runner = Emulator.run("CPUImageProcessingTester", 0, 2, false, 10000);
        // a runner that looped would take the whole run time
        assertTrue(System.currentTimeMillis() - start < 10000);
        assertEquals(runner.errorString, 0, runner.errorNumber);
        assertTrue(runner.iterations > 0);
        assertEquals(runner.iterations, runner.runLength);
        // False means the runner did not time this test; the test timed itself.
        assertFalse(runner.runnerTimed);
    }

    @Test
    public void imagingRuns() throws Exception {
        TestRunner runner = Emulator.run("MIDP2ImagingTester", 0, 2, false, 300);
        assertEquals(runner.errorString, 0, runner.errorNumber);
        assertTrue(runner.iterations > 0);
        assertTrue(runner.runnerTimed);
        assertTrue(Emulator.drawnPixels() > 0);
    }

    /**
     * MicroEmulator's drawRGB neither clips nor translates, so the gallery stops with this host
     * error once its thumbnail row scrolls partly off the canvas.
     */
    @Test
    public void photoGalleryRunsUntilTheHostsDrawRGBLimit() throws Exception {
        TestRunner runner = Emulator.run("CompositePhotogaleryTester", 0, 2, false, 300);
        assertTrue(runner.iterations > 0);
        assertTrue(Emulator.drawnPixels() > 0);
        assertEquals(runner.errorString, 1, runner.errorNumber);
        // Checks with > 0, so the host's text must come after something in errorString.
        assertTrue(runner.errorString, runner.errorString.indexOf("Coordinate out of bounds") > 0);
    }

    /**
     * The colours differ by 248 in the channel the median cut calls red (pixel blue) and by 8
     * in the one it calls blue; one split must go along red, or both halves average 124 there.
     * The red bounds used never to be stored.
     */
    @Test
    public void redBoundsBoundASplit() throws Exception {
        // Creates the device before any Image is made.
        Emulator.midlet();
        CPUImageProcessingTester tester = new CPUImageProcessingTester();
        tester.initMode(0, 0);
        tester.setImage("/redbounds.png");
        Method quantize = CPUImageProcessingTester.class.getDeclaredMethod("quantize", int.class);
        quantize.setAccessible(true);
        quantize.invoke(tester, 2);
        Field resultImage = CPUImageProcessingTester.class.getDeclaredField("resultImage");
        resultImage.setAccessible(true);
        int[] pixels = new int[64 * 64];
        ((Image) resultImage.get(tester)).getRGB(pixels, 0, 64, 0, 0, 64, 64);
        for (int i = 0; i < pixels.length; i++) {
            // the source's pixel blue is 248 on odd rows, 0 on even ones
            assertEquals("pixel " + i, i / 64 % 2 * 248, pixels[i] & 0xFF);
        }
    }
}
