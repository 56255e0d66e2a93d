import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Measures reading an SVG resource and parsing it with an XML worker. It works only in MIDP2
 * graphics mode.
 */
public class XMLTester extends JBGraphicsTesterGameCanvas
{
    /** the workers keep every sampleInterval-th parse event as a sample */
    private int sampleInterval = 200;

    /** name of file holding the resource */
    private String resourcePath = "/res/SVG/cartoon.svg";

    /** length of the resource file */
    private int resourceSize = 284663;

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

    /** time when reading resource begins */
    private long readStartTime = 0;

    /** time when initialization begins */
    private long initStartTime = 0;

    /** time when parsing begins */
    private long parseStartTime = 0;

    /** time when parsing finishes */
    private long parseEndTime = 0;

    /** time when test finishes */
    private long finishTime = 0;

    /** detailed test result */
    public static String timeLine = "";

    /** counter for drawing lables */
    private int stepIndex = -1;

    /** labels to display */
    private String[] stepLabels = {"Reading input...",
				   "Initializing..",
				   "Parsing..."};

    /** resource bytes */
    private byte[] resourceData = null;

    /** stream for reading resource */
    private InputStream inputStream = null;

    /** stream for reading data */
    private DataInputStream dataStream = null;

    /** 
     *  Constructor.
     */
    public XMLTester() {
	// timeLine is static, so every instance shares it and each new instance clears the details.
	timeLine = "";
    }

    /**
     *  Initialize in MIDP1 mode.
     */
    public void initGraphics(TestCanvas tc) {
	// The error is recorded before the throw so callers that only read the error count and string
	// still see it.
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

	// Drawing in iterate happens only when graphicsMode is 2, so without this call nothing is
	// painted.
	graphicsMode = 2;
	gameCanvas = ts;
	graphics = g;
	canvasHeight = h;
	// Clears the screen to white and leaves black as the color for the step labels.
	graphics.setColor(0xffffff);
	graphics.fillRect(0, 0, w, h);
	graphics.setColor(0x000000);
    }

    /**
     * called before the test starts to run; nothing to do here
     */
    public void initMode(int mode, int subMode) {
    }

