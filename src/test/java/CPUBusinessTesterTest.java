/*
 * Checks that 20000 calls of iterate(0) on a CPUBusinessTester set to mode 0, 0 finish within a
 * 60-second join on a separate thread.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class CPUBusinessTesterTest {

    /** The yield search used to cycle forever about once in 5000 iterations. */
    @Test
    public void yieldSearchAlwaysEnds() throws Exception {
        final CPUBusinessTester tester = new CPUBusinessTester();
        tester.initMode(0, 0);
        Thread thread = new Thread() {
            public void run() {
                for (int i = 0; i < 20000; i++) {
                    tester.iterate(0);
                }
            }
        };
        // As a daemon, a thread still cycling cannot keep the JVM alive after the failed
        // assertion.
        thread.setDaemon(true);
        thread.start();
        thread.join(60000);
        assertFalse("still iterating at " + tester.getIterations(), thread.isAlive());
    }
}
