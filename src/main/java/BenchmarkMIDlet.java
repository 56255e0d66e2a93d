/*
 * Lists the rows of TESTS in an implicit List, and selecting one starts a worker thread. That
 * thread hands the row's tester class, two mode values and canvas choice to TestRunner for
 * RUN_TIME ms, then shows a Form of the results. At start it also records the display's color
 * count, whether a SAX parser factory class loads, and any OpenGL binding properties into
 * SystemInfo, which the System info command lists. runningTest is shared between the event thread
 * and the worker: commandAction sets it on select, run reads it, and run resets it to -1 before
 * the result shows, so a select made while a test runs is ignored. Back returns from any result or
 * info form to the list.
 */
import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

/**
 * The start of the suite: lists the tests, runs the chosen one on its canvas for a while and
 * shows its result.
 */
public class BenchmarkMIDlet extends MIDlet implements CommandListener, Runnable {

    /** run time of a test in ms */
    private static final long RUN_TIME = 10000;

    /**
     * The List's rows: label, tester class, the two values for initMode, and "1" for the MIDP1
     * TestCanvas or "2" for the TestGameCanvas.
     */
    static final String[][] TESTS = {
        {"Business charts", "MIDP2BusinessGraphics", "0", "0", "2"},
        {"Business charts, new data", "MIDP2BusinessGraphics", "1", "0", "2"},
        {"CPU business", "CPUBusinessTester", "0", "0", "2"},
        {"CPU business, painted", "CPUBusinessTester", "1", "0", "2"},
        {"CPU physics, set 0", "CPUGamePhysics", "0", "0", "2"},
        {"CPU physics, set 1", "CPUGamePhysics", "0", "1", "2"},
        {"CPU physics, set 2", "CPUGamePhysics", "0", "2", "2"},
        {"CPU physics, set 0, painted", "CPUGamePhysics", "1", "0", "2"},
        {"CPU physics, set 1, painted", "CPUGamePhysics", "1", "1", "2"},
        {"CPU physics, set 2, painted", "CPUGamePhysics", "1", "2", "2"},
        {"CPU route, set 0", "CPUShortestRoute", "0", "0", "2"},
        {"CPU route, set 1", "CPUShortestRoute", "0", "1", "2"},
        {"CPU route, set 2", "CPUShortestRoute", "0", "2", "2"},
        {"CPU route, set 0, painted", "CPUShortestRoute", "1", "0", "2"},
        {"CPU route, set 1, painted", "CPUShortestRoute", "1", "1", "2"},
        {"CPU route, set 2, painted", "CPUShortestRoute", "1", "2", "2"},
        {"Composite business, 100", "CompositeBusinessTest", "0", "0", "2"},
        {"Composite business, 250", "CompositeBusinessTest", "0", "1", "2"},
        {"Composite business, 500", "CompositeBusinessTest", "0", "2", "2"},
        {"Composite business, 100, painted", "CompositeBusinessTest", "1", "0", "2"},
        {"Composite business, 250, painted", "CompositeBusinessTest", "1", "1", "2"},
        {"Composite business, 500, painted", "CompositeBusinessTest", "1", "2", "2"},
        {"MIDP1 game demo, small tiles", "MIDP1GamingTester", "0", "0", "2"},
        {"MIDP1 game demo, large tiles", "MIDP1GamingTester", "0", "2", "2"},
        {"MIDP1 game, music, small tiles", "MIDP1GamingTester", "1", "0", "2"},
        {"MIDP1 game, music, large tiles", "MIDP1GamingTester", "1", "2", "2"},
        {"MIDP1 game, music, not drawn, small tiles", "MIDP1GamingTester", "2", "0", "2"},
        {"MIDP1 game, music, not drawn, large tiles", "MIDP1GamingTester", "2", "2", "2"},
        {"MIDP1 game demo, small tiles, MIDP1 canvas", "MIDP1GamingTester", "0", "0", "1"},
        {"MIDP1 game demo, large tiles, MIDP1 canvas", "MIDP1GamingTester", "0", "2", "1"},
        {"MIDP1 game, music, small tiles, MIDP1 canvas", "MIDP1GamingTester", "1", "0", "1"},
        {"MIDP1 game, music, large tiles, MIDP1 canvas", "MIDP1GamingTester", "1", "2", "1"},
        {"MIDP1 game, music, not drawn, small tiles, MIDP1 canvas", "MIDP1GamingTester", "2", "0", "1"},
        {"MIDP1 game, music, not drawn, large tiles, MIDP1 canvas", "MIDP1GamingTester", "2", "2", "1"},
        {"M3G fill rate, 8 textures", "M3GLowLevel_FillRate", "10000", "0", "2"},
        {"M3G fill rate, 4 textures, 2 units", "M3GLowLevel_FillRate", "10001", "0", "2"},
        {"M3G fill rate, 4 textures, 1 unit", "M3GLowLevel_FillRate", "10002", "0", "2"},
        {"M3G FPS game, low quality", "FPSTester", "0", "0", "2"},
        {"M3G FPS game, mid quality", "FPSTester", "0", "1", "2"},
        {"M3G FPS game, high quality", "FPSTester", "0", "2", "2"},
        {"M3G FPS animation, low quality", "M3GGamingFPSTester", "0", "0", "2"},
        {"M3G FPS animation, mid quality", "M3GGamingFPSTester", "0", "1", "2"},
        {"M3G FPS animation, high quality", "M3GGamingFPSTester", "0", "2", "2"},
        {"M3G car race animation, low quality", "M3GGamingCarRaceTester", "0", "0", "2"},
        {"M3G car race animation, mid quality", "M3GGamingCarRaceTester", "0", "1", "2"},
        {"M3G car race animation, high quality", "M3GGamingCarRaceTester", "0", "2", "2"},
        {"M3G car race, low quality", "M3GGamingCarRaceTester", "1", "0", "2"},
        {"M3G car race, mid quality", "M3GGamingCarRaceTester", "1", "1", "2"},
        {"M3G car race, high quality", "M3GGamingCarRaceTester", "1", "2", "2"},
        {"Map route", "MIDP2MapRouteTester", "1", "0", "2"},
        {"Map tour", "MIDP2MapRouteTester", "0", "0", "2"},
        {"CPU image processing, set 0", "CPUImageProcessingTester", "0", "0", "2"},
        {"CPU image processing, set 1", "CPUImageProcessingTester", "0", "1", "2"},
        {"CPU image processing, set 2", "CPUImageProcessingTester", "0", "2", "2"},
        {"Imaging, 160", "MIDP2ImagingTester", "0", "0", "2"},
        {"Imaging, 320", "MIDP2ImagingTester", "0", "1", "2"},
        {"Imaging, 640", "MIDP2ImagingTester", "0", "2", "2"},
        {"Photo gallery, 160", "CompositePhotogaleryTester", "0", "0", "2"},
        {"Photo gallery, 320", "CompositePhotogaleryTester", "0", "1", "2"},
        {"Photo gallery, 640", "CompositePhotogaleryTester", "0", "2", "2"},
        {"XML", "XMLTester", "0", "0", "2"},
        {"Zip, SVG", "ZIPTester", "1", "0", "2"},
        {"Zip, video", "ZIPTester", "2", "0", "2"},
        {"CPU chess", "CPUChessTester", "0", "0", "2"},
    };

