/*
 * Stand-in for JSR 184 (M3G), which no registry serves: only the members the suite calls. It
 * holds what it is given and renders nothing.
 */
package javax.microedition.m3g;

import java.util.Vector;

/**
 * The base of every scene object: a user id, animation tracks, and the search by user id.
 */
public abstract class Object3D {

    private int userID = 0;
    private Vector tracks = new Vector();

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    /**
     * @return this object when its user id matches, else the first match among the objects it
     *         holds, searched depth first, or null
     */
    public Object3D find(int userID) {
        if (this.userID == userID) {
            return this;
        }
        Vector held = new Vector();
        addReferences(held);
        for (int i = 0; i < held.size(); i++) {
            Object3D object = (Object3D) held.elementAt(i);
            Object3D found = object == null ? null : object.find(userID);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * This stub accepts null and repeated tracks; M3G throws NullPointerException or
     * IllegalArgumentException for these.
     */
    public void addAnimationTrack(AnimationTrack track) {
        tracks.addElement(track);
    }

    public void removeAnimationTrack(AnimationTrack track) {
        tracks.removeElement(track);
    }

    public int getAnimationTrackCount() {
        return tracks.size();
    }

    public AnimationTrack getAnimationTrack(int index) {
        return (AnimationTrack) tracks.elementAt(index);
    }

    /**
     * Plays no animation.
     * @return 0
     */
    public int animate(int time) {
        return 0;
    }

    /**
     * @return a new object of the same class holding what this one holds: the same user id and
     *         animation tracks, and what each class copies in copyFrom
     */
    public Object3D duplicate() {
        Object3D copy;
        try {
            copy = (Object3D) getClass().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
        copy.copyFrom(this);
        return copy;
    }

    /** Copies what original holds into this new object. */
    void copyFrom(Object3D original) {
        userID = original.userID;
        for (int i = 0; i < original.tracks.size(); i++) {
            tracks.addElement(original.tracks.elementAt(i));
        }
    }

    /** Adds the objects this one holds to held (null where one is unset), for find. */
    void addReferences(Vector held) {
        for (int i = 0; i < tracks.size(); i++) {
            held.addElement(tracks.elementAt(i));
        }
    }
}
