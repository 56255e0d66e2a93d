/*
 * Stand-in for JSR 184 (M3G), which no registry serves: only the members the suite calls. It
 * holds what it is given and renders nothing.
 */
package javax.microedition.m3g;

import java.util.Vector;

/**
 * Rendering attributes of a submesh: the textures per unit and the modes. Only the textures are
 * kept.
 */
public class Appearance extends Object3D {

    private Texture2D[] textures = new Texture2D[Graphics3D.TEXTURE_UNITS];

    public void setTexture(int unit, Texture2D texture) {
        textures[unit] = texture;
    }

    public Texture2D getTexture(int unit) {
        return textures[unit];
    }

    /**
     * M3G keeps the mode for getCompositingMode; this stub drops it.
     */
    public void setCompositingMode(CompositingMode mode) {
    }

    public void setPolygonMode(PolygonMode mode) {
    }

    void copyFrom(Object3D original) {
        super.copyFrom(original);
        System.arraycopy(((Appearance) original).textures, 0, textures, 0, textures.length);
    }

    void addReferences(Vector held) {
        super.addReferences(held);
        for (int i = 0; i < textures.length; i++) {
            held.addElement(textures[i]);
        }
    }
}