    /**
     * Set once in startApp; while it is non-null, later startApp calls skip the whole setup.
     */
    private Display display;
    private List testList;
    /**
     * These exact instances are compared by identity in commandAction, so they must be the ones
     * added to the screens.
     */
    private Command exitCommand = new Command("Exit", Command.EXIT, 1);
    private Command infoCommand = new Command("System info", Command.SCREEN, 2);
    private Command backCommand = new Command("Back", Command.BACK, 1);
    /** the row being run, -1 while none runs */
    private int runningTest = -1;

    protected void startApp() {
        // startApp runs again after each resume from pauseApp; returning here keeps the list and
        // the SystemInfo entries from being built twice.
        if (display != null) {
            return;
        }
        display = Display.getDisplay(this);
        // Prefixed with "" because SystemInfo holds only strings.
        SystemInfo.put("display_numcolors", "" + display.numColors());
        try {
            // Only tests whether the class can be loaded; catching Throwable also covers loading
            // errors that are not exceptions, and either way webparser ends as "true" or "false".
            Class.forName("javax.xml.parsers.SAXParserFactory");
            SystemInfo.put("webparser", "true");
        } catch (Throwable e) {
            SystemInfo.put("webparser", "false");
        }
        try {
            // The checker gets the display before checking, and a new SystemInfo instance as its
            // argument, although SystemInfo's own methods are static.
            APIPropertyChecker checker = (APIPropertyChecker) Class.forName(
                    "OpenGlBindingPropertyChecker").newInstance();
            checker.setDisplay(display);
            checker.checkProperties(new SystemInfo());
        } catch (Throwable e) {
            // no JSR 239 on the device: no JSR239_ properties
        }
        // IMPLICIT makes a row selection arrive in commandAction as List.SELECT_COMMAND; rows are
        // appended in TESTS order, so a row's index is its TESTS index.
        testList = new List("Benchmark", List.IMPLICIT);
        for (int i = 0; i < TESTS.length; i++) {
            testList.append(TESTS[i][0], null);
        }
        testList.addCommand(exitCommand);
        testList.addCommand(infoCommand);
        testList.setCommandListener(this);
        display.setCurrent(testList);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Each command means the same on every screen, so only c is checked and d is not read.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            notifyDestroyed();
        } else if (c == backCommand) {
            // backCommand is added only by showForm, so it comes from a result or info form.
            display.setCurrent(testList);
        } else if (c == infoCommand) {
            Form form = new Form("System info");
            // The keys come from a Hashtable, so the rows appear in no fixed order.
            for (Enumeration keys = SystemInfo.keys(); keys.hasMoreElements();) {
                String key = (String) keys.nextElement();
                form.append(new StringItem(key, SystemInfo.get(key)));
            }
            showForm(form);
        } else if (c == List.SELECT_COMMAND && runningTest < 0) {
            // Set before the thread starts, so run reads the chosen row.
            runningTest = testList.getSelectedIndex();
            // Runs the test off the event thread, so the event thread stays free to show and paint
            // the test's canvas while iterate is called in a loop.
            new Thread(this).start();
        }
    }

    /**
     * Runs the chosen row and shows its result.
     */
    public void run() {
        // runningTest still holds the selected row here; it is cleared only after the results are
        // read.
        String[] test = TESTS[runningTest];
        TestRunner runner = new TestRunner();
        // For example, the row "CPU physics, set 1" gives class CPUGamePhysics, mode 0 and subMode
        // 1, and its "2" makes midp1 false, so the test runs on the TestGameCanvas.
        runner.run(this, display, test[1], Integer.parseInt(test[2]), Integer.parseInt(test[3]),
                "1".equals(test[4]), RUN_TIME);
        Form form = new Form(test[0]);
        // Shows the class and both mode values, e.g. "CPUGamePhysics (0, 1)".
        form.append(new StringItem("Test", test[1] + " (" + test[2] + ", " + test[3] + ")"));
        form.append(new StringItem("Iterations", "" + runner.iterations));
        form.append(new StringItem("Run time", runner.runLength + " ms"));
        // A rate is shown only when the runner's own timing gave the length, because for
        // self-timing tests iterations holds a time in ms; runLength > 0 avoids a division by
        // zero. For example, 500 iterations in 10000 ms give 500 * 1000.0 / 10000 = 50.0.
        if (runner.runnerTimed && runner.runLength > 0) {
            form.append(new StringItem("Iterations per second",
                    "" + (float) (runner.iterations * 1000.0 / runner.runLength)));
        }
        // The leading "" turns the count into a string, and the count and the text are joined with
        // no separator.
        form.append(new StringItem("Errors", runner.errorNumber + "" + runner.errorString));
        form.append(new StringItem("Warnings", runner.warningNumber + "" + runner.warningString));
        if (runner.details != null) {
            form.append(new StringItem("Details", runner.details));
        }
        form.append(new StringItem("Additional start-up time", runner.additionalStartupTime + " ms"));
        // Cleared before the form shows, so the next select on the list starts a new run.
        runningTest = -1;
        showForm(form);
    }

    /**
     * Every form gets Back and this listener, so Back always reaches commandAction and returns to
     * the list.
     */
    private void showForm(Form form) {
        form.addCommand(backCommand);
        form.setCommandListener(this);
        display.setCurrent(form);
    }
}
