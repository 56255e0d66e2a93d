package javax.microedition.khronos.opengles;

/*
 * Stand-in for JSR 239's GL10Ext interface: the build compiles against it, it does no rendering.
 */
public interface GL10Ext extends GL {
}
