/*
 * Stand-in for JSR 184 (M3G), which no registry serves: only the members the suite calls. It
 * holds what it is given and renders nothing.
 */
package javax.microedition.m3g;

/**
 * Per-vertex values. The stand-in keeps no vertex data.
 */
public class VertexArray extends Object3D {

    /** for duplicate */
    VertexArray() {
    }

    /**
     * These ranges are unchecked here, unlike M3G.
     */
    public VertexArray(int numVertices, int numComponents, int componentSize) {
    }

    public void set(int firstVertex, int numVertices, short[] values) {
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
    }
}
