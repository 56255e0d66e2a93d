package javax.microedition.khronos.egl;

/*
 * Stand-in for JSR 239's EGLDisplay: the build compiles against it, it does no rendering.
 */
public abstract class EGLDisplay {
}
