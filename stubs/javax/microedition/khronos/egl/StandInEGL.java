/*
 * Stand-in for the device behind JSR 239's EGLContext.getEGL(): it answers as an EGL 1.0 device
 * with one display (EGL_DEFAULT_DISPLAY), one window config and an OpenGL ES 1.1 GL, and sets
 * the EGL error where such a device could not do what is asked. It does no rendering.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10Ext;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;
import javax.microedition.lcdui.Graphics;

class StandInEGL implements EGL10 {

    static final StandInEGL EGL = new StandInEGL();

    /** the one config's attributes, as attribute and value pairs */
    private static final int[] CONFIG_ATTRIBUTES = {
        EGL_CONFIG_ID, 1,
        EGL_BUFFER_SIZE, 16,
        EGL_RED_SIZE, 5,
        EGL_GREEN_SIZE, 6,
        EGL_BLUE_SIZE, 5,
        EGL_ALPHA_SIZE, 0,
        EGL_DEPTH_SIZE, 16,
        EGL_STENCIL_SIZE, 0,
        EGL_SAMPLE_BUFFERS, 0,
        EGL_SAMPLES, 0,
        EGL_SURFACE_TYPE, EGL_WINDOW_BIT,
    };

    private final EGLDisplay display = new EGLDisplay() {
    };
    private final EGLConfig config = new EGLConfig() {
    };
    private final GL gl = new StandInGL();
    private int error = EGL_SUCCESS;

    public EGLDisplay eglGetDisplay(Object native_display) {
        return native_display == EGL_DEFAULT_DISPLAY ? display : EGL_NO_DISPLAY;
    }

    public int eglGetError() {
        int lastError = error;
        error = EGL_SUCCESS;
        return lastError;
    }

    public boolean eglInitialize(EGLDisplay display, int[] major_minor) {
        if (!isDisplay(display)) {
            return false;
        }
        major_minor[0] = 1;
        major_minor[1] = 0;
        return true;
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int config_size,
            int[] num_config) {
        if (!isDisplay(display)) {
            return false;
        }
        num_config[0] = 1;
        if (configs != null) {
            num_config[0] = Math.min(1, config_size);
            if (config_size > 0) {
                configs[0] = config;
            }
        }
        return true;
    }

    /** The one config matches where it has at least each size asked and each surface bit. */
    public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs,
            int config_size, int[] num_config) {
        if (!isDisplay(display)) {
            return false;
        }
        boolean matches = true;
        int[] value = new int[1];
        // Every attribute, EGL_CONFIG_ID included, is taken as a minimum here; real EGL matches
        // EGL_CONFIG_ID exactly.
        for (int i = 0; attrib_list[i] != EGL_NONE; i += 2) {
            if (!eglGetConfigAttrib(display, config, attrib_list[i], value)) {
                return false;
            }
            int wanted = attrib_list[i + 1];
            if (attrib_list[i] == EGL_SURFACE_TYPE) {
                matches &= (value[0] & wanted) == wanted;
            } else if (wanted != EGL_DONT_CARE) {
                matches &= value[0] >= wanted;
            }
        }
        num_config[0] = matches && config_size > 0 ? 1 : 0;
        if (num_config[0] == 1) {
            configs[0] = config;
        }
        return true;
    }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute,
            int[] value) {
        if (!isConfig(display, config)) {
            return false;
        }
        // Only the attributes in CONFIG_ATTRIBUTES are known, so valid ones such as EGL_LEVEL give
        // EGL_BAD_ATTRIBUTE here, where real EGL returns their value.
        for (int i = 0; i < CONFIG_ATTRIBUTES.length; i += 2) {
            if (CONFIG_ATTRIBUTES[i] == attribute) {
                value[0] = CONFIG_ATTRIBUTES[i + 1];
                return true;
            }
        }
        error = EGL_BAD_ATTRIBUTE;
        return false;
    }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config,
            EGLContext share_context, int[] attrib_list) {
        if (!isConfig(display, config)) {
            return EGL_NO_CONTEXT;
        }
        // share_context and attrib_list are ignored; real EGL checks them and can fail with
        // EGL_BAD_CONTEXT or EGL_BAD_ATTRIBUTE.
        return new EGLContext() {
            public GL getGL() {
                return gl;
            }
        };
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config,
            Object native_window, int[] attrib_list) {
        if (!isConfig(display, config)) {
            return EGL_NO_SURFACE;
        }
        if (!(native_window instanceof Graphics)) {
            error = EGL_BAD_NATIVE_WINDOW;
            return EGL_NO_SURFACE;
        }
        return new EGLSurface() {
        };
    }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read,
            EGLContext context) {
        // Only the display is checked; real EGL also rejects unknown surfaces or contexts with
        // EGL_BAD_SURFACE or EGL_BAD_CONTEXT.
        return isDisplay(display);
    }

    public String eglQueryString(EGLDisplay display, int name) {
        if (!isDisplay(display)) {
            return null;
        }
        switch (name) {
        case EGL_VENDOR:
            return "Stand-in";
        case EGL_VERSION:
            return "1.0";
        case EGL_EXTENSIONS:
            return "";
        default:
            error = EGL_BAD_PARAMETER;
            return null;
        }
    }

    private boolean isDisplay(EGLDisplay display) {
        if (display != this.display) {
            error = EGL_BAD_DISPLAY;
        }
        return display == this.display;
    }

    /** @return true for the one display and its one config; else sets the error */
    private boolean isConfig(EGLDisplay display, EGLConfig config) {
        if (!isDisplay(display)) {
            return false;
        }
        if (config != this.config) {
            error = EGL_BAD_CONFIG;
        }
        return config == this.config;
    }

    /** The device's OpenGL ES 1.1 GL, with its two extension interfaces. */
    private static class StandInGL implements GL11, GL10Ext, GL11Ext {

        /** single values: name and value */
        private static final int[] INTEGERS = {
            GL_MAX_LIGHTS, 8,
            GL_MAX_CLIP_PLANES, 1,
            GL_MAX_MODELVIEW_STACK_DEPTH, 16,
            GL_MAX_PROJECTION_STACK_DEPTH, 2,
            GL_MAX_TEXTURE_STACK_DEPTH, 2,
            GL_SUBPIXEL_BITS, 4,
            GL_MAX_TEXTURE_SIZE, 1024,
            GL_MAX_ELEMENTS_INDICES, 1024,
            GL_MAX_ELEMENTS_VERTICES, 1024,
            GL_MAX_TEXTURE_UNITS, 2,
            GL_SAMPLE_BUFFERS, 0,
            GL_SAMPLES, 0,
            GL_NUM_COMPRESSED_TEXTURE_FORMATS, 10,
            GL_RED_BITS, 5,
            GL_GREEN_BITS, 6,
            GL_BLUE_BITS, 5,
            GL_ALPHA_BITS, 0,
            GL_DEPTH_BITS, 16,
            GL_STENCIL_BITS, 0,
        };

        /** two values: name, first and second value */
        private static final int[] PAIRS = {
            GL_MAX_VIEWPORT_DIMS, 1024, 1024,
            GL_ALIASED_POINT_SIZE_RANGE, 1, 64,
            GL_SMOOTH_POINT_SIZE_RANGE, 1, 1,
            GL_ALIASED_LINE_WIDTH_RANGE, 1, 1,
            GL_SMOOTH_LINE_WIDTH_RANGE, 1, 1,
        };

        public String glGetString(int name) {
            switch (name) {
            case GL_VENDOR:
                return "Stand-in";
            case GL_RENDERER:
                return "JSR 239 stand-in";
            case GL_VERSION:
                return "OpenGL ES-CM 1.1";
            case GL_EXTENSIONS:
                return "GL_OES_query_matrix GL_OES_draw_texture GL_OES_matrix_palette";
            default:
                return null;
            }
        }

        /**
         * A pname in neither table leaves params unchanged and records no error, where real GL
         * records GL_INVALID_ENUM.
         */
        public void glGetIntegerv(int pname, int[] params, int offset) {
            for (int i = 0; i < INTEGERS.length; i += 2) {
                if (INTEGERS[i] == pname) {
                    params[offset] = INTEGERS[i + 1];
                }
            }
            for (int i = 0; i < PAIRS.length; i += 3) {
                if (PAIRS[i] == pname) {
                    params[offset] = PAIRS[i + 1];
                    params[offset + 1] = PAIRS[i + 2];
                }
            }
        }
    }
}
