import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The M3G game rows, run from the List's rows by the runner. Their scenes are blank placeholders
 * that the stand-in cannot load, so each row ends, without a frame, on its own error: quality 0
 * at its scene load, qualities 1 and 2 at the filtering gate, which loads a scene first.
 */
public class M3GGamesTest {

    private static final String GATE = "Errur occured during loading: /res/M3G/LowLevel/filter.m3g";

    /**
     * Runs every row of the class and checks that each ends on one error: the quality gate's,
     * or at quality 0 the scene load's, holding loadError.
     */
    private static void assertRowsStop(String className, String loadError) throws Exception {
        int rows = 0;
        for (int i = 0; i < BenchmarkMIDlet.TESTS.length; i++) {
            String[] row = BenchmarkMIDlet.TESTS[i];
            if (row[1].equals(className)) {
                TestRunner runner = Emulator.run(row[1], Integer.parseInt(row[2]),
                        Integer.parseInt(row[3]), false, 200);
                // row[3] is the quality: 0 fails at its own scene load, any other value at the
                // filtering gate.
                String expected = row[3].equals("0") ? loadError : GATE;
                assertEquals(row[0] + ": " + runner.errorString, 1, runner.errorNumber);
                assertTrue(row[0] + ": " + runner.errorString,
                        runner.errorString.indexOf(expected) >= 0);
                // The error stops the row before its first frame.
                assertEquals(row[0], 0, runner.iterations);
                rows++;
            }
        }
        // Fails if the class has no row, which would otherwise pass with nothing run.
        assertTrue(rows > 0);
    }

    /**
     * loadScene's failure used to go uncounted, so the runner went on to iterate, which threw a
     * NullPointerException on the soldiers never made.
     */
    @Test
    public void fpsGameRowsStopAtTheirErrors() throws Exception {
        assertRowsStop("FPSTester", "java.io.IOException: Not an M3G file: /res/M3G/FPS/maplow.m3g");
        // The quality-0 row is run again to check that the error is the load's own and not a
        // NullPointerException.
        TestRunner runner = Emulator.run("FPSTester", 0, 0, false, 200);
        assertTrue(runner.errorString, runner.errorString.indexOf("NullPointerException") < 0);
    }

    @Test
    public void fpsAnimationRowsStopAtTheirErrors() throws Exception {
        assertRowsStop("M3GGamingFPSTester",
                "Cannot load resource (/res/M3G/FPS/mapfpsanimlow.m3g)");
    }

    /**
     * On ground rising along x, the far half of a cell takes the triangle with both high corners.
     * The point used to be compared in world units with the corners' map columns.
     */
    @Test
    public void carRaceHeightFollowsThePointWithinItsCell() throws Exception {
        M3GGamingCarRaceTester tester = new M3GGamingCarRaceTester();
        short[] heights = new short[90000];
        for (int i = 0; i < heights.length; i++) {
            // 90000 = 300 * 300. Each row rises by 100 per column along x and is the same as every
            // other, so column 10 is 1000 and column 11 is 1100.
            heights[i] = (short) (i % 300 * 100);
        }
        Field mapHeights = M3GGamingCarRaceTester.class.getDeclaredField("mapHeights");
        mapHeights.setAccessible(true);
        mapHeights.set(tester, heights);
        Method sampleHeight = M3GGamingCarRaceTester.class.getDeclaredMethod("sampleHeight",
                new Class[] {float.class, float.class, boolean.class});
        sampleHeight.setAccessible(true);
        Field surfaceY = M3GGamingCarRaceTester.class.getDeclaredField("surfaceY");
        surfaceY.setAccessible(true);
        // The points differ only in the fraction along x, 0.2 and 0.8, and share z 0.3.
        sampleHeight.invoke(tester, new Object[] {new Float(10.2f), new Float(0.3f), Boolean.FALSE});
        float near = surfaceY.getFloat(tester);
        sampleHeight.invoke(tester, new Object[] {new Float(10.8f), new Float(0.3f), Boolean.FALSE});
        assertTrue(surfaceY.getFloat(tester) > near);
    }

    @Test
    public void carRaceRowsStopAtTheirErrors() throws Exception {
        assertRowsStop("M3GGamingCarRaceTester", "Cannot load map. exception: java.io.IOException");
    }
}
