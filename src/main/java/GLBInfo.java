/*
 * Reads the OpenGL ES and EGL values of the current context into arrays parallel to the static
 * tables. create sizes the arrays by the tables. collect then reads GL strings and integer limits
 * through GLBGl.gl10, and EGL strings and configs through GLBEgl's static EGL object and display,
 * so GLBEgl.initEgl must have set those first. Each pair property returns two ints from one query,
 * split into the first and second arrays. Configs are read by a count-then-fill pair of calls,
 * each config's attributes in CONFIG_ATTRIBUTES order.
 */
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * The device's OpenGL ES and EGL information. The static tables name what is read; collect fills
 * the value arrays, each at the index of its table row.
 */
public class GLBInfo {

    /**
     * A property read by its GL or EGL name; a two-valued one also names its second value.
     */
    public static class Property {

        /**
         * The label shown with the value, e.g. "GL_MAX_LIGHTS".
         */
        public String name;
        /**
         * Set only by the three-argument constructor; it labels the second int of a two-valued
         * query and stays null for the others.
         */
        public String secondName;
        /**
         * The GL or EGL enum passed to glGetString, glGetIntegerv or eglQueryString.
         */
        public int id;

        Property(String name, int id) {
            this.name = name;
            this.id = id;
        }

        /**
         * Chains to the two-argument constructor, so name and id are set the same way in both.
         */
        Property(String name, String secondName, int id) {
            this(name, id);
            this.secondName = secondName;
        }
    }

    /**
     * One EGL config: its values of CONFIG_ATTRIBUTES, in that order.
     */
    public static class Config {

        /**
         * attributes[i] is the config's value of CONFIG_ATTRIBUTES[i]; e.g. attributes[0] is its
         * EGL_CONFIG_ID.
         */
        public int[] attributes;
    }

    /**
     * Read with glGetString into stringValues at the same index.
     */
    public static final Property[] stringProperties = {
        new Property("GL_VENDOR", GL10.GL_VENDOR),
        new Property("GL_RENDERER", GL10.GL_RENDERER),
        new Property("GL_VERSION", GL10.GL_VERSION),
        new Property("GL_EXTENSIONS", GL10.GL_EXTENSIONS),
    };

    /**
     * Read from EGL on GLBEgl.display rather than from GL, into extraStringValues.
     */
    public static final Property[] extraStringProperties = {
        new Property("EGL_VENDOR", EGL10.EGL_VENDOR),
        new Property("EGL_VERSION", EGL10.EGL_VERSION),
        new Property("EGL_EXTENSIONS", EGL10.EGL_EXTENSIONS),
    };

    /** the single-valued implementation limits of OpenGL ES 1.1 */
    public static final Property[] intProperties = {
        new Property("GL_MAX_LIGHTS", GL10.GL_MAX_LIGHTS),
        new Property("GL_MAX_CLIP_PLANES", GL11.GL_MAX_CLIP_PLANES),
        new Property("GL_MAX_MODELVIEW_STACK_DEPTH", GL10.GL_MAX_MODELVIEW_STACK_DEPTH),
        new Property("GL_MAX_PROJECTION_STACK_DEPTH", GL10.GL_MAX_PROJECTION_STACK_DEPTH),
        new Property("GL_MAX_TEXTURE_STACK_DEPTH", GL10.GL_MAX_TEXTURE_STACK_DEPTH),
        new Property("GL_SUBPIXEL_BITS", GL10.GL_SUBPIXEL_BITS),
        new Property("GL_MAX_TEXTURE_SIZE", GL10.GL_MAX_TEXTURE_SIZE),
        new Property("GL_MAX_ELEMENTS_INDICES", GL10.GL_MAX_ELEMENTS_INDICES),
        new Property("GL_MAX_ELEMENTS_VERTICES", GL10.GL_MAX_ELEMENTS_VERTICES),
        new Property("GL_MAX_TEXTURE_UNITS", GL10.GL_MAX_TEXTURE_UNITS),
        new Property("GL_SAMPLE_BUFFERS", GL11.GL_SAMPLE_BUFFERS),
        new Property("GL_SAMPLES", GL11.GL_SAMPLES),
        new Property("GL_NUM_COMPRESSED_TEXTURE_FORMATS", GL10.GL_NUM_COMPRESSED_TEXTURE_FORMATS),
        new Property("GL_RED_BITS", GL10.GL_RED_BITS),
        new Property("GL_GREEN_BITS", GL10.GL_GREEN_BITS),
        new Property("GL_BLUE_BITS", GL10.GL_BLUE_BITS),
        new Property("GL_ALPHA_BITS", GL10.GL_ALPHA_BITS),
        new Property("GL_DEPTH_BITS", GL10.GL_DEPTH_BITS),
        new Property("GL_STENCIL_BITS", GL10.GL_STENCIL_BITS),
    };

