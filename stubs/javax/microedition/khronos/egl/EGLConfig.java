package javax.microedition.khronos.egl;

/*
 * Stand-in for JSR 239's EGLConfig: the build compiles against it, it does no rendering.
 */
public abstract class EGLConfig {
}
