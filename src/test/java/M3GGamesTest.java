import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
                String expected = row[3].equals("0") ? loadError : GATE;
                assertEquals(row[0] + ": " + runner.errorString, 1, runner.errorNumber);
                assertTrue(row[0] + ": " + runner.errorString,
                        runner.errorString.indexOf(expected) >= 0);
                assertEquals(row[0], 0, runner.iterations);
                rows++;
            }
        }
        assertTrue(rows > 0);
    }

    /**
     * loadScene's failure used to go uncounted, so the runner went on to iterate, which threw a
     * NullPointerException on the soldiers never made.
     */
    @Test
    public void fpsGameRowsStopAtTheirErrors() throws Exception {
        assertRowsStop("FPSTester", "java.io.IOException: Not an M3G file: /res/M3G/FPS/maplow.m3g");
        TestRunner runner = Emulator.run("FPSTester", 0, 0, false, 200);
        assertTrue(runner.errorString, runner.errorString.indexOf("NullPointerException") < 0);
    }

    @Test
    public void fpsAnimationRowsStopAtTheirErrors() throws Exception {
        assertRowsStop("M3GGamingFPSTester",
                "Cannot load resource (/res/M3G/FPS/mapfpsanimlow.m3g)");
    }

    @Test
    public void carRaceRowsStopAtTheirErrors() throws Exception {
        assertRowsStop("M3GGamingCarRaceTester", "Cannot load map. exception: java.io.IOException");
    }
}
