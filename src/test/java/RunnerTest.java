/*
 * Runs each benchmark class through Emulator.run and checks the returned TestRunner's error count,
 * iteration count, timing flag and canvas pixels; runDrawn bundles these checks for the five
 * classes expected to pass. The other tests check that every BenchmarkMIDlet.TESTS row names a
 * JBGraphicsTesterGameCanvas subclass with numeric third and fourth columns, and that a missing
 * class, or a tester that both reports and throws, yields the expected error count and messages.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The five tests of the build, each run from its List row's class by the runner, and the
 * runner's own rules.
 */
public class RunnerTest {

    /**
     * The error string is the assertion message, so a failed run shows its cause; runnerTimed must
     * be true here, the opposite of the self-timed XML and zip runs.
     */
    private static TestRunner runDrawn(String className, int mode, int subMode) throws Exception {
        TestRunner runner = Emulator.run(className, mode, subMode, false, 300);
        assertEquals(runner.errorString, 0, runner.errorNumber);
        assertTrue(runner.iterations > 0);
        assertTrue(runner.runnerTimed);
        assertTrue(Emulator.drawnPixels() > 0);
        return runner;
    }

    @Test
    public void businessChartsRun() throws Exception {
        runDrawn("MIDP2BusinessGraphics", 1, 0);
    }

    @Test
    public void cpuBusinessRuns() throws Exception {
        runDrawn("CPUBusinessTester", 1, 0);
    }

    @Test
    public void cpuPhysicsRuns() throws Exception {
        runDrawn("CPUGamePhysics", 1, 2);
    }

    @Test
    public void cpuShortestRouteRuns() throws Exception {
        runDrawn("CPUShortestRoute", 1, 2);
    }

    @Test
    public void compositeBusinessRuns() throws Exception {
        runDrawn("CompositeBusinessTest", 1, 2);
    }

    @Test
    public void everyRowNamesATester() throws Exception {
        for (int i = 0; i < BenchmarkMIDlet.TESTS.length; i++) {
            String[] row = BenchmarkMIDlet.TESTS[i];
            // Class.forName throws for an unknown name and fails the test; row[1] is the message
            // when the class exists but is not a canvas subclass.
            assertTrue(row[1], JBGraphicsTesterGameCanvas.class.isAssignableFrom(Class.forName(row[1])));
            // Only parsed so that a non-numeric column throws NumberFormatException; the values
            // are not used.
            Integer.parseInt(row[2]);
            Integer.parseInt(row[3]);
        }
    }

    @Test
    public void thrownExceptionIsAnError() throws Exception {
        TestRunner runner = Emulator.run("NoSuchTester", 0, 0, false, 100);
        assertEquals(1, runner.errorNumber);
        // > 0 rather than >= 0 also requires some text before the exception name.
        assertTrue(runner.errorString, runner.errorString.indexOf("ClassNotFoundException") > 0);
    }

    @Test
    public void reportedAndThrownErrorsReachTheResult() throws Exception {
        // CPUBusinessTester records its error on the MIDP1 canvas, then throws
        TestRunner runner = Emulator.run("CPUBusinessTester", 0, 0, true, 100);
        // One error is the one CPUBusinessTester records, carrying Only MIDP2, and one is the
        // IllegalStateException it then throws.
        assertEquals(2, runner.errorNumber);
        assertTrue(runner.errorString, runner.errorString.indexOf("Only MIDP2") > 0);
        assertTrue(runner.errorString, runner.errorString.indexOf("IllegalStateException") > 0);
        assertEquals(0, runner.iterations);
    }
}
