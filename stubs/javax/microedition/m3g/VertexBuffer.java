/*
 * Stand-in for JSR 184 (M3G), which no registry serves: only the members the suite calls. It
 * holds what it is given and renders nothing.
 */
package javax.microedition.m3g;

/**
 * The vertex arrays of a mesh. The stand-in keeps no vertex data.
 */
public class VertexBuffer extends Object3D {

    public void setPositions(VertexArray positions, float scale, float[] bias) {
    }

    public void setNormals(VertexArray normals) {
    }

    public void setTexCoords(int unit, VertexArray texCoords, float scale, float[] bias) {
    }
}
