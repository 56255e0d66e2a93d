import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Measures deflating and inflating a resource with JZlib.
 */
public class ZIPTester
    extends JBGraphicsTesterGameCanvas
{

    /** path of SVG file holding the original data */
    private String svgPath = "/res/SVG/cartoon.svg";

    /** length of the original SVG data */
    private int svgSize = 50000;

    /** path of video file holding the original data */
    private String videoPath = "/res/Media/video.3gp";

    /** length of the original video */
    private int videoSize = 90191;

    /** Testmode: SVG or video deflating */
    private int testMode = 0;

    /** graphics mode: 0 until initGraphics, 2 for TestGameCanvas */
    private int graphicsMode = 0;

    /** TestGameCanvas object, used to call flushGraphics() */
    private TestGameCanvas gameCanvas = null;

    /** object for drawing */
    private Graphics graphics = null;

    /** height of the screen */
    private int canvasHeight;

    /** number of warnings that occured */
    private int warningCount = 0;

    /** number of errors that occured */
    private int errorCount = 0;

    /** string containing warnings */
    private String warningString = "";

    /** string containing errors */
    private String errorString = "";

    /** time when test starts */
    private long startTime = 0;

    /** time when deflating starts */
    private long deflateStartTime = 0;

    /** time when deflating finishes */
    private long deflateEndTime = 0;

    /** time when inflating finishes */
    private long inflateEndTime = 0;

    /** time when comparing finishes */
    private long compareEndTime = 0;

    /** detailed test result */
    public static String timeLine = "";

    /** compressed data length */
    private int compressedSize = 0;

    /** counter for drawing lables */
    private int stepIndex = -1;

    /** labels to display */
    private String[] stepLabels = {"Zip:Initializing...",
				   "Zip:Deflating...",
				   "Zip:Inflating...",
				   "Zip:Comparing..."};

    /** holds orginal, uncompressed data */
    private byte[] originalData = null;

    /** path of current file */
    private String currentPath = null;

    /** length of current file */
    private int currentSize = 0;

    /** stream for reading original data */
    private InputStream inputStream = null;

    /** stream for reading original data */
    private DataInputStream dataStream = null;

    /** compressed data */
    private byte[] compressedData = null;

    /** decompressed data */
    private byte[] inflatedData = null;

    /** 
     *  Constructor.
     */
    public ZIPTester() {
	timeLine = "";
    }

    /**
     *  Initialize in MIDP1 mode.
     */
    public void initGraphics(TestCanvas tc) {
	errorCount++;
	errorString += "\n" + errorCount + "th error: Only MIDP2 (or higher) graphics mode supported!";
	throw new IllegalStateException("Only MIDP2 (or higher) graphics mode supported!");
    }

    /**
     * initialization in graphics mode
     * @param g Graphics object to use for drawing
     * @param ts the TestGameCanvas object, to call flushGraphics()
     * @param w width of screen
     * @param h height of screen
     */
    public void initGraphics(Graphics g, TestGameCanvas ts, int w, int h) {

	graphicsMode = 2;
	gameCanvas = ts;
	graphics = g;
	canvasHeight = h;
	graphics.setColor(0xffffff);
	graphics.fillRect(0, 0, w, h);
	graphics.setColor(0x000000);
    }

    /**
     * called before the test starts to run; the first value selects the test mode
     * (1: SVG data, 2: video data)
     */
    public void initMode(int mode, int subMode) {
	// Any mode other than 1 or 2 leaves currentPath null, so loading fails and is reported as an
	// error.
	testMode = mode;
    }

    /**
     * Does the actual work: loads the resource, deflates it, inflates it again and compares the result.
     */
    public void iterate(long timeLength) {
	int i;

	++stepIndex;
	if (graphicsMode == 2) {
	    paint(graphics);
	    if (gameCanvas != null)
		gameCanvas.flushGraphics();
	}
	// The mode is read on every iterate call, so initMode must run before iterate.
	if (testMode == 1) {
	    currentPath = svgPath;
	    currentSize = svgSize;
	}
	else if (testMode == 2) {
	    currentPath = videoPath;
	    currentSize = videoSize;
	}
	// beginning of test, load resource
	startTime = System.currentTimeMillis();
	try {
	    loadResource();
	}
	catch (Throwable t) {
	    errorCount++;
	    errorString += "\n" + errorCount + "th error: Cannot load uncompressed resource.";
	    t.printStackTrace();
	    return;
	}
	// end of loading resource, start of deflating data
	++stepIndex;
	if (graphicsMode == 2) {
	    paint(graphics);
	    if (gameCanvas != null)
		gameCanvas.flushGraphics();
	}
	deflateStartTime = System.currentTimeMillis();
	try {
	    compressedData = deflateData(originalData);
	}
	catch (Throwable t) {
	    errorCount++;
	    errorString += "\n" + errorCount + "th error: Unexpected error occured during deflating: " + t.toString();
	    t.printStackTrace();
	    return;
	}
	if (compressedData == null)
	    return; // no need to set error here, as it was done in deflateData()
	// end of deflating data, start of inflating data
	deflateEndTime = System.currentTimeMillis();
	++stepIndex;
	if (graphicsMode == 2) {
	    paint(graphics);
	    if (gameCanvas != null)
		gameCanvas.flushGraphics();
	}
	// The stream and the original data are released before inflating, so the original and inflated
	// copies are never held at once. The original is reloaded later for the comparison.
	if (inputStream != null) {
	    try { inputStream.close(); }
	    catch (Throwable t) {
		t.printStackTrace();
	    }
	}
	inputStream = null;
	dataStream = null;
	originalData = null;
	try {
	    inflatedData = inflateData(compressedData, currentSize);
	}
	catch (Throwable t) {
	    errorCount++;
	    errorString += "\n" + errorCount + "th error: Unexpected error occured during inflating: " + t.toString();
	    t.printStackTrace();
	    return;
	}
	if (inflatedData == null)
	    return; // no need to set error here, as it was done in inflateData()
	// end of inflating data, start of compare
	inflateEndTime = System.currentTimeMillis();
	// The compressed data is dropped before reloading the original, which keeps peak memory at two
	// buffers.
	compressedData = null;
	try {
	    // The original is loaded again here because it was released before inflating.
	    loadResource();
	}
	catch (Throwable t) {
	    errorCount++;
	    errorString += "\n" + errorCount + "th error: Cannot load uncompressed resource.";
	    t.printStackTrace();
	    return;
	}
	// Every byte that differs counts as one error.
	for (i = 0; i < originalData.length	; i++) {
	    if (originalData[i] != inflatedData[i])
		errorCount++;
	}
	if (errorCount > 0) {
	    errorString = "\n" + errorCount + " compare error.";
	    return;
	}
	compareEndTime = System.currentTimeMillis();
	// Besides timings, this line records the original and compressed sizes, so the compression
	// ratio can be read from the details.
	if (errorCount < 1)
	    timeLine += "creating InputStream: " + (deflateStartTime - startTime) + " (" + (deflateStartTime - startTime) + ")\n"
		+ "deflating: " + (deflateEndTime - deflateStartTime) + " (" + (deflateEndTime - startTime) + ")\n"
		+ "inflating: " + (inflateEndTime - deflateEndTime) + " (" + (inflateEndTime - startTime) + ")\n"
		+ "comparing: " + (compareEndTime - inflateEndTime) + " (" + (compareEndTime - startTime) + ")\n"
		+ "original: " + currentSize + "[byte], compressed: " + compressedSize + "[byte]\n\n";
    }

    /**
     * Draws the label of the current step.
     * @param g Graphics object to use for drawing
     */
    public void paint(Graphics g) {	
	// The four labels each take a quarter of the screen height. With a height of 400, step 2 is
	// drawn at y = 200 + 50 = 250.
	if (stepIndex >= 0)
	    g.drawString(stepLabels[stepIndex], 2, stepIndex * canvasHeight / stepLabels.length + (canvasHeight / stepLabels.length) / 2, Graphics.TOP|
			 Graphics.LEFT);
    }

    /**
     * return the run length from the start of deflating until the end of comparing
     * @return The actual run length in ms
     */
    public long getRealRunLength() {
	// This excludes the time spent on the first resource load.
	return compareEndTime - deflateStartTime;
    }

    /**
     * return the time spent on deflating and inflating
     * @return the time in ms, or -1 if the test failed or did not finish
     */
    public long getIterations() {
	// A zero timestamp means that phase was never reached.
	if ((errorCount < 1) && (inflateEndTime != 0) && (deflateStartTime != 0))
	    return inflateEndTime - deflateStartTime;
	return -1;
    }

    /**
     * @return number of warnings
     */
    public int getWarningNumber() {
	return warningCount;
    }

    /**
     * @return number of errors
     */
    public int getErrorNumber() {
	return errorCount;
    }

    /**
     * @return the error messages
     */
    public String getErrorString() {
	return errorString;
    }

    /**
     * @return the warning messages
     */
    public String getWarningString() {
	return warningString;
    }

    /**
     * return the time spent on loading the resource
     * @return The additional start up time in ms
     */
    public long getAdditionalStartupTime() {
	// This covers only the first resource load before deflating.
	return deflateStartTime - startTime;
    }

    /**
     * Receives the MIDlet; not used by this test.
     * @param midlet The Midlet. 
     */
    public void setMidlet(MIDlet midlet) {
    }

    /**
     * @return the detailed timings and sizes of the test. 
     */
    public String getDetails() {
	return timeLine;
    }
    
    /**
     * this method is called when the test finishes; it closes the stream and drops all references.
     */
    public void cleanup() {
	if (inputStream != null) {
	    try { inputStream.close(); }
	    catch (Throwable t) {
		t.printStackTrace();
	    }
	}
	// all we have to do is to make sure objects are dropped, error case might just leave them dangling
	gameCanvas = null;
	graphics = null;
	warningString = null;
	errorString = null;
	timeLine = null;
	stepLabels = null;
	originalData = null;
	currentPath = null;
	svgPath = null;
	videoPath = null;
	inputStream = null;
	dataStream = null;
	compressedData = null;
	inflatedData = null;
	System.gc(); // even though we can't tell the system really to quit garbage collecting, we do give that signal
    }
 
    /**
     * load uncompressed data to a byte array.
     */
    private void loadResource()
	throws IOException {
	inputStream = this.getClass().getResourceAsStream(currentPath);
	dataStream = new DataInputStream(inputStream);
	originalData = new byte[currentSize];
	// Reads until the buffer of exactly currentSize bytes is full, as a stream may return fewer
	// bytes per read call.
	dataStream.readFully(originalData, 0, originalData.length);
    }
    
    /** 
     * inflate compressed data
     */
    private byte[] inflateData(byte[] compressedData, int originalDataSize) {
	ZStream zs = new ZStream();
	// The output buffer has exactly the original size. Inflating stops when it is full, when all
	// input is read, or at end of stream.
	byte[] data = new byte[originalDataSize];
	int status;

	zs.next_in = compressedData;
	zs.next_in_index = 0;
	zs.next_out = data;
	zs.next_out_index = 0;
	status = zs.inflateInit();
	if (checkZStatus(zs, status, "inflateInit"))
	    return null;
	while (zs.total_out < originalDataSize && zs.total_in < compressedData.length) {
	    // Only one byte of input and one of output are offered per call, so the timing covers many
	    // small zlib calls.
	    zs.avail_in = zs.avail_out = 1; // force small buffers
	    status = zs.inflate(JZlib.Z_NO_FLUSH);
	    // A status of 1 means end of stream and is a normal finish, not an error.
	    if (status == JZlib.Z_STREAM_END) // end of stream
		break;
	    if (checkZStatus(zs, status, "inflate"))
		return null;
	}
	status = zs.inflateEnd();
	if (checkZStatus(zs, status, "inflateEnd"))
	    return null;
	return data;
    }

    /**
     * deflate original data
     */
    private byte[] deflateData(byte[] originalData) {
	// The output buffer has room for zlib's bound on the deflated size, so data that does not
	// compress fits too. The loop stops if the compressed output grows to that size.
	int bufSize = originalData.length;
	byte[] buf = new byte[bufSize + (bufSize >> 12) + (bufSize >> 14) + (bufSize >> 25) + 13];
	int status;
	ZStream zs = new ZStream();
	// Level 9 is the strongest compression level.
	status = zs.deflateInit(JZlib.Z_BEST_COMPRESSION);
	if (checkZStatus(zs, status, "deflateInit"))
	    return null;
	zs.next_in = originalData;
	zs.next_in_index = 0;
	zs.next_out = buf;
	zs.next_out_index = 0;
	while (zs.total_in != bufSize && zs.total_out < buf.length) {
	    zs.avail_in = zs.avail_out = 1; // force small buffers
	    status = zs.deflate(JZlib.Z_NO_FLUSH);
	    if (checkZStatus(zs, status, "deflate"))
		return null;
	}
		// Finish the stream (flush mode 4 = finish, status 1 = end of stream)
	while (status != JZlib.Z_STREAM_END) {
	    zs.avail_out = 1;
	    status = zs.deflate(JZlib.Z_FINISH);
	    if (status == JZlib.Z_STREAM_END)
		break;
	    if (checkZStatus(zs, status, "deflate"))
		return null;
	}
	status = zs.deflateEnd();
	if (checkZStatus(zs, status, "deflateEnd"))
	    return null;

	// copy the compressed data into an array of the exact length
	byte[] data2 = new byte[(int) zs.total_out];
	System.arraycopy(buf, 0, data2, 0, data2.length);

	// compressedSize is kept for the details line.
	compressedSize = data2.length;
	return data2;
    }

    /**
     * records an error if the status is not OK (0)
     * @return true if an error occured
     */
    private boolean checkZStatus(ZStream zs, int status, String step) {
	// A status of 0 means OK. Callers handle end of stream (1) before calling this, so any other
	// value here is recorded as an error.
	if (status != JZlib.Z_OK) {
	    errorCount++;
	    errorString += "\n" + errorCount + "th error: ";
	    if (zs.msg != null)
		errorString += zs.msg;
	    errorString += ", " + step + ", status: " + status;
	    return true;
	}
	return false;
    }

}