    /**
     * Does the actual work: reads the resource, creates the parser and parses the data.
     */
    public void iterate(long timeLength) {
	int i;

	// stepIndex starts at -1, so paint draws nothing before the first step. Each iterate call adds
	// three steps to reach index 2, the last label, so only one call per instance fits stepLabels.
	++stepIndex;
	if (graphicsMode == 2) {
	    paint(graphics);
	    if (gameCanvas != null)
		gameCanvas.flushGraphics();
	}
	// beginning of test, reading resource
	readStartTime = System.currentTimeMillis();
	try {
	    inputStream = this.getClass().getResourceAsStream(resourcePath);
	    dataStream = new DataInputStream(inputStream);
	    // The buffer is exactly resourceSize bytes. readFully throws EOFException if the resource
	    // is shorter, and that is recorded as an error.
	    resourceData = new byte[resourceSize];
	    dataStream.readFully(resourceData); // make sure we really read all data
	}
	catch (Throwable t) {
	    errorCount++;
	    errorString += "\n" + errorCount + "th error: Cannot load resource.";
	    t.printStackTrace();
	}
	// end of reading resource, start of create parser
	++stepIndex;
	if (graphicsMode == 2) {
	    paint(graphics);
	    if (gameCanvas != null)
		gameCanvas.flushGraphics();
	}
	// errorCount is never reset, so any error recorded earlier, including one from initGraphics,
	// also stops the run here.
	if (errorCount > 0)
	    return;	// make sure we don't do anything (even where it's not necessary) after an error
	XMLTesterImplementation xmlWorker = null;
	initStartTime = System.currentTimeMillis();
	// The worker is loaded by name, so only the chosen parser class has to be present. The name
	// string must match the class name exactly.
	try {
	    // use the JSR172 implementation if the web parser is available, kXML otherwise
	    if (SystemInfo.asBoolean("webparser"))
		xmlWorker = (JSR172Tester) Class.forName("JSR172Tester").newInstance();
	    else
		xmlWorker = (KXMLTester) Class.forName("KXMLTester").newInstance();
	}
	catch (Throwable ex) {
	    ex.printStackTrace();
	    errorCount++;
	    errorString += "\n" + errorCount + "th error: Cannot instantiate worker class. exception: " + ex.toString();
	    return;
	}
	// The worker's own error count is added to the total, and its message is appended only when
	// the total is non-zero.
	xmlWorker.init(sampleInterval, resourceData);
	errorCount += xmlWorker.getErrorNumber();
	if (errorCount > 0) {
	    errorString += "\n" + errorCount + "th error: " + xmlWorker.getErrorString();
	    return;
	}
	// end of create parser, start of parsing
	++stepIndex;
	if (graphicsMode == 2) {
	    paint(graphics);
	    if (gameCanvas != null)
		gameCanvas.flushGraphics();
	}
	// The parse time covers only the worker's parse call. Reading and init are measured
	// separately.
	parseStartTime = System.currentTimeMillis();
	xmlWorker.parse();
	errorCount += xmlWorker.getErrorNumber();
	if (errorCount > 0) {
	    errorString += "\n" + errorCount + "th error: " + xmlWorker.getErrorString();
	    return;
	}
	// end of parsing
	parseEndTime = System.currentTimeMillis();
	Vector samples = xmlWorker.getSamples();
	// xml parsed successfully, let's draw it
	if (graphicsMode == 2) {
	    String sample;
	    for (i = 0
		 ; i < samples.size()
		 ; i++, i++) {
		// we just accept what we get
		sample = (String) samples.elementAt(i);
		// Example: i = 12 gives x = 60 % 30 + 1 * 30 = 30 and y = 60 % 100 = 60.
		int x = i * 5 % 30 + i / 10 * 30;
		int y = i * 5 % 100;
		// draw sample to screen
		graphics.drawString(sample, x, y, Graphics.TOP|
				    Graphics.LEFT);
	    }
	    paint(graphics);
	    if (gameCanvas != null)
		gameCanvas.flushGraphics();
	}
	finishTime = System.currentTimeMillis();
	// Each line gives the step duration, then the time since reading began in parentheses. Reading
	// 40 ms and init 10 ms gives "initializing: 10 (50)".
	if (errorCount < 1)
	    timeLine += "creating InputStream: " + (initStartTime - readStartTime) + " (" + (initStartTime - readStartTime) + ")\n"
		+ "initializing: " + (parseStartTime - initStartTime) + " (" + (parseStartTime - readStartTime) + ")\n"
		+ "parsing: " + (parseEndTime - parseStartTime) + " (" + (parseEndTime - readStartTime) + ")\n\n";
    }

    /**
     * Draws the label of the current step.
     * @param g Graphics object to use for drawing
     */
    public void paint(Graphics g) {	
	// Each label is centered vertically in its own third of the screen. With a height of 300, step
	// 1 is drawn at y = 100 + 50 = 150.
	if (stepIndex >= 0)
	    g.drawString(stepLabels[stepIndex], 2, stepIndex * canvasHeight / stepLabels.length + (canvasHeight / stepLabels.length) / 2, Graphics.TOP|
			 Graphics.LEFT);
    }

    /**
     * return the run length from the start of initialization until the end of the test
     * @return The actual run length in ms
     */
    public long getRealRunLength() {
	// This excludes the time spent reading the resource.
	return finishTime - initStartTime;
    }

    /**
     * return the time spent on initializing and parsing
     * @return the time in ms, or -1 if the test failed or did not finish
     */
    public long getIterations() {
	// A zero timestamp means that step was never reached.
	if ((errorCount < 1) && (initStartTime != 0) && (parseEndTime != 0))
	    return parseEndTime - initStartTime;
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
     * return the time from reading the resource until parsing begins
     * @return The additional start up time in ms
     */
    public long getAdditionalStartupTime() {
	// This covers both reading the resource and creating the worker.
	return parseStartTime - readStartTime;
    }

    /**
     * Receives the MIDlet; not used by this test.
     * @param midlet The Midlet. 
     */
    public void setMidlet(MIDlet midlet) {
    }

    /**
     * @return the detailed timings of the test. 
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
	resourcePath = null;
	gameCanvas = null;
	graphics = null;
	warningString = null;
	errorString = null;
	timeLine = null;
	stepLabels = null;
	resourceData = null;
	inputStream = null;
	dataStream = null;
	// System.gc() is only a request, and the VM may ignore it.
	System.gc(); // even though we can't tell the system really to quit garbage collecting, we do give that signal
    }
    
}
