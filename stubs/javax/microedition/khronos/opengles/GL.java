package javax.microedition.khronos.opengles;

/*
 * Stand-in for JSR 239's GL interface: the build compiles against it, it does no rendering.
 */
public interface GL {
}
