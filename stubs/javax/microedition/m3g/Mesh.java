/*
 * Stand-in for JSR 184 (M3G), which no registry serves: only the members the suite calls. It
 * holds what it is given and renders nothing.
 */
package javax.microedition.m3g;

import java.util.Vector;

/**
 * A node of one vertex buffer and its submeshes: an index buffer and an appearance each.
 */
public class Mesh extends Node {

    private VertexBuffer vertices;
    private IndexBuffer[] submeshes;
    private Appearance[] appearances;

    /** for duplicate */
    Mesh() {
    }

    /**
     * A null vertex buffer or submesh is accepted here; M3G throws NullPointerException.
     */
    public Mesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance) {
        this.vertices = vertices;
        submeshes = new IndexBuffer[] {submesh};
        appearances = new Appearance[] {appearance};
    }

    public VertexBuffer getVertexBuffer() {
        return vertices;
    }

    public IndexBuffer getIndexBuffer(int index) {
        return submeshes[index];
    }

    public Appearance getAppearance(int index) {
        return appearances[index];
    }

    public int getSubmeshCount() {
        return submeshes.length;
    }

    void copyFrom(Object3D original) {
        super.copyFrom(original);
        Mesh from = (Mesh) original;
        vertices = from.vertices;
        submeshes = from.submeshes;
        appearances = from.appearances;
    }

    void addReferences(Vector held) {
        super.addReferences(held);
        held.addElement(vertices);
        for (int i = 0; i < submeshes.length; i++) {
            held.addElement(submeshes[i]);
            held.addElement(appearances[i]);
        }
    }
}
