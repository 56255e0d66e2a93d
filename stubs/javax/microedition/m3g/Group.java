/*
 * Stand-in for JSR 184 (M3G), which no registry serves: only the members the suite calls. It
 * holds what it is given and renders nothing.
 */
package javax.microedition.m3g;

import java.util.Vector;

/**
 * A node holding child nodes in the order they were added.
 */
public class Group extends Node {

    private Vector children = new Vector();

    /**
     * This stub accepts null or a node with a parent; M3G throws for either.
     */
    public void addChild(Node child) {
        children.addElement(child);
    }

    public Node getChild(int index) {
        return (Node) children.elementAt(index);
    }

    public int getChildCount() {
        return children.size();
    }

    /** The children are duplicated too, as descendants are in M3G. */
    void copyFrom(Object3D original) {
        super.copyFrom(original);
        Group from = (Group) original;
        for (int i = 0; i < from.children.size(); i++) {
            children.addElement(((Node) from.children.elementAt(i)).duplicate());
        }
    }

    void addReferences(Vector held) {
        super.addReferences(held);
        for (int i = 0; i < children.size(); i++) {
            held.addElement(children.elementAt(i));
        }
    }
}