    /** the two-valued implementation limits of OpenGL ES 1.1 */
    public static final Property[] pairProperties = {
        new Property("GL_MAX_VIEWPORT_DIMS_WIDTH", "GL_MAX_VIEWPORT_DIMS_HEIGHT",
                GL10.GL_MAX_VIEWPORT_DIMS),
        new Property("GL_ALIASED_POINT_SIZE_RANGE_MIN", "GL_ALIASED_POINT_SIZE_RANGE_MAX",
                GL10.GL_ALIASED_POINT_SIZE_RANGE),
        new Property("GL_SMOOTH_POINT_SIZE_RANGE_MIN", "GL_SMOOTH_POINT_SIZE_RANGE_MAX",
                GL10.GL_SMOOTH_POINT_SIZE_RANGE),
        new Property("GL_ALIASED_LINE_WIDTH_RANGE_MIN", "GL_ALIASED_LINE_WIDTH_RANGE_MAX",
                GL10.GL_ALIASED_LINE_WIDTH_RANGE),
        new Property("GL_SMOOTH_LINE_WIDTH_RANGE_MIN", "GL_SMOOTH_LINE_WIDTH_RANGE_MAX",
                GL10.GL_SMOOTH_LINE_WIDTH_RANGE),
    };

    /** the EGL attributes read of each config */
    public static final int[] CONFIG_ATTRIBUTES = {
        EGL10.EGL_CONFIG_ID,
        EGL10.EGL_BUFFER_SIZE,
        EGL10.EGL_RED_SIZE,
        EGL10.EGL_GREEN_SIZE,
        EGL10.EGL_BLUE_SIZE,
        EGL10.EGL_ALPHA_SIZE,
        EGL10.EGL_DEPTH_SIZE,
        EGL10.EGL_STENCIL_SIZE,
        EGL10.EGL_SAMPLE_BUFFERS,
        EGL10.EGL_SAMPLES,
        EGL10.EGL_SURFACE_TYPE,
    };

    /**
     * Each value array is parallel to the table of the same stem: stringValues[i] belongs to
     * stringProperties[i], and so on.
     */
    public String[] stringValues;
    public String[] extraStringValues;
    public int[] intValues;
    /**
     * firstPairValues[i] and secondPairValues[i] are the two ints written by the pairProperties[i]
     * query.
     */
    public int[] firstPairValues;
    public int[] secondPairValues;
    /** each config eglGetConfigs lists */
    public Config[] configs;

    /**
     * @return an info with its value arrays sized by the tables, filled by collect
     */
    public static GLBInfo create() {
        // configs stays null here because the number of configs is known only once collect asks
        // EGL.
        GLBInfo info = new GLBInfo();
        info.stringValues = new String[stringProperties.length];
        info.extraStringValues = new String[extraStringProperties.length];
        info.intValues = new int[intProperties.length];
        info.firstPairValues = new int[pairProperties.length];
        info.secondPairValues = new int[pairProperties.length];
        return info;
    }

    /**
     * Reads every table's values through GLBGl.gl10 and the EGL display, and the attributes of
     * each config.
     *
     * @param glEgl the EGL whose initEgl returned 0
     */
    public static void collect(GLBInfo info, GLBEgl glEgl) {
        // GL10 is enough for every query, including the GL11 enums in the tables, since
        // glGetIntegerv takes the enum as a plain int.
        GL10 gl = GLBGl.gl10;
        EGL10 egl = GLBEgl.egl10;
        for (int i = 0; i < stringProperties.length; i++) {
            info.stringValues[i] = gl.glGetString(stringProperties[i].id);
        }
        for (int i = 0; i < extraStringProperties.length; i++) {
            info.extraStringValues[i] = egl.eglQueryString(GLBEgl.display,
                    extraStringProperties[i].id);
        }
        // Two slots because the pair queries write two ints; the same buffer is reused by every
        // loop below, and single-valued queries use only slot 0.
        int[] value = new int[2];
        for (int i = 0; i < intProperties.length; i++) {
            gl.glGetIntegerv(intProperties[i].id, value, 0);
            info.intValues[i] = value[0];
        }
        for (int i = 0; i < pairProperties.length; i++) {
            // For example, GL_MAX_VIEWPORT_DIMS writes the width to value[0] and the height to
            // value[1].
            gl.glGetIntegerv(pairProperties[i].id, value, 0);
            info.firstPairValues[i] = value[0];
            info.secondPairValues[i] = value[1];
        }
        int[] count = new int[1];
        // With a null array this call only stores the total number of configs in count[0]; the
        // next call fills an array of that size.
        egl.eglGetConfigs(GLBEgl.display, null, 0, count);
        EGLConfig[] eglConfigs = new EGLConfig[count[0]];
        egl.eglGetConfigs(GLBEgl.display, eglConfigs, eglConfigs.length, count);
        // Sized by count[0] as left by the second call, which is the number of configs actually
        // written to eglConfigs.
        info.configs = new Config[count[0]];
        for (int j = 0; j < count[0]; j++) {
            info.configs[j] = new Config();
            info.configs[j].attributes = new int[CONFIG_ATTRIBUTES.length];
            for (int i = 0; i < CONFIG_ATTRIBUTES.length; i++) {
                // Each attribute lands in value[0] and is copied at once, because the next call
                // overwrites it.
                egl.eglGetConfigAttrib(GLBEgl.display, eglConfigs[j], CONFIG_ATTRIBUTES[i], value);
                info.configs[j].attributes[i] = value[0];
            }
        }
    }
}
