/*
 * Stand-in for JSR 239's GL interface: the build compiles against it, it does no rendering.
 */
package javax.microedition.khronos.opengles;

public interface GL {
}
