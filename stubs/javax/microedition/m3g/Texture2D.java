/*
 * Stand-in for JSR 184 (M3G), which no registry serves: only the members the suite calls. It
 * holds what it is given and renders nothing.
 */
package javax.microedition.m3g;

import java.util.Vector;

/**
 * A texture: its image and, as a Transformable, its texture coordinate transform. Filtering,
 * wrapping and blending are taken and not kept.
 */
public class Texture2D extends Transformable {

    public static final int FILTER_BASE_LEVEL = 208;
    public static final int FILTER_LINEAR = 209;
    public static final int FILTER_NEAREST = 210;
    public static final int FUNC_ADD = 224;
    public static final int FUNC_MODULATE = 227;
    public static final int FUNC_REPLACE = 228;
    public static final int WRAP_CLAMP = 240;
    public static final int WRAP_REPEAT = 241;

    private Image2D image;

    /** for duplicate */
    Texture2D() {
    }

    /**
     * A null image is accepted here; M3G throws NullPointerException and rejects images whose
     * sides are not powers of two.
     */
    public Texture2D(Image2D image) {
        this.image = image;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }

    public Image2D getImage() {
        return image;
    }

    public void setFiltering(int levelFilter, int imageFilter) {
    }

    public void setWrapping(int wrapS, int wrapT) {
    }

    public void setBlending(int function) {
    }

    void copyFrom(Object3D original) {
        super.copyFrom(original);
        image = ((Texture2D) original).image;
    }

    void addReferences(Vector held) {
        super.addReferences(held);
        held.addElement(image);
    }
}
