import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The JSR239_ properties that the start puts into SystemInfo through OpenGlBindingPropertyChecker,
 * read from the JSR 239 stand-in's one window config.
 */
public class OpenGlPropertiesTest {

    private static int jsr239Keys() {
        int count = 0;
        for (Enumeration keys = SystemInfo.keys(); keys.hasMoreElements();) {
            // Every key with the prefix counts, so a new JSR239_ key changes the expected 36.
            if (((String) keys.nextElement()).startsWith("JSR239_")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void startPutsJsr239Properties() throws Exception {
        Emulator.midlet();
        // 4 GL strings, 2 EGL strings (the empty EGL_EXTENSIONS is left out), 19 limits,
        // 5 pairs of two values and the configs
        assertEquals(36, jsr239Keys());
        assertNull(SystemInfo.get("JSR239_EGL_EXTENSIONS"));
        assertEquals("OpenGL ES-CM 1.1", SystemInfo.get("JSR239_GL_VERSION"));
        assertEquals("1.0", SystemInfo.get("JSR239_EGL_VERSION"));
        assertEquals(1024, SystemInfo.asInt("JSR239_GL_MAX_TEXTURE_SIZE"));
        assertEquals(1024, SystemInfo.asInt("JSR239_GL_MAX_VIEWPORT_DIMS_HEIGHT"));
        assertEquals(64, SystemInfo.asInt("JSR239_GL_ALIASED_POINT_SIZE_RANGE_MAX"));
        // The one config's values in CONFIG_ATTRIBUTES order, from id 1 to surface type 4, ended
        // by " ; ".
        assertEquals("1 16 5 6 5 0 16 0 0 0 4 ; ", SystemInfo.get("JSR239_EGL_CONFIGS"));
    }

    /** Where EGL gives no display or no config, initEgl returns -1 and the checker puts no key. */
    @Test
    public void noDisplayOrConfigPutsNoProperties() throws Exception {
        Emulator.midlet();
        GLBEgl egl = new GLBEgl(Image.createImage(10, 10).getGraphics());
        assertEquals(-1, egl.initEgl(new Object()));

        // These are saved and overwritten so that a checker putting any key would show in the
        // asserts.
        String configs = SystemInfo.get("JSR239_EGL_CONFIGS");
        String lights = SystemInfo.get("JSR239_GL_MAX_LIGHTS");
        int keys = jsr239Keys();
        SystemInfo.put("JSR239_EGL_CONFIGS", "untouched");
        SystemInfo.put("JSR239_GL_MAX_LIGHTS", "untouched");
        // more red bits than the one config has
        GLBEgl.CONFIG_ATTRIBS[1] = 8;
        try {
            APIPropertyChecker checker = new OpenGlBindingPropertyChecker();
            checker.checkProperties(new SystemInfo());
            assertEquals("untouched", SystemInfo.get("JSR239_EGL_CONFIGS"));
            assertEquals("untouched", SystemInfo.get("JSR239_GL_MAX_LIGHTS"));
            // No new key was added either.
            assertEquals(keys, jsr239Keys());
        } finally {
            // This static state is shared with other tests, so it is put back even when an assert
            // fails.
            GLBEgl.CONFIG_ATTRIBS[1] = EGL10.EGL_DONT_CARE;
            SystemInfo.put("JSR239_EGL_CONFIGS", configs);
            SystemInfo.put("JSR239_GL_MAX_LIGHTS", lights);
        }
    }
}
