/*
 * Finds each BenchmarkMIDlet.TESTS row whose class column is M3GLowLevel_FillRate and runs it by
 * the runner with the row's mode and sub-mode columns, requiring no error, at least one iteration
 * and runner timing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The fill-rate rows on the M3G stand-in, run from the List's rows by the runner.
 */
public class M3GFillRateTest {

    @Test
    public void fillRateRowsRun() throws Exception {
        int rows = 0;
        for (int i = 0; i < BenchmarkMIDlet.TESTS.length; i++) {
            String[] row = BenchmarkMIDlet.TESTS[i];
            if (row[1].equals("M3GLowLevel_FillRate")) {
                TestRunner runner = Emulator.run(row[1], Integer.parseInt(row[2]),
                        Integer.parseInt(row[3]), false, 200);
                assertEquals(row[0] + ": " + runner.errorString, 0, runner.errorNumber);
                assertTrue(row[0], runner.iterations > 0);
                assertTrue(row[0], runner.runnerTimed);
                rows++;
            }
        }
        // Exactly three such rows, so a row removed from or added to the list fails here.
        assertEquals(3, rows);
    }
}
