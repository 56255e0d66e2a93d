/*
 * Stand-in for JSR 239's EGLContext: the build compiles against it, it does no rendering.
 * getEGL gives the stand-in device's EGL, StandInEGL.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {

    public static EGL getEGL() {
        return StandInEGL.EGL;
    }

    public abstract GL getGL();
}
