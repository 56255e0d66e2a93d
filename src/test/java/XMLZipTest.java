import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Method;
import java.util.Random;

import org.junit.Test;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;

/**
 * The XML test with both parser workers and the zip test on the SVG and the video, run from
 * their List rows' classes by the runner; both time themselves in one iterate.
 */
public class XMLZipTest {

    /**
     * The runner must not have timed these testers, zero iterations are allowed, and details must
     * hold their report.
     */
    private static TestRunner runSelfTimed(String className, int mode) throws Exception {
        TestRunner runner = Emulator.run(className, mode, 0, false, 300);
        assertEquals(runner.errorString, 0, runner.errorNumber);
        assertTrue(runner.iterations >= 0);
        assertFalse(runner.runnerTimed);
        assertTrue(runner.details.length() > 0);
        return runner;
    }

    /** Both workers parse the whole SVG and its samples are drawn above the first step label. */
    @Test
    public void xmlRunsWithBothWorkers() throws Exception {
        Emulator.midlet();
        String webparser = SystemInfo.get("webparser");
        try {
            for (int i = 0; i < 2; i++) {
                // JSR172Tester where the device has JSR 172, KXMLTester where it has not
                SystemInfo.put("webparser", i == 0 ? "true" : "false");
                runSelfTimed("XMLTester", 0);
                assertTrue(Emulator.drawnPixels(Emulator.canvasPixels().length / 6) > 0);
            }
        } finally {
            // SystemInfo is shared by later tests, so the setting is put back even when a run
            // fails.
            SystemInfo.put("webparser", webparser);
        }
    }

    @Test
    public void zipRunsOnSvgAndVideo() throws Exception {
        TestRunner runner = runSelfTimed("ZIPTester", 1);
        // Mode 1 zips the first 50000 bytes, mode 2 the first 90191 of the video.
        assertTrue(runner.details, runner.details.indexOf("original: 50000[byte]") >= 0);
        assertTrue(Emulator.drawnPixels() > 0);
        runner = runSelfTimed("ZIPTester", 2);
        assertTrue(runner.details, runner.details.indexOf("original: 90191[byte]") >= 0);
        assertTrue(Emulator.drawnPixels() > 0);
    }

    /** The compressed length used to leave out the stream's last byte. */
    @Test
    public void compressedDataKeepsTheWholeStream() throws Exception {
        // Checked against a separate level-9 deflate of the same 90191 bytes, so a count one short
        // shows a lost last byte.
        TestRunner runner = runSelfTimed("ZIPTester", 2);
        assertTrue(runner.details,
                runner.details.indexOf("compressed: " + deflatedLength("/res/Media/video.3gp", 90191)
                        + "[byte]") >= 0);
    }

    /** Data that does not compress deflates to more than its own length, and back. */
    @Test
    public void incompressibleDataDeflatesAndInflates() throws Exception {
        byte[] data = new byte[20000];
        new Random(1).nextBytes(data);
        ZIPTester tester = new ZIPTester();
        byte[] compressed = (byte[]) call(tester, "deflateData", new Class[] {byte[].class},
                new Object[] {data});
        // Random bytes gain nothing, and deflate's header, block framing and trailer push the
        // output past 20000.
        assertTrue(compressed.length > data.length);
        assertArrayEquals(data, (byte[]) call(tester, "inflateData",
                new Class[] {byte[].class, int.class}, new Object[] {compressed, new Integer(20000)}));
        assertEquals(tester.getErrorString(), 0, tester.getErrorNumber());
    }

    private static Object call(ZIPTester tester, String name, Class[] types, Object[] args)
            throws Exception {
        // setAccessible lets the test call these methods whatever their access.
        Method method = ZIPTester.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(tester, args);
    }

    /** @return the length of the whole level-9 zlib stream of the resource's first bytes */
    private static int deflatedLength(String path, int size) throws Exception {
        byte[] data = new byte[size];
        new DataInputStream(XMLZipTest.class.getResourceAsStream(path)).readFully(data);
        // The output is only as long as the input: enough for data that compresses, while
        // incompressible input would not reach Z_STREAM_END and would fail the assert.
        byte[] out = new byte[size];
        ZStream zs = new ZStream();
        zs.deflateInit(9);
        zs.next_in = data;
        zs.avail_in = size;
        zs.next_out = out;
        zs.avail_out = size;
        // With Z_FINISH one call must end the stream, or total_out would be partial.
        assertEquals(JZlib.Z_STREAM_END, zs.deflate(JZlib.Z_FINISH));
        zs.deflateEnd();
        // total_out counts every byte written, trailer included.
        return (int) zs.total_out;
    }

}
