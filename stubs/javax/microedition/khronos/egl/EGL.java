/*
 * Stand-in for JSR 239's EGL interface: the build compiles against it, it does no rendering.
 */
package javax.microedition.khronos.egl;

public interface EGL {
}
