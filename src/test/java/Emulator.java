import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * MicroEmulator's default device in this JVM, with no window, and the suite's MIDlet started on
 * it, so that tests run the testers by the runner's own path.
 */
public class Emulator {

    private static BenchmarkMIDlet midlet;

    /** @return the started MIDlet, creating the device the first time */
    public static synchronized BenchmarkMIDlet midlet() throws Exception {
        // Created once and shared, so every test in the JVM uses the same device, display and
        // MIDlet.
        if (midlet == null) {
            EmulatorContext context = new EmulatorContext() {
                // NoUiDisplayComponent has no window.
                private DisplayComponent displayComponent = new NoUiDisplayComponent();
                private InputMethod inputMethod = new J2SEInputMethod();
                private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                private FontManager fontManager = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() {
                    return displayComponent;
                }

                public InputMethod getDeviceInputMethod() {
                    return inputMethod;
                }

                public DeviceDisplay getDeviceDisplay() {
                    return deviceDisplay;
                }

                public FontManager getDeviceFontManager() {
                    return fontManager;
                }

                public InputStream getResourceAsStream(String name) {
                    // MIDlet resources are looked up on the test class path.
                    return Emulator.class.getResourceAsStream(name);
                }

                // No URL is ever opened; every platform request reports false.
                public boolean platformRequest(String url) {
                    return false;
                }
            };
            // The device must exist before the MIDlet is made and asks for its Display.
            DeviceFactory.setDevice(DeviceImpl.create(context, Emulator.class.getClassLoader(),
                    DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
            midlet = new BenchmarkMIDlet();
            // as the emulator's launcher does, so that the device's event thread paints canvases
            MIDletBridge.setCurrentMIDlet(midlet);
            midlet.startApp();
        }
        return midlet;
    }

    /** Runs a tester by the runner's path on a TestGameCanvas or, with midp1, a TestCanvas. */
    public static TestRunner run(String className, int mode, int subMode, boolean midp1,
            long runTime) throws Exception {
        TestRunner runner = new TestRunner();
        runner.run(midlet(), Display.getDisplay(midlet()), className, mode, subMode, midp1,
                runTime);
        return runner;
    }

    /** @return the RGB of each pixel the current TestGameCanvas holds, row by row */
    public static int[] canvasPixels() throws Exception {
        // The cast throws ClassCastException when the current displayable is not a GameCanvas,
        // such as the midp1 TestCanvas.
        GameCanvas canvas = (GameCanvas) Display.getDisplay(midlet()).getCurrent();
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        Image image = Image.createImage(w, h);
        // Paints into an offscreen image, so the pixels show what the canvas paints now.
        canvas.paint(image.getGraphics());
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // Drops alpha, so a pixel can be compared with plain RGB white, 0xFFFFFF.
            pixels[i] &= 0xFFFFFF;
        }
        return pixels;
    }

    /** @return how many of the first count pixels of the current TestGameCanvas are not white */
    public static int drawnPixels(int count) throws Exception {
        int[] pixels = canvasPixels();
        int drawn = 0;
        // Also bounded by the array, so Integer.MAX_VALUE counts every pixel.
        for (int i = 0; i < count && i < pixels.length; i++) {
            if (pixels[i] != 0xFFFFFF) {
                drawn++;
            }
        }
        return drawn;
    }

    /** @return how many pixels of the current TestGameCanvas are not white */
    public static int drawnPixels() throws Exception {
        return drawnPixels(Integer.MAX_VALUE);
    }
}
