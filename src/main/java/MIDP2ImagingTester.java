/*
 * Animates four image tiles around a circle on a game canvas, counting frames and collecting error
 * text for a test harness. The caller passes Graphics and canvas size through the four-argument
 * initGraphics, then calls initMode to load one row of images, scale each to a half-canvas tile
 * and set each tile's starting point on the track. After that, each iterate call paints a frame,
 * flushes the canvas and sleeps 100 ms. Each paint advances every tile one step, so tilePositions
 * is state shared by paint and computeTilePosition. Errors are counted in errorNumber and appended
 * to errorString rather than thrown, except in the single-argument initGraphics.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class MIDP2ImagingTester extends JBGraphicsTesterGameCanvas {

    /**
     * Written into every pixel's alpha byte by scaleImage when transparentPixels is set.
     */
    private int tileAlpha = 176;
    /**
     * The row is picked by the imageNumber given to initMode, so only 0, 1 and 2 load images; each
     * row holds one image per tile.
     */
    private String[][] imageUrls = {
        {"/images/MIDP2/160/0.jpeg", "/images/MIDP2/160/1.jpeg", "/images/MIDP2/160/2.jpeg", "/images/MIDP2/160/3.jpeg"},
        {"/images/MIDP2/320/0.jpeg", "/images/MIDP2/320/1.jpeg", "/images/MIDP2/320/2.jpeg", "/images/MIDP2/320/3.jpeg"},
        {"/images/MIDP2/640/0.jpeg", "/images/MIDP2/640/1.jpeg", "/images/MIDP2/640/2.jpeg", "/images/MIDP2/640/3.jpeg"}
    };
    /**
     * One packed ARGB array per tile, tileWidth*tileHeight long, row after row; a null entry is
     * painted as a white rectangle.
     */
    private int[][] scaledPixels = null;
    /**
     * Step counter per tile, kept in 0 to 8*helpPosition-1; computeTilePosition reads it and then
     * advances it.
     */
    private int[] tilePositions = null;
    private int tileRadius = 0;
    private int centerX = 0;
    private int centerY = 0;
    private int tileWidth = 0;
    private int tileHeight = 0;
    private int warningNumber = 0;
    private int errorNumber = 0;
    private String warningString = "";
    private String errorString = "";
    private long iterations = 0;
    private int canvasWidth = 0;
    private int canvasHeight = 0;
    /**
     * Stays 0 until initMode sets it to 2, and iterate paints only in mode 2, so no frames are
     * drawn before initMode.
     */
    private int mode = 0;
    /**
     * Decides both whether scaleImage overwrites the alpha byte and whether drawRGB blends with
     * it.
     */
    private boolean transparentPixels = false;
    private TestGameCanvas gameCanvas = null;
    private Graphics graphics = null;

    /**
     * Rejects the single-argument setup: the error is recorded, then IllegalStateException reaches
     * the caller.
     */
    public void initGraphics(TestCanvas canvas) {
        errorNumber++;
        errorString += "\n" + errorNumber + "th error: Only MIDP2 (or higher) graphics mode supported!";
        throw new IllegalStateException("Only MIDP2 (or higher) graphics mode supported!");
    }

    /**
     * Must run before initMode, which derives tile size and track radius from the stored canvas
     * size.
     */
    public void initGraphics(Graphics graphics, TestGameCanvas gameCanvas, int canvasWidth, int canvasHeight) {
        this.graphics = graphics;
        this.gameCanvas = gameCanvas;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        centerX = canvasWidth / 2;
        centerY = canvasHeight / 2;
    }

    public void initMode(int mode, int imageNumber) {
        // painting always happens in MIDP2 mode
        this.mode = 2;
        // For a 240x320 canvas the track radius is 240/4 = 60.
        tileRadius = (this.canvasWidth > this.canvasHeight ? this.canvasHeight / 4 : this.canvasWidth / 4);
        // Same value computeTilePosition derives as helpPosition: radius 60 gives 3600/2 = 1800,
        // sqrt about 42.4, rounded to 42.
        int tileDiagonal = (int)(Math.sqrt(tileRadius * tileRadius / 2) + 0.5);
        tileWidth = this.canvasWidth / 2;
        tileHeight = this.canvasHeight / 2;
        // Counters 0, 2h, 4h and 6h start the tiles a quarter of the 8h cycle apart, one on each
        // side of the centre.
        tilePositions = new int[4];
        tilePositions[1] = tileDiagonal * 2;
        tilePositions[2] = tileDiagonal * 4;
        tilePositions[3] = tileDiagonal * 6;
        if (imageNumber > 0) {
            transparentPixels = true;
        } else {
            transparentPixels = false;
        }
        // The first failing image ends the method, leaving that slot and later ones null; an
        // out-of-range imageNumber fails the same way, because the array index is inside the try.
        scaledPixels = new int[4][];
        for (int i = 0; i < scaledPixels.length; i++) {
            try {
                Image originalImage = Image.createImage(imageUrls[imageNumber][i]);
                scaledPixels[i] = scaleImage(originalImage, tileWidth, tileHeight, tileAlpha);
            } catch (Throwable e) {
                errorNumber++;
                errorString += "\n" + errorNumber + "th error: cannot initialize all images, error: " + e.toString();
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Needs initMode to have filled scaledPixels and tilePositions. Each call also moves every
     * tile one step, so painting twice advances the animation twice.
     */
    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        for (int i = 0; i < scaledPixels.length; i++) {
            int[] tile = computeTilePosition(i, centerX, centerY, tileRadius);
            if (scaledPixels[i] != null) {
                // The scanlength equals tileWidth because scaleImage packs rows without padding.
                g.drawRGB(scaledPixels[i], 0, tileWidth, tile[0] - tileWidth / 2, tile[1] - tileHeight / 2, tileWidth, tileHeight, transparentPixels);
            } else {
                g.setColor(0x00ffffff);
                g.fillRect(tile[0] - tileWidth / 2, tile[1] - tileHeight / 2, tileWidth, tileHeight);
            }
        }
    }

    /**
     * Pacing comes from the fixed 100 ms sleep after each frame, not from elapsed time.
     */
    public void iterate(long dt) {
        iterations++;
        if (mode == 2) {
            paint(graphics);
            if (gameCanvas != null) {
                gameCanvas.flushGraphics();
            }
        }
        try {
            Thread.sleep(100);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Moves the tile one step along a circle around the given centre and returns its new centre.
    private int[] computeTilePosition(int index, int centerX, int centerY, int tileRadius) {
        int[] tileCenter = new int[2];
        int helpSquare = tileRadius * tileRadius;
        // helpPosition h is tileRadius/sqrt(2) rounded. A tileRadius below 2 makes h zero, and the
        // division below then throws ArithmeticException.
        int helpPosition = (int)(Math.sqrt(helpSquare / 2) + 0.5);
        // part 0 to 7 picks one of four quarters, two parts each, and x runs from -h to h-1 inside
        // each quarter. With h = 42 and r = 60, counter 0 gives x = -42, y = round(sqrt(1836)) =
        // 43, centre (cx-42, cy-43).
        int part = tilePositions[index] / helpPosition;
        int x = tilePositions[index] % (2 * helpPosition) - helpPosition;
        int y = (int)(Math.sqrt(helpSquare - x * x) + 0.5);
        // The quarters run top, right, bottom, left by swapping and negating x and y, so with
        // screen y growing downward the tile moves clockwise; counter 84 begins the right quarter
        // at (cx+43, cy-42).
        switch (part) {
            case 0:
            case 1:
                tileCenter[0] = centerX + x;
                tileCenter[1] = centerY - y;
                break;
            case 2:
            case 3:
                tileCenter[0] = centerX + y;
                tileCenter[1] = centerY + x;
                break;
            case 4:
            case 5:
                tileCenter[0] = centerX - x;
                tileCenter[1] = centerY + y;
                break;
            case 6:
            case 7:
                tileCenter[0] = centerX - y;
                tileCenter[1] = centerY - x;
                break;
        }
        // The point returned is the one before this step; the counter then wraps at
        // 8*helpPosition.
        tilePositions[index]++;
        tilePositions[index] = tilePositions[index] % (8 * helpPosition);
        return tileCenter;
    }

    /**
     * Scales by nearest neighbour, reading one source row at a time through getRGB so only one
     * source line is buffered. It returns null, after recording an error, when the image is null
     * or allocation fails.
     */
    private int[] scaleImage(Image originalImage, int width, int height, int alpha) {
        if (originalImage == null) {
            errorNumber++;
            errorString += "\n" + errorNumber + "th error: cannot create safe-scaled image from 'null' original image" + " (iterations: " + iterations + ")";
            return null;
        }
        int origWidth = originalImage.getWidth();
        int origHeight = originalImage.getHeight();
        int scaleX;
        int scaleY;
        int[] scaledPixels;
        int[] origArgb;
        try {
            origArgb = new int[origWidth];
            scaledPixels = new int[width * height];
        } catch (OutOfMemoryError e) {
            errorNumber++;
            errorString += "\n" + errorNumber + "th warning: not enough heap memory to create argb array of one line of pixels" + " (iterations: " + iterations + ")";
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            errorNumber++;
            errorString += "\n" + errorNumber + "th error: unexpected error during scaling image" + " (iterations: " + iterations + ")" + ", exception: " + e.toString();
            e.printStackTrace();
            return null;
        }
        for (int j = 0; j < height; j++) {
            // Source row is truncated: for origHeight 480 and height 160, row j = 1 reads source
            // row 3. Columns map the same way.
            scaleY = j * origHeight / height;
            int li = j * width;
            originalImage.getRGB(origArgb, 0, origWidth, 0, scaleY, origWidth, 1);
            for (int i = 0; i < width; i++) {
                scaleX = i * origWidth / width;
                scaledPixels[li + i] = origArgb[scaleX];
                if (transparentPixels) {
                    // Replaces the alpha byte with the low 8 bits of alpha. The tileAlpha of 176
                    // passed in gives a partly transparent image.
                    scaledPixels[li + i] = scaledPixels[li + i] & 0x00ffffff | (alpha & 0x000000ff) << 24;
                }
            }
        }
        return scaledPixels;
    }

    public long getIterations() {
        return this.iterations;
    }

    public int getWarningNumber() {
        return this.warningNumber;
    }

    public int getErrorNumber() {
        return this.errorNumber;
    }

    public String getErrorString() {
        return this.errorString;
    }

    public String getWarningString() {
        return this.warningString;
    }

    public long getRealRunLength() {
        return 0;
    }

    public long getAdditionalStartupTime() {
        return 0;
    }

    public void setMidlet(MIDlet midlet) {
    }

    public String getDetails() {
        return null;
    }

    /**
     * Arrays and Graphics become null, so iterate and paint must not run after this.
     */
    public void cleanup() {
        scaledPixels = null;
        tilePositions = null;
        imageUrls = null;
        warningString = null;
        errorString = null;
        gameCanvas = null;
        graphics = null;
    }
}
