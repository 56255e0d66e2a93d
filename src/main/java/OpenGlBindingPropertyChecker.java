/*
 * Queries OpenGL ES through EGL and publishes the results as system properties prefixed JSR239_.
 * An EGL wrapper is bound to the Graphics of a 10x10 off-screen image and initialised on the
 * default display; if that returns a negative value nothing is published. Otherwise GLBInfo
 * gathers values through the wrapper, and the string, integer, pair and config values are copied
 * into SystemInfo. Both objects stay in public static fields.
 */
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class OpenGlBindingPropertyChecker extends APIPropertyChecker {

    public static GLBInfo glInfo;
    public static GLBEgl glEgl;

    public void checkProperties(SystemInfo glInfoSystem) {
        Graphics newG = Image.createImage(10, 10).getGraphics();
        glEgl = new GLBEgl(newG);
        if (glEgl.initEgl(EGL10.EGL_DEFAULT_DISPLAY) < 0) {
            return;
        }

        glInfo = new GLBInfo();
        glInfo = GLBInfo.create();
        GLBInfo.collect(glInfo, glEgl);

        // Empty string values are skipped.
        for (int i = 0; i < GLBInfo.stringProperties.length; i++) {
            if (glInfo.stringValues[i] != null && glInfo.stringValues[i].length() > 0) {
                SystemInfo.put("JSR239_" + GLBInfo.stringProperties[i].name, glInfo.stringValues[i]);
            }
        }
        for (int i = 0; i < GLBInfo.extraStringProperties.length; i++) {
            if (glInfo.extraStringValues[i] != null && glInfo.extraStringValues[i].length() > 0) {
                SystemInfo.put("JSR239_" + GLBInfo.extraStringProperties[i].name, glInfo.extraStringValues[i]);
            }
        }
        // Integer and pair values are published even when zero, unlike the strings.
        for (int i = 0; i < GLBInfo.intProperties.length; i++) {
            SystemInfo.put("JSR239_" + GLBInfo.intProperties[i].name, glInfo.intValues[i] + "");
        }
        for (int i = 0; i < GLBInfo.pairProperties.length; i++) {
            SystemInfo.put("JSR239_" + GLBInfo.pairProperties[i].name, glInfo.firstPairValues[i] + "");
            SystemInfo.put("JSR239_" + GLBInfo.pairProperties[i].secondName, glInfo.secondPairValues[i] + "");
        }
        String glConfigsFull = "";
        // Each config becomes its attributes separated by spaces and ended by "; ", so configs {1,
        // 2} and {3} give "1 2 ; 3 ; ".
        for (int j = 0; j < glInfo.configs.length; j++) {
            int[] configAttributes = (glInfo.configs[j]).attributes;
            for (int i = 0; i < configAttributes.length; i++) {
                glConfigsFull += configAttributes[i] + " ";
            }
            glConfigsFull += "; ";

        }

        SystemInfo.put("JSR239_EGL_CONFIGS", glConfigsFull);
    }

    public void setDisplay(Display display) {
    }
}
