/*
 * Stand-in for JSR 239's GL10Ext interface: the build compiles against it, it does no rendering.
 */
package javax.microedition.khronos.opengles;

public interface GL10Ext extends GL {
}
