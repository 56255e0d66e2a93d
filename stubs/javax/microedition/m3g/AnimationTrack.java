/*
 * Stand-in for JSR 184 (M3G), which no registry serves: only the members the suite calls. It
 * holds what it is given and renders nothing.
 */
package javax.microedition.m3g;

import java.util.Vector;

/**
 * An animation track and its controller. The suite only gets one from a scene file.
 */
public class AnimationTrack extends Object3D {

    private AnimationController controller;

    /** for duplicate */
    AnimationTrack() {
    }

    public AnimationController getController() {
        return controller;
    }

    public void setController(AnimationController controller) {
        this.controller = controller;
    }

    void copyFrom(Object3D original) {
        super.copyFrom(original);
        controller = ((AnimationTrack) original).controller;
    }

    void addReferences(Vector held) {
        super.addReferences(held);
        held.addElement(controller);
    }
}
