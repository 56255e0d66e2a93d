/*
 * Stand-in for JSR 239's GL11 interface: only the constants the suite reads, with the values of
 * OpenGL ES 1.1. The build compiles against it, it does no rendering.
 */
package javax.microedition.khronos.opengles;

public interface GL11 extends GL10 {

    int GL_MAX_CLIP_PLANES = 0x0D32;
    int GL_SAMPLE_BUFFERS = 0x80A8;
    int GL_SAMPLES = 0x80A9;
}
