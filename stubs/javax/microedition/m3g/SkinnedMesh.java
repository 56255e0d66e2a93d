/*
 * Stand-in for JSR 184 (M3G), which no registry serves: only the members the suite calls. It
 * holds what it is given and renders nothing.
 */
package javax.microedition.m3g;

import java.util.Vector;

/**
 * A mesh deformed by a skeleton group. The suite only gets one from a scene file.
 */
public class SkinnedMesh extends Mesh {

    private Group skeleton;

    /** for duplicate */
    SkinnedMesh() {
    }

    public Group getSkeleton() {
        return skeleton;
    }

    /** The skeleton is duplicated too, as in M3G. */
    void copyFrom(Object3D original) {
        super.copyFrom(original);
        Group from = ((SkinnedMesh) original).skeleton;
        skeleton = from == null ? null : (Group) from.duplicate();
    }

    void addReferences(Vector held) {
        super.addReferences(held);
        held.addElement(skeleton);
    }
}
