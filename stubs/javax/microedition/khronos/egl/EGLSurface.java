/*
 * Stand-in for JSR 239's EGLSurface: the build compiles against it, it does no rendering.
 */
package javax.microedition.khronos.egl;

public abstract class EGLSurface {
}
