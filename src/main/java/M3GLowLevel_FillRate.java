/*
 * Measures M3G texture fill rate by drawing stacked full-screen quads that carry generated checker
 * textures. initGraphics stores the canvas and reads the number of texture units; initMode then
 * builds one of three scenes chosen by flags, each registering its textures in the shared textures
 * array. Each iterate call rotates those textures' transforms, renders the world, flushes the
 * canvas and counts a frame. getIterations turns the frame count into a score scaled by screen
 * area and texture count.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transformable;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;
import javax.microedition.midlet.MIDlet;

public class M3GLowLevel_FillRate extends JBGraphicsTesterGameCanvas {

    private GameCanvas canvas;
    private Graphics graphics;
    private int width = 0;
    private int height = 0;
    private long iterations = 0;
    private Graphics3D graphics3D;
    private World world;
    private long startTime = 0;
    private long endTime = 0;
    private Camera camera;
    private long modeStartTime;
    private long elapsed = 0;
    private int warningNumber = 0;
    private int errorNumber = 0;
    private String warningString = "";
    private String errorString = "";
    /**
     * Read from Graphics3D properties; initMode refuses the dual-texture scenes when it is below
     * 2.
     */
    private int textureUnits = 0;
    /**
     * Filled by the scene builders so iterate can rotate every texture without walking the scene
     * graph.
     */
    private Texture2D[] textures;
    /**
     * Number of textures drawn per frame: 8, 4 or 4 depending on the scene, and a factor of the
     * score.
     */
    private int textureCount = 0;

    public M3GLowLevel_FillRate() {
    }

    /** Add hook here for releasing all resources you've loaded. */
    @Override
    public void cleanup() {
        canvas = null;
        graphics = null;
        world = null;
        camera = null;
        // releaseTarget throws if no target is bound, so the call is guarded for a cleanup that
        // runs between frames.
        try {
            graphics3D.releaseTarget();
        } catch (Throwable tt) {
        }
        graphics3D = null;
        textures = null;
        System.gc();
    }

    @Override
    public void setMidlet(MIDlet midlet) {
    }

    /** Total runtime of your tester in milliseconds. */
    @Override
    public long getRealRunLength() {
        return endTime - startTime;
    }

    @Override
    public int getWarningNumber() {
        return warningNumber;
    }

    @Override
    public int getErrorNumber() {
        return errorNumber;
    }

    @Override
    public String getErrorString() {
        return errorString;
    }

    @Override
    public String getWarningString() {
        return warningString;
    }

    /** Time consumed before creating GameCanvas and the graphics. */
    @Override
    public long getAdditionalStartupTime() {
        return 0;
    }

    @Override
    public String getDetails() {
        return null;
    }

    /** Final score */
    @Override
    public long getIterations() {
        // The arithmetic runs in long because iterations is long. For 100 frames on 240x320 with 8
        // textures: 100 * 240 * 320 * 8 / 10 = 6,144,000.
        return iterations * width * height * textureCount / 10;
    }
    
/**
 * Builds an RGB image with a vertical brightness ramp, c = y * 256 / imageHeight, so 256 rows run
 * from 0 to 255, inverted in alternate 32-pixel squares. Variation 0 inverts squares whose row and
 * column parities match, and 1 to 3 those whose parities differ. Example at x = 40, y = 10 of a
 * 256-high image: parities 0 and 1 differ, c = 10, kept by variation 0 and inverted to 245 by the
 * others.
 */
