package javax.microedition.khronos.egl;

/*
 * Stand-in for JSR 239's EGLSurface: the build compiles against it, it does no rendering.
 */
public abstract class EGLSurface {
}
