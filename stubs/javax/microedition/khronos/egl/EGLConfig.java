/*
 * Stand-in for JSR 239's EGLConfig: the build compiles against it, it does no rendering.
 */
package javax.microedition.khronos.egl;

public abstract class EGLConfig {
}