private static Image2D createCheckerImage(int imageWidth, int imageHeight, int variation) {
        System.gc();
        byte[] data = new byte[imageWidth * imageHeight * 3];
        for (int y = 0; y < imageHeight; y++) {
            for (int x = 0; x < imageWidth; x++) {
                int c = y * 256 / imageHeight;
                switch (variation) {
                    case 0: if (((y / 32)%2 == 0 && (x / 32)%2 == 0) ||
                                ((y / 32)%2 == 1 && (x / 32)%2 == 1)) {
                                c = 255 - c;
                            }
                            break;
                    case 1: if (((y / 32)%2 == 1 && (x / 32)%2 == 0) ||
                                ((y / 32)%2 == 0 && (x / 32)%2 == 1)) {
                                c = 255 - c;
                            }
                            break;
                    case 2: if (((y / 32)%2 == 1 && (x / 32)%2 == 0) ||
                                ((y / 32)%2 == 0 && (x / 32)%2 == 1)) {
                                c = 255 - c;
                            }
                            break;
                    case 3: if (((y / 32)%2 == 1 && (x / 32)%2 == 0) ||
                                ((y / 32)%2 == 0 && (x / 32)%2 == 1)) {
                                c = 255 - c;
                            }
                            break;
                }
                // Image2D reads the bytes as unsigned, so the cast keeps the values 0..255.
                byte b = (byte) c;
                int index = (y * imageWidth) + x;
                // Bytes go in R, G, B order: variation 0 fills only blue, 1 only green, 2 red or
                // green by square parity, and 3 red and green together.
                switch(variation) {
                    case 0:
                        data[index * 3 + 0]= 0;
                        data[index * 3 + 1] = 0;
                        data[index * 3 + 2] = b;
                        break;
                    case 1:
                        data[index * 3 + 0] = 0;
                        data[index * 3 + 1] = b;
                        data[index * 3 + 2] = 0;
                        break;
                    case 2:
                        if (((y / 32)%2 == 1 && (x / 32)%2 == 0) ||
                            ((y / 32)%2 == 0 && (x / 32)%2 == 1)) {
                                data[index * 3 + 0] = b;
                                data[index * 3 + 1] = 0;
                            }
                            else
                            {
                                data[index * 3 + 0] = 0;
                                data[index * 3 + 1] = b;
                            }
                        data[index * 3 + 2] = 0;
                        break;
                    case 3:
                        data[index * 3 + 0] = b;
                        data[index * 3 + 1] = b;
                        data[index * 3 + 2] = 0;
                        break;
                }
            }
        }

        Image2D image = new Image2D(Image2D.RGB, imageWidth, imageHeight, data);
        System.gc();
        return image;
    }    

    @Override
    public void initGraphics(TestCanvas j2meCanvas) {
        // This path only reads the texture unit count; no canvas or target is stored.
        textureUnits = ((Integer) Graphics3D.getProperties().get("numTextureUnits")).intValue();
    }

    /** Set up your initial objects here. You can show some textual information (percentage or
    text) on the screen. */
    @Override
    public void initGraphics(Graphics g, TestGameCanvas j2meCanvas, int w, int h) {
        textureUnits = ((Integer) Graphics3D.getProperties().get("numTextureUnits")).intValue();
        canvas = j2meCanvas;
        graphics = g;
        width = w;
        height = h;
        graphics3D = Graphics3D.getInstance();

        logDisplayColors();
    }
    
/**
 * Builds one quad from z = 0 positions at plus and minus 1, drawn as a single 4-vertex strip of
 * two triangles. With the camera from setupScene one unit away at a 90 degree field of view and
 * aspect 1.0, the quad spans the whole viewport. Texture coordinates of plus and minus half the
 * screen size, scaled by 1/256, give about one texel per pixel: a 240-wide screen covers 240 of
 * the 256 texels.
 */
private Mesh createTexturedMesh(int variation, boolean dual) {
        short halfWidth = (short) (width / 2);
        short halfHeight = (short) (height / 2);

        short[] texcoords = {
            (short) -halfWidth, (short) -halfHeight,
             (short) halfWidth, (short) -halfHeight,
            (short) -halfWidth,  (short) halfHeight,
             (short) halfWidth,  (short) halfHeight,
        };
    int[] stripLengths = {4};
    short[] vertices = {
           1,  1, 0, 
          -1,  1, 0, 
           1, -1, 0, 
          -1, -1, 0};
        VertexArray positions = new VertexArray(4, 2, 2);
        Image2D textureImage = createCheckerImage(256, 256, variation);
        Texture2D texture = new Texture2D(textureImage);
        // Base level with nearest sampling reads one texel per pixel with no mipmap work.
        texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
        // Repeat wrapping is needed because the coordinates go negative and move outside 0..1 once
        // the texture transforms rotate.
        texture.setWrapping(Texture2D.WRAP_REPEAT, Texture2D.WRAP_REPEAT);
        texture.setBlending(Texture2D.FUNC_REPLACE);

        CompositingMode cm = new CompositingMode();
        // ALPHA_ADD adds each quad onto the frame buffer rather than replacing it.
        cm.setBlending(CompositingMode.ALPHA_ADD);
        cm.setAlphaWriteEnable(true);

        PolygonMode pm = new PolygonMode();
        pm.setPerspectiveCorrectionEnable(true);
        Appearance appearance = new Appearance();
        appearance.setTexture(0, texture);
        if (dual) {
            // The second unit takes the other pattern, variation 2 for 0 and 0 otherwise, and
            // FUNC_ADD adds it to the first unit's result.
            Image2D textureImage2 = createCheckerImage(256, 256, (variation == 0) ? 2 : 0);
            Texture2D texture2 = new Texture2D(textureImage2);
            texture2.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
            texture2.setWrapping(Texture2D.WRAP_REPEAT, Texture2D.WRAP_REPEAT);
            texture2.setBlending(Texture2D.FUNC_ADD);
            appearance.setTexture(1, texture2);
        }
        appearance.setPolygonMode(pm);
        appearance.setCompositingMode(cm);
        VertexArray vertexPositions;
        vertexPositions = new VertexArray(4, 3, 2);
        vertexPositions.set(0, 4, vertices);

        VertexArray textureCoordinates;
        textureCoordinates = new VertexArray(4, 2, 2);
        textureCoordinates.set(0, 4, texcoords);

        VertexBuffer geometry;
        geometry = new VertexBuffer();
        geometry.setPositions(vertexPositions, 1.0f, null);
        geometry.setTexCoords(0, textureCoordinates, 1.0f / 256.0f, null);
        if (dual) {
            // Unit 1 shares the same coordinate array and scale, so both textures map one texel
            // per pixel.
            geometry.setTexCoords(1, textureCoordinates, 1.0f / 256.0f, null);
        }
        TriangleStripArray stripSet = new TriangleStripArray(0, stripLengths);
        return new Mesh(geometry, stripSet, appearance);
    }

    private void setupScene() {
        world = new World();
        camera = new Camera();
        // Aspect 1.0 maps the quad's equal x and y extents onto the full viewport whatever the
        // screen shape; near 0.1 and far 3.0 enclose the quad one unit in front of the camera.
        camera.setPerspective(90.0f, 1.0f, 0.1f, 3.0f);
        camera.setTranslation(0.0f, 0.0f, 1.0f);
        world.addChild(camera);
        world.setActiveCamera(camera);
    }
    
    /**
     * Four dual-textured quads give 8 textures; meshes alternate variations 0 and 2 via i % 2 * 2,
     * and textures[2i] and textures[2i + 1] hold unit 0 and unit 1 of quad i.
     */
    private void buildDualTextureScene() {
        textureCount = 8;
        setupScene();
        Mesh[] meshes = new Mesh[textureCount / 2];
        textures = new Texture2D[textureCount];
        for (int i = 0; i < textureCount / 2; i++) {
            meshes[i] = createTexturedMesh(i % 2 * 2, true);
            world.addChild(meshes[i]);
            textures[i * 2] = meshes[i].getAppearance(0).getTexture(0);
            textures[i * 2 + 1] = meshes[i].getAppearance(0).getTexture(1);
        }
    }

    /**
     * Same layout as buildDualTextureScene with two quads, so 4 textures.
     */
    private void buildSmallDualTextureScene() {
        textureCount = 4;
        setupScene();
        Mesh[] meshes = new Mesh[textureCount / 2];
        textures = new Texture2D[textureCount];
        for (int i = 0; i < textureCount / 2; i++) {
            meshes[i] = createTexturedMesh(i % 2 * 2, true);
            world.addChild(meshes[i]);
            textures[i * 2] = meshes[i].getAppearance(0).getTexture(0);
            textures[i * 2 + 1] = meshes[i].getAppearance(0).getTexture(1);
        }
    }

    /**
     * Four single-textured quads, so textureCount matches the small dual scene while using one
     * texture unit.
     */
    private void buildSingleTextureScene() {
        textureCount = 4;
        setupScene();
        Mesh[] meshes = new Mesh[textureCount];
        textures = new Texture2D[textureCount];
        for (int i = 0; i < textureCount; i++) {
            meshes[i] = createTexturedMesh(i % 2 * 2, false);
            world.addChild(meshes[i]);
            textures[i] = meshes[i].getAppearance(0).getTexture(0);
        }
    }

    @Override
    public void initMode(int flags, int imageType) {
        try {
            if (flags == 10002) { // One texture unit used as a baseline
                buildSingleTextureScene();
            } else if (this.textureUnits < 2) {
                errorString = "At least 2 texure units required";
                errorNumber++;
            } else {
                if (flags == 10000) {
                    buildDualTextureScene();
                } else if (flags == 10001) {
                    buildSmallDualTextureScene();
                }
            }
            modeStartTime = System.currentTimeMillis();
            return;
        } catch (Throwable err) {
            errorNumber++;
            errorString = "init: " + err.toString();
            return;
        }
    }

    /** Paint your FPS image here. This is will be used only in specific modes. This will show the FPS
        too. If the FPS is not updated automatically, then it is enough to exit from this function,
        but not so often! Call flushGraphics to let the LCDUI framework update the FPS. */
    @Override
    public void paint(Graphics g) {
        // Counts a frame and updates elapsed from modeStartTime without rendering anything.
        elapsed = System.currentTimeMillis() - modeStartTime;
        iterations++;
    }

    /** This will be called when it's time to render a new frame. The time is the time passed since the test
        was started. */
    @Override
    public void iterate(long time) {
        elapsed = time;

        graphics3D.bindTarget(graphics);
        float rotation = 0.2f;
        // Texture i turns by 0.2 * (i + 1) degrees about z each frame, and the rotations
        // accumulate: after 100 frames texture 0 has turned 20 degrees and texture 7 has turned
        // 160.
        for (int i = 0; i < textureCount; i++) {
            textures[i].postRotate(rotation * (float) (i + 1), 0.0f, 0.0f, 1.0f);
        }
        graphics3D.render(world);
        graphics3D.releaseTarget();
        canvas.flushGraphics();

        iterations++;
    }

    public void iterate() {
        // Passes the time since initMode to iterate(long) for callers that have no time of their
        // own.
        elapsed = System.currentTimeMillis() - modeStartTime;
        this.iterate(elapsed);
    }

    private void logDisplayColors() {
        SystemInfo.asInt("display_numcolors");
    }
}
