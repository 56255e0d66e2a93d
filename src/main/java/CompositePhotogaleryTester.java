import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * Composite photo gallery tester.
 * Shows a grid of scaled jpeg thumbnails, moves the selection over the grid,
 * zooms the selected image to full width and renders a morphing effect with alpha channel data.
 * 
 * The purpose of the test
 * - to test algorithms of scaling RGB data of images using lots of forced system.gc()
 * - to test 32-bit ARGB display and animations containing alpha chanel data
 */
public class CompositePhotogaleryTester extends JBGraphicsTesterGameCanvas {

    // Folders of images 'mipmaps', jpeg images 0.jpeg, 1.jpeg, 2.jpeg, ... in each folder
    private String[] imageFolders = new String[]{"/images/MIDP2/160/", "/images/MIDP2/320/", "/images/MIDP2/640/"};
    
    private int warningCount = 0, errorCount = 0;
    private String warningText = "", errorText = "";
    
    // canvas data
    private int previewWidth = 0, previewHeight = 0;    // fullscreen preview size
    private int currentWidth = 0, currentHeight = 0;    // size of current image
    private int originX = 0, originY = 0, drawX = 0, drawY = 0; // current image position
    
    private long iterations = 0;
    private int graphicsMode = 0;
    private TestGameCanvas gameCanvas = null;
    private Graphics canvasGraphics = null;
    private int moveFlags = 0;
    
    // alpha blending of zoomed images, enabled for the larger image folders
    private static boolean alphaBlend = false;
    
    // Width of canvas, where the tested application should draw
    private int canvasWidth, canvasHeight;
    
    private Random random = null;
    
    // thumbnails array size, at most rows * columns
    private int thumbCount = 12;
    
    // path to the current image folder
    private String imagePath;
    
    // zoom in/out steps, thumbnail size and count
    private int zoomStep = -1;
    private int thumbHeight = 22;   // computed from thumbWidth with 480/640 aspect ratio
    private int thumbWidth = 30;
    private int columns = 0, rows = 0;
    private int selCol = 0, selRow = 0, selIndex = 0;
    
    private int[][] thumbnails;
    
    private Image currentImage = null;
    private int[] currentRgb = null;
    
    private int scrollY = 0;
    private String statusText = "not initialised";
    
    private int[] useCounts = null;
    private int moveCount = 0;
    
    private Image morphImage = null;
    private int morphStep = 0;
    
    // frame images
    private Image hBorder = null, vBorder = null, tlCorner = null, trCorner = null, blCorner = null, brCorner = null;
    private Image hBorderFocus = null, vBorderFocus = null, tlCornerFocus = null, trCornerFocus = null, blCornerFocus = null, brCornerFocus = null;
    
    private final static int borderSize = 5;
    private final static int steps = 10;
    private int safeModeCount = 0;
    private boolean showStatus = true;
    private int thumbIndex = 0;
    private int pathIndex = 0;
    private int[] movePlan = null;
    private boolean frameDrawn = false;
    private int lastIndex = 0;
        
    private int phase = 0;
    private final static int phaseThumb = 1;
    private final static int phaseMorph = 2;
    
    public CompositePhotogaleryTester() {
        random = new Random();
    }
    
    public void initGraphics(TestCanvas canvas) {
        errorCount++;
        // This overload never succeeds: it records an error and throws, so only the
        // Graphics/TestGameCanvas overload can start the test.
        errorText += "\n" + errorCount + "th error: Only MIDP2 (or higher) graphics mode supported!";
        throw new IllegalStateException("Only MIDP2 (or higher) graphics mode supported!");
    }
    
    public void initGraphics(Graphics graphics, TestGameCanvas canvas, int width, int height) {
        // MIDP2 graphics mode
        graphicsMode = 2;
        gameCanvas = canvas;
        canvasGraphics = graphics;
        canvasWidth = width;
        canvasHeight = height;
        showStatus = true;
        
        // compute number of cols and rows for current screen size
        computeThumbLayout();
        // computeRows reads thumbHeight, so computeThumbLayout must run first.
        computeRows();
        
        // adjust thumbCount if it will be greater than required
        if (rows * columns < 12) {
            // The pool holds at most 12 thumbnails; grid cells beyond the pool reuse them through
            // index % thumbCount.
            thumbCount = rows * columns;
        } else {
            thumbCount = 12;
        }
        
        // create statistics
        useCounts = new int[thumbCount];
        for (int i = 0; i < useCounts.length; i++) {
            useCounts[i] = 0;
        }
        
        // create thumbnails pool
        thumbnails = new int[thumbCount][];
        for (int i = 0; i < thumbCount; i++) {
            thumbnails[i] = null;
        }
        
        // load border images
        try {
            hBorder = Image.createImage("/images/MIDP2/hborder.png");
            vBorder = Image.createImage("/images/MIDP2/vborder.png");
            tlCorner = Image.createImage("/images/MIDP2/tlcorner.png");
            trCorner = Image.createImage("/images/MIDP2/trcorner.png");
            blCorner = Image.createImage("/images/MIDP2/blcorner.png");
            brCorner = Image.createImage("/images/MIDP2/brcorner.png");
            hBorderFocus = Image.createImage("/images/MIDP2/hborder_f.png");
            vBorderFocus = Image.createImage("/images/MIDP2/vborder_f.png");
            tlCornerFocus = Image.createImage("/images/MIDP2/tlcorner_f.png");
            trCornerFocus = Image.createImage("/images/MIDP2/trcorner_f.png");
            blCornerFocus = Image.createImage("/images/MIDP2/blcorner_f.png");
            brCornerFocus = Image.createImage("/images/MIDP2/brcorner_f.png");
            
        } catch (Throwable ex) {
            errorCount++;
            errorText += "\n" + errorCount + "th error: cannot create border images, error: " + ex.toString();
            ex.printStackTrace();
            return;
        }
    }
    
    public void initMode(int methodNumber, int imageOrder) {
        // set image folder
        imagePath = imageFolders[imageOrder];
        
        // activate alpha blending
        if (imageOrder > 0) {
            alphaBlend = true;
        } else {
            alphaBlend = false;
        }
        
        // and load thumbnails into thumbnail array
        loadThumbs();
        
        if (errorCount > 0) {
            return;
        }
        
        try {
            // start at the last column of the 2nd last row
            selCol = columns - 1;
            // Second-last row, clamped to 0 when the grid has a single row.
            selRow = rows - 2;
            if (selRow < 0) {
                selRow = 0;
            }
            
            // increase stats of the start thumb
            useCounts[(selRow * columns + selCol) % thumbCount]++;
            // moveCount and useCounts together decide in pickThumb which thumbnails are still
            // unused in the current round.
            moveCount++;
            
            // plot animation to next thumb
            selIndex = pickThumb(computeDistances());
            // lastIndex is the cell the zoom starts from in prepareCurrentView: the start cell.
            lastIndex = selRow * columns + selCol;
            movePlan = buildMovePlan(selIndex);
            // With FIRE_PRESSED set, stepAnimation ORs each planned move into moveFlags instead of
            // replacing it, so earlier directions keep acting.
            moveFlags = GameCanvas.FIRE_PRESSED;
            zoomStep = 0;
            phase = phaseThumb;
            statusText = null;
            
        } catch (Throwable ex) {
            errorCount++;
            return;
        }
    }
    
    /*
     * Called repeatedly until you signal an error (at least one).
     *
     * @param time milliseconds elapsed since the run started
     */
    public void iterate(long time) {
        iterations++;
        stepAnimation();
        
        if (graphicsMode == 2) {
            // When safe-mode scaling has not already put pixels on screen, the grid is repainted
            // first and the zoomed image is drawn over it.
            if(!frameDrawn){
            	showStatus = true;
                paint(canvasGraphics);
            }
            
            showStatus = false;
            paint(canvasGraphics);
            if (gameCanvas != null) {
                gameCanvas.flushGraphics();
            }
            // Reset so the next iteration repaints the grid unless safe-mode scaling draws again.
            frameDrawn = false;
        }
    }
    
    /**
     * Draws either the status text or the thumbnails grid when showStatus is set,
     * otherwise the current zoomed or morphed image.
     *
     * @param graphics - graphics received from paint method
     */
    public void paint(Graphics graphics) {
        
        if (showStatus) {
            // clear image
            graphics.setColor(0xccccff);
            graphics.fillRect(0, 0, canvasWidth, canvasHeight);
            if (statusText != null) {
                graphics.setColor(0xffffff);
                graphics.drawString(statusText, canvasWidth / 2, canvasHeight / 2, Graphics.HCENTER | Graphics.TOP);
                return;
            } else {
                graphics.setColor(0xff0000);
            }
            
            // draw thumbnails grid
            drawGrid(graphics);
            
        } else {
            // draw current image
            drawFrame(graphics, drawY, drawX - borderSize, true, currentWidth, currentHeight, true);
            // After safe-mode scaling the image is already on screen and currentRgb is null, so
            // drawing it again would only fill a rectangle over it.
            if (!frameDrawn && phase == phaseThumb) {
                drawCurrent(graphics);
            }
            if (phase == phaseMorph) {
                drawMorph(graphics);
            }
        }
        
    }
    
    /*
     * Reports the number of iterations this tester went through. Used
     * to compute average number of iterations per second over all testers.
     *
     * @return the number of iterations
     */
    public long getIterations() {
        return iterations;
    }
    
    /**
     * @return <b>0</b>, this tester does not support this feature
     */
    public long getRealRunLength() {
        return 0;
    }
    
    /*
     * Reports the number of warnings.
     *
     * @return a warning number
     */
    public int getWarningNumber() {
        return warningCount;
    }
    
    /*
     * Reports the last error number. If this method returns
     * non-zero value, then the tester interprets this as an
     * error throw.
     *
     * @return an error number
     */
    public int getErrorNumber() {
        return errorCount;
    }
    
    /**
     * When the error number is written after run (<code>getErrorNumber()</code>),
     * this string is displayed in the tester screen to enable the
     * user to correctly identify the exception occurred.
     *
     * @return description of last occurred error in this tester
     */
    public String getErrorString() {
        return errorText;
    }
    
    
    /*
     * When the warning number is written after run (<code>getWarningNumber()</code>),
     * this string is displayed in the tester screen.
     *
     * @return description of occurred warnings in this tester
     */
    public String getWarningString() {
        return warningText;
    }
    
    /*
     * In case of test need some startup preparation time, it should be returned here.
     *
     * @return number of miliseconds needed for this test to be prepared, 0 if not used
     */
    public long getAdditionalStartupTime() {
        return 0;
    }
    
    /**
     * @param midlet parent MIDlet
     */
    public void setMidlet(MIDlet midlet) {
    }

    public String getDetails() {
        return null;
    }
    
    /*
     * Frees all the resources allocated by this tester.
     */
    public void cleanup() {
        // clear image directories
        imageFolders = null;
        // clear random
        random = null;
        
        // clear thumbnails
        for (int i = 0; i < thumbnails.length; i++) {
            thumbnails[i] = null;
        }
        thumbnails = null;
        currentImage = null;
        currentRgb = null;
        useCounts = null;
        
        hBorder = null;
        vBorder = null;
        tlCorner = null;
        trCorner = null;
        blCorner = null;
        brCorner = null;
        hBorderFocus = null;
        vBorderFocus = null;
        tlCornerFocus = null;
        trCornerFocus = null;
        blCornerFocus = null;
        brCornerFocus = null;
        movePlan = null;
        
        warningText = null;
        errorText = null;
        
        gameCanvas = null;
        canvasGraphics = null;
        
        imagePath = null;
        // clear messages
        statusText = null;
        morphImage = null;
        // request gc
        System.gc();
    }

    /**
     * Draw thumbnails.
     */
    private void drawGrid(Graphics graphics) {
        // draw created thumbnails
        int yPos = 0, index = 0;
        boolean thumbVisible = false;
        for (int row = 0; row < rows; row++) {
            thumbVisible = false;
            // count y position
            yPos = scrollY + row * (borderSize + thumbHeight + 2 * borderSize) + borderSize;
            //  draw row
            yPos += borderSize;
            // A row counts as visible if any part of it lies between 0 and canvasHeight; hidden
            // rows get only the top and bottom frame edges.
            if (yPos + thumbHeight > 0 && yPos < canvasHeight) {
                thumbVisible = true;
            }
            
            for (int col = 0; col < columns; col++) {
                // count x position
                int xPos = borderSize + col * (3 * borderSize + thumbWidth);
                
                // draw frame, the sides only for visible rows
                drawFrame(graphics, yPos, xPos, thumbVisible, thumbWidth, thumbHeight, col == selCol && row == selRow);
                
                if (thumbVisible) {
                    // draw one thumb in col and row - or set color filler to get an visual error
                    index = (row * columns + col) % thumbCount;
                    // Cells whose thumbnail is missing are filled with the current colour so the
                    // gap is visible.
                    if (thumbnails != null && thumbnails.length > index && thumbnails[index] != null) {
                        // The scan length equals thumbWidth because every thumbnail is stored as
                        // thumbWidth * thumbHeight pixels.
                        graphics.drawRGB(thumbnails[index], 0, thumbWidth, xPos + borderSize, yPos, thumbWidth, thumbHeight, false);
                    } else {
                        graphics.fillRect(xPos + borderSize, yPos, thumbWidth, thumbHeight);
                    }
                }
            }
        }
    }

    private void drawMorph(Graphics graphics) {
        if (morphImage != null) {
            graphics.drawImage(morphImage, drawX, drawY, Graphics.LEFT | Graphics.TOP);
        } else {
            graphics.fillRect(drawX, drawY, currentWidth, currentHeight);
        }
    }
    
    /**
     * Draw current image.
     */
    private void drawCurrent(Graphics graphics) {
        if (currentRgb != null) {
            graphics.drawRGB(currentRgb, 0, currentWidth, drawX, drawY, currentWidth, currentHeight, alphaBlend);
        } else {
            graphics.fillRect(drawX, drawY, currentWidth, currentHeight);
        }
    }
    
    /**
     * Draws the border images around an image area; yPos is the top of the image,
     * xPos the left edge of the frame.
     */
    private void drawFrame(Graphics graphics, int yPos, int xPos, boolean drawSides, int width, int height, boolean focus) {
        // draw frame
        // draw horizontal lines above and below image
        int y = yPos - borderSize;
        int x = xPos + borderSize;
        boolean drawUp = false, drawDown = false;
        // drawUp covers the band from y to y + borderSize, drawDown the band just below the image.
        if (y + borderSize > 0 && y < canvasHeight) {
            drawUp = true;
        }
        if (y + borderSize + height + borderSize > 0 && y + borderSize + height < canvasHeight) {
            drawDown = true;
        }
        if (drawUp || drawDown) {
            int end = x + width;
            int xPosScaled = x;
            // The edge is tiled from x; the last tile is moved back to end - tile width so it
            // overlaps the previous one and never overhangs. With width 30 and an 8-pixel tile,
            // tiles start at x, x+8, x+16 and x+22.
            int nextPos = x + hBorder.getWidth();
            do {
                if (nextPos > end) {
                    xPosScaled = end - hBorder.getWidth();
                    nextPos = end;
                }
                if (drawUp) {
                    graphics.drawImage(focus ? hBorderFocus : hBorder, xPosScaled, y, Graphics.LEFT | Graphics.TOP);
                }
                if (drawDown) {
                    graphics.drawImage(focus ? hBorderFocus : hBorder, xPosScaled, y + borderSize + height, Graphics.LEFT | Graphics.TOP);
                }
                xPosScaled = nextPos;
                nextPos += hBorder.getWidth();
            } while (xPosScaled < end);
        }
        if (drawSides) {
            int end = y + borderSize + height;
            int yPosScaled = y + borderSize;
            // Same tiling as the horizontal edges: the last side tile is aligned to the bottom of
            // the image.
            int nextPos = yPosScaled + vBorder.getHeight();
            do {
                if (nextPos > end) {
                    yPosScaled = end - vBorder.getHeight();
                    nextPos = end;
                }
                graphics.drawImage(focus ? vBorderFocus : vBorder, xPos, yPosScaled, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(focus ? vBorderFocus : vBorder, xPos + borderSize + width, yPosScaled, Graphics.LEFT | Graphics.TOP);
                yPosScaled = nextPos;
                nextPos += vBorder.getHeight();
            } while (yPosScaled < end);
        }
        
        // Corners are drawn last so they cover the ends of the tiled edges.
        if (drawUp) {
            graphics.drawImage(focus ? tlCornerFocus : tlCorner, xPos, y, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(focus ? trCornerFocus : trCorner, xPos + borderSize + width, y, Graphics.LEFT | Graphics.TOP);
        }
        if (drawDown) {
            graphics.drawImage(focus ? blCornerFocus : blCorner, xPos, y + borderSize + height, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(focus ? brCornerFocus : brCorner, xPos + borderSize + width, y + borderSize + height, Graphics.LEFT | Graphics.TOP);
        }
        
    }
    
    private void computeThumbLayout() {
        int cols = 1, colWidth = 1;
        boolean searching = true;
        
        while (searching) {
            // Each column takes 2 * borderSize of frame plus one borderSize gap, and one more gap
            // closes the row. On a 240 pixel canvas 5 columns give (240 - 50 - 30) / 5 = 32, while
            // 6 give 24; 24 is below 30, so the result is 5 columns 32 wide.
            colWidth = (canvasWidth - cols * 2 * borderSize - (cols + 1) * borderSize) / cols;
            if (colWidth >= 30) {
                columns = cols;
                thumbWidth = colWidth;
                cols++;
            } else {
                searching = false;
            }
        }
        // Thumbnails keep a 4:3 shape, so a width of 32 gives a height of 24.
        thumbHeight = thumbWidth * 480 / 640;
    }
    
    private void computeRows() {
        // compute rows: first count whose rows * (thumbHeight + 2 * borderSize) + (rows + 1) * borderSize exceeds the canvas
        boolean searching = true;
        int rows = 0;
        while (searching) {
            rows++;
            // Stops at the first row count that overflows the canvas by more than half a
            // thumbnail, so the last row can be partly off screen and needs scrolling. With a 320
            // pixel canvas and thumbHeight 24, 8 rows need 317 pixels and 9 need 356; 356 > 332,
            // so rows = 9.
            if (canvasHeight + thumbHeight / 2 < rows * (thumbHeight + 2 * borderSize) + (rows + 1) * borderSize) {
                searching = false;
                this.rows = rows;
            }
        }
    }
    
    private void loadThumbs() {
        // create the thumbnails for all the images in image folder
        for (int index = 0; index < thumbCount; index++) {
            // This text is shown by paint while thumbnails are created, because statusText is not
            // null yet.
            statusText = "creating " + (index + 1) + " th thumb";
            // draw statusText on screen
            if (graphicsMode == 2) {
                paint(canvasGraphics);
                if (gameCanvas != null) {
                    gameCanvas.flushGraphics();
                }
            }
            // Each original jpeg is full size, so the heap is collected before every load.
            System.gc();
            
            try {
                Image im = Image.createImage(imagePath + Integer.toString(index) + ".jpeg");
                // Must be set before scaleImage, because safe-mode scaling stores its result at
                // thumbnails[thumbIndex].
                thumbIndex = index;
                int[] thumbData = scaleImage(im, thumbWidth, thumbHeight, true);    // create thumbnail image
                // keep the thumbnail stored by the safe mode scaling
                if (thumbnails[index] == null) {
                    thumbnails[index] = thumbData;
                }
            } catch (Throwable ex) {
                errorCount++;
                errorText += "\n" + errorCount + "th error: cannot create " + (index + 1) + "th thumbnail image, error: " + ex.toString();
                ex.printStackTrace();
                return;
            }
        }
        
    }
    
    /**
     * Scales the image line by line to save memory. A thumbnail is stored
     * in the thumbnails pool, other images are drawn directly to the screen.
     */
    private void scaleImageSafely(Image image, int width, int height, boolean thumbnail) {
        
        if (image == null) {
            errorCount++;
            errorText += "\n" + errorCount + "th error: cannot create safe-scaled image from 'null' original image" + " (iterations: " + iterations + ", zoomStep: " + zoomStep + ")";
            return;
        }
        
        // make visible progress about scaling the image even when scaling in preview
        if (graphicsMode == 2 && !thumbnail) {
            showStatus = true;
            // draw statusText on screen
            paint(canvasGraphics);
        }
        
        // get data from image line by line - saves much memory
        int origWidth = image.getWidth(), origHeight = image.getHeight();
        int[] origLine = null, scaledData = null;
        // A thumbnail keeps all its lines; a screen image reuses a single line buffer and draws
        // each line as soon as it is scaled.
        int lines = 1;
        if (thumbnail) {
            lines = height;
        }
        
        try {
            origLine = new int[origWidth];
            scaledData = new int[width * lines];
        } catch (OutOfMemoryError ex) {
            errorCount++;
            errorText += "\n" + errorCount + "th warning: not enough heap memory to create argb array of one line of pixels" + " (iterations: " + iterations + ", zoomStep: " + zoomStep + ")";
            ex.printStackTrace();
            origLine = null;
            scaledData = null;
            return;
        } catch (Throwable ex) {
            errorCount++;
            errorText += "\n" + errorCount + "th error: unexpected error during safescaling image" + " (iterations: " + iterations + ", zoomStep: " + zoomStep + ")" + ", exception: " + ex.toString();
            ex.printStackTrace();
            origLine = null;
            scaledData = null;
            return;
        }
        
        // scale original image line by line - faster and much save mamry
        for (int y = 0; y < height; y++) {
            // get y position in original image
            int origY = y * origHeight / height;
            int index = 0;
            if (thumbnail) {
                index = width * y;
            }
            
            // Only one source line is read at a time, so memory use is one original line plus the
            // output buffer.
            image.getRGB(origLine, 0, origWidth, 0, origY, origWidth, 1);
            
            // scale original line to scaled data properly
            for (int x = 0; x < width; x++) {
                // Nearest-neighbour sampling: x * origWidth / width picks the source column, with
                // no averaging.
                scaledData[index + x] = origLine[x * origWidth / width];
                // alpha of the zoomed image grows with zoomStep
                if (alphaBlend && !thumbnail && zoomStep > 0) {
                    // Alpha grows in tenths of 255: zoomStep 5 gives 127, that is 0x7f000000.
                    // zoomStep 10 gives 255, which the byte cast turns into -1, and the 0xff000000
                    // mask still yields full alpha.
                    byte newAlpha = (byte) (255 * zoomStep / steps);

                    // This branch runs only for screen images, where index is 0, so x addresses
                    // the single reused line.
                    scaledData[x] = (newAlpha << 24 & 0xff000000) | (scaledData[x] & 0xffffff);
                    
                }
            }
            // and draw scaled line to the screen
            if (!thumbnail && graphicsMode == 2) {
                // Each line is drawn at drawY + y, directly on the canvas, before the next line
                // overwrites the buffer.
                canvasGraphics.drawRGB(scaledData, 0, width, drawX, drawY + y, width, 1, alphaBlend);
            }
        }
        
        if (thumbnail) {
            thumbnails[thumbIndex] = scaledData;
            return;
        } else {
            // Tells paint and iterate that the image has already been drawn on screen this
            // iteration.
            frameDrawn = true;
            return;
        }
    }
    
    /**
     * Scales the whole image into an ARGB array, falls back to safe mode when memory is low.
     */
    private int[] scaleImage(Image image, int width, int height, boolean thumbnail) {
        if (image == null) {
            errorCount++;
            errorText += "\n" + errorCount + "th error: cannot create scaled image from 'null' original image" + " (iterations: " + iterations + ", zoomStep: " + zoomStep + ")";
            return null;
        }
        
        // find original image details
        int origWidth = image.getWidth(), origHeight = image.getHeight();
        System.gc();
        int[] origData = null, scaledData = null;
        Image copy = null;
        try {
            // If the copy itself cannot be created, copy stays null and safe mode only records an
            // error for the null image.
            copy = Image.createImage(image);
            // there can occur OutOfMemoryError during create temporary (even animation) arrays, so we must recover problems
            origData = new int[origWidth * origHeight];
            scaledData = new int[width * height];
        } catch (OutOfMemoryError ex) {
            warningCount++;
            warningText += "\n" + warningCount + "th warning: not enough heap memory to create argb arrays, switching to safe mode" + " (iterations: " + iterations + ", zoomStep: " + zoomStep + ")";
            ex.printStackTrace();
            safeModeCount++;
            scaleImageSafely(copy, width, height, thumbnail);
            return null;
        } catch (Throwable ex) {
            errorCount++;
            errorText += "\n" + errorCount + "th error: unexpected error during scaling image" + " (iterations: " + iterations + ", zoomStep: " + zoomStep + ")" + ", exception: " + ex.toString();
            ex.printStackTrace();
            return null;
        }
        copy.getRGB(origData, 0, origWidth, 0, 0, origWidth, origHeight);
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Row and column are both sampled by nearest neighbour. Shrinking 640x480 to
                // 32x24, output pixel (1,1) reads source (20,20).
                scaledData[i * width + j] = origData[(i * origHeight / height) * origWidth + j * origWidth / width];
            }
        }
        
        System.gc();
        
        // if alpha is enabled, set alpha by zoomStep
        if (alphaBlend && zoomStep > 0) {
            // Every pixel gets the same alpha, replacing the alpha it had, with the same
            // tenths-of-255 scale as in safe mode.
            byte newAlpha = (byte) (255 * zoomStep / steps);
            int alpha = newAlpha << 24 & 0xff000000;
            for (int i = 0; i < scaledData.length; i++) {
                scaledData[i] = (scaledData[i] & 0xffffff) | alpha;
            }
        }
        
        
        return scaledData;
    }
    
    /**
     * Loads the selected original image and scales it for the current zoom step.
     */
    private void prepareCurrentView() {
        // The original is kept over all zoom and morph steps of one cycle; stepAnimation clears it
        // when the next thumbnail is chosen.
        if (currentImage == null) {
            // create current image if it exists only in thumbnail format
            int thumbIndex = (selRow * columns + selCol) % thumbCount;
            try {
                currentImage = Image.createImage(imagePath + Integer.toString(thumbIndex) + ".jpeg");
            } catch (Throwable ex) {
                errorCount++;
                errorText += "\n" + errorCount + "th error: cannot load " + (thumbIndex + 1) + "th original image" + " (iterations: " + iterations + ", zoomStep: " + zoomStep + ")" + ", exception: " + ex.toString();
                ex.printStackTrace();
            }
        }
        // zoom from position of the last index
        int fromRow = lastIndex / columns, fromCol = lastIndex % columns;
        int yPos = scrollY + fromRow * (borderSize + thumbHeight + 2 * borderSize) + borderSize;
        // The start point is the top-left pixel of the thumbnail inside its frame, using the same
        // layout as drawGrid.
        computeZoomBounds(borderSize + fromCol * (3 * borderSize + thumbWidth) + borderSize, yPos + borderSize);
        currentRgb = null;
        // currentRgb is cleared first so a failed or safe-mode scale leaves null rather than the
        // previous step's pixels.
        currentRgb = scaleImage(currentImage, currentWidth, currentHeight, false);
    }

    private final void stepAnimation() {
        
        // A cycle is 10 zoom iterations followed by 10 morph iterations; after both the selection
        // lands on the picked cell and the next target is planned.
        if (zoomStep >= steps && morphStep >= steps) {
            selRow = selIndex / columns;
            selCol = selIndex % columns;
            lastIndex = selIndex;
            currentImage = null;
            moveCount++;
            
            selIndex = pickThumb(computeDistances());
            movePlan = buildMovePlan(selIndex);
            // Each cycle has exactly 2 * steps iterations, which matches the movePlan length of 2
            // * steps, so pathIndex stays in range.
            pathIndex = 0;
            moveFlags = GameCanvas.FIRE_PRESSED;
            zoomStep = 0;
            morphStep = 0;
            morphImage = null;
            phase = phaseThumb;
        }
        
        if (zoomStep < steps) {
            zoomStep++;
            prepareCurrentView();
        } else if (morphStep < steps) {
            if (morphStep == 0) {
                phase = phaseMorph;
            }
            morphStep++;
            renderMorph();
        }
        
        if ((moveFlags & GameCanvas.FIRE_PRESSED) != 0) {
            // Plan entries of 0 add nothing while FIRE is set; without FIRE they clear all
            // movement.
            moveFlags |= movePlan[pathIndex];
        } else {
            moveFlags = movePlan[pathIndex];
        }
        pathIndex++;
        
        if ((moveFlags & GameCanvas.UP_PRESSED) != 0 && selRow > 0) {
            selRow--;
        }
        
        if ((moveFlags & GameCanvas.DOWN_PRESSED) != 0 && selRow < rows - 1) {
            selRow++;
        }
        
        // Left from column 0 wraps to the last column of the previous row, so horizontal moves
        // walk the cells in index order.
        if ((moveFlags & GameCanvas.LEFT_PRESSED) != 0) {
            if (selCol > 0) {
                selCol--;
            } else if (selRow > 0) {
                selRow--;
                selCol = columns - 1;
            }
        }
        
        if ((moveFlags & GameCanvas.RIGHT_PRESSED) != 0) {
            if (selCol < columns - 1) {
                selCol++;
            } else if (selRow < rows - 1) {
                selRow++;
                selCol = 0;
            }
        }
        
        int top, bottom;
        // top and bottom bound the selected row with its frame; the grid scrolls 3 pixels per
        // iteration until the row fits on screen.
        top = scrollY + selRow * (borderSize + thumbHeight + 2 * borderSize);
        bottom = top + 2 * borderSize + thumbHeight + 2 * borderSize;
        if (top < 0) {
            scrollY += 3;
        }
        if (bottom > canvasHeight) {
            scrollY -= 3;
        }
    }
    
    /**
     * Computes size and position of the image zoomed between its thumbnail position and the full preview.
     */
    private void computeZoomBounds(int fromX, int fromY) {
        previewWidth = canvasWidth - 2 * borderSize;
        previewHeight = previewWidth * 480 / 640;
        // Width moves linearly from the thumbnail width to the preview width. With thumbWidth 32,
        // previewWidth 230 and zoomStep 5 the result is 32 + 198 * 5 / 10 = 131.
        currentWidth = thumbWidth + (previewWidth - thumbWidth) * zoomStep / steps;
        currentHeight = currentWidth * 480 / 640;
        originX = borderSize;
        originY = (canvasHeight - previewHeight) / 2;
        // At zoomStep 0 the image sits at the thumbnail position, and at steps it sits at the
        // centred preview origin.
        drawX = originX + (fromX - originX) * (steps - zoomStep) / steps;
        drawY = originY + (fromY - originY) * (steps - zoomStep) / steps;
    }
    
    private int[] computeDistances() {
        int[] dists = new int[rows * columns];
        int maxMoves = steps * 2;
        for (int index = 0; index < dists.length; index++) {
            // Distance counts one move per cell in index order, or vertical steps plus the index
            // difference from a cell straight above or below.
            dists[index] = Math.abs(index - (selCol + selRow * columns));
            for (int step = 1; step <= maxMoves; step++) {
                if (selRow + step <= rows) {
                    int index2 = selCol + (selRow + step) * columns;
                    int diff = step + Math.abs(index - index2);
                    if (dists[index] > diff) {
                        dists[index] = diff;
                    }
                }
                if (selRow - step >= 0) {
                    int index2 = selCol + (selRow - step) * columns;
                    int diff = step + Math.abs(index - index2);
                    if (dists[index] > diff) {
                        dists[index] = diff;
                    }
                }
            }
        }
        return dists;
    }
    
    private int pickThumb(int[] dists) {
        // and find image which has not been used in minimal condition - from dists neighbour
        int[] chosen = new int[10];
        int counter = 0, neighbour = 0;
        // loop until we got some solution
        while (counter <= 0) {
            for (int i = 0; counter < 10 && i < rows * columns; i++) {
                // get use condition
                int thumbIndex = i % thumbCount, count = useCounts[thumbIndex];
                // A thumbnail counts as unused while it has been picked no more often than the
                // completed rounds, moveCount / thumbCount.
                boolean unused = moveCount / thumbCount >= count;
                // Preferred distance is steps * 2 = 20, the number of moves one cycle can make.
                if (dists[i] == steps * 2 + neighbour && unused) {
                    chosen[counter] = i;
                    counter++;
                }
            }
            // search distance 20 first, then decrease it down to 0, then increase it above 20
            if (neighbour == 0) {
                neighbour = -1;
            } else if (neighbour < 0) {
                neighbour--;
                if (steps * 2 + neighbour < 0) {
                    // Once every distance below 20 is exhausted, the search continues upward from
                    // 21.
                    neighbour = 1;
                }
            } else {
                neighbour++;
            }
        }
        // nextInt may be negative, so the remainder is made positive; counter is at least 1 here.
        int index = Math.abs(random.nextInt() % counter);
        int pickedIndex = chosen[index];
        useCounts[pickedIndex % thumbCount]++;
        
        return pickedIndex;
    }
    
    private int[] buildMovePlan(int index) {
        // try to get moveway in least minimum moves
        int dist1 = Math.abs(index - (selCol + selRow * columns)), rowsDown = 0, rowsUp = 0;
        // Finds the vertical offset, up or down, that minimises vertical moves plus the remaining
        // index distance.
        for (int i = 1; i <= rows; i++) {
            if (selRow - i >= 0) {
                int index2 = selCol + (selRow - i) * columns;
                int diff = i + Math.abs(index - index2);
                if (dist1 > diff) {
                    dist1 = diff;
                    rowsUp = i;
                }
            }
            if (selRow + i <= rows) {
                int index2 = selCol + (selRow + i) * columns;
                int diff = i + Math.abs(index - index2);
                if (dist1 > diff) {
                    dist1 = diff;
                    rowsDown = i;
                }
            }
        }
        int max = 2 * steps;
        // Unused moves are spent first as right/left or left/right pairs that cancel, so the plan
        // always has 2 * steps entries. With dist1 6 there are 7 pairs.
        int pairs = (max - dist1) / 2;
        int[] moves = new int[max];
        int index3 = 0;
        if (pairs > 0) {
            for (int i = 0; i < pairs; i++) {
                // The first half of the grid starts with right and the second half with left, so
                // the pair does not begin against the edge.
                if (selRow * columns + selCol < columns * rows / 2) {
                    moves[index3++] = GameCanvas.RIGHT_PRESSED;
                    moves[index3++] = GameCanvas.LEFT_PRESSED;
                } else {
                    moves[index3++] = GameCanvas.LEFT_PRESSED;
                    moves[index3++] = GameCanvas.RIGHT_PRESSED;
                }
            }
        }
        for (int i = 0; i < rowsUp; i++) {
            moves[index3] = GameCanvas.UP_PRESSED;
            index3++;
        }
        for (int i = 0; i < rowsDown; i++) {
            moves[index3] = GameCanvas.DOWN_PRESSED;
            index3++;
        }
        int selIndexNew = selCol + (selRow + rowsDown - rowsUp) * columns;
        int distHoriz = index - selIndexNew;
        // now index3 points to first free destination
        while (index3 < moves.length) {
            if (distHoriz > 0) {
                moves[index3] = GameCanvas.RIGHT_PRESSED;
            } else if (distHoriz < 0) {
                moves[index3] = GameCanvas.LEFT_PRESSED;
            }
            index3++;
        }
        
        return moves;
    }
    
    private void renderMorph() {
        
        try {
            if (morphImage == null) {
                morphImage = Image.createImage(currentWidth, currentHeight);
            }
            Graphics g = morphImage.getGraphics();
            boolean useCurrentRGB = currentRgb == null ? false : true;
            // Low memory version - we don't need whole buffers
            final int RGB_ARGB = 0, RGB_RGB = 1;
            // Two reused line buffers: one holds the image pixels with alpha, the other holds the
            // inverted grey line drawn under them.
            int[][] lines = new int[2][currentWidth];
            
            final int k = currentWidth / 7;
            // The bands are each k = width / 7 wide and move right by k per morphStep: clear up to
            // endGreen, rising alpha over the blue band, higher alpha over the next band.
            final int beginGreen = k * (morphStep - 3), endGreen = beginGreen + k, beginBlue = k * (morphStep - 2), endBlue = beginBlue + k, beginAlpha = k * (morphStep - 1), endAlpha = beginAlpha + k;
            
            for (int y = currentHeight - 1; y >= 0; y--) {
                if (useCurrentRGB == false) {
                    // If RGB array doesn't exist - scale the line from the original image
                    if (currentImage == null) {
                        errorCount++;
                        errorText += "\n" + errorCount + "th error: cannot create safe-scaled image from 'null' original image in morphing effect" + " (iterations: " + iterations + ", zoomStep: " + zoomStep + ")";
                        return;
                    }
                    final int originalWidth = currentImage.getWidth();
                    final int originalHeight = currentImage.getHeight();
                    
                    final int[] oneline = new int[originalWidth];
                    // Nearest-neighbour row from the original when no scaled array exists.
                    final int ysrc = (y * originalHeight) / currentHeight; // the interesting y line
                    currentImage.getRGB(oneline, 0, originalWidth, 0, ysrc, originalWidth, 1);
                    
                    for (int x = currentWidth - 1; x >= 0; x--) {
                        // for these pixels, copy to the one
                        final int xsrc = (x * originalWidth) / currentWidth;
                        lines[RGB_ARGB][x] = oneline[xsrc]; // copy the right pixel
                    }
                } else {
                    System.arraycopy(currentRgb, y * currentWidth, lines[RGB_ARGB], 0, currentWidth);
                }
                for (int x = currentWidth - 1; x >= 0; x--) {
                    
                    final int red = (lines[RGB_ARGB][x] & 0xff0000) >> 16;
                    final int green = (lines[RGB_ARGB][x] & 0xff00) >> 8;
                    final int blue = lines[RGB_ARGB][x] & 0xff;
                    
                    // The average of R, G and B is subtracted from white in every channel, giving
                    // an inverted grey.
                    lines[RGB_RGB][x] = 0x00ffffff - (((red + green + blue) / 3) << 16 | ((red + green + blue) / 3) << 8 | ((red + green + blue) / 3)); // create inverted grey
                    
                    // Pixels up to endGreen become fully transparent, so only the grey line shows
                    // there.
                    if (x <= endGreen) {
                        lines[RGB_ARGB][x] &= 0x00ffffff;
                    }

                    // alpha rising from 0 to 127
                    if (x >= beginBlue && x < endBlue) {
                        // Alpha ramps over the band: with k 32, x - beginBlue = 16 gives 16 * 128
                        // / 32 = 64.
                        final int al = ((x - beginBlue) << 7) / k; // 0..127
                        final int argb = (al << 24) & 0xff000000;
                        lines[RGB_ARGB][x] &= 0x00ffffff;
                        lines[RGB_ARGB][x] |= argb;
                    }
                    // alpha rising from 127 to 255
                    if (x >= beginAlpha && x < endAlpha) {
                        // The second ramp starts at 0x7f, so together the two bands fade from
                        // transparent toward opaque.
                        final int al = 0x7f + (((x - beginAlpha) << 7) / k);
                        final int argb = (al << 24) & 0xff000000;
                        lines[RGB_ARGB][x] &= 0x00ffffff;
                        lines[RGB_ARGB][x] |= argb;
                    }
                }
                
                // The grey line is drawn opaque first; the ARGB line is then blended over it.
                g.drawRGB(lines[RGB_RGB], 0, currentWidth, 0, y, currentWidth, 1, false);
                g.drawRGB(lines[RGB_ARGB], 0, currentWidth, 0, y, currentWidth, 1, true);
            }
            
        } catch (OutOfMemoryError ex) {
            errorCount++;
            errorText += "\n" + errorCount + "th error: not enough heap memory to create morphing effect" + " (iterations: " + iterations + ", morphStep: " + morphStep + ")";
            ex.printStackTrace();
            return;
        } catch (Throwable ex) {
            errorCount++;
            errorText += "\n" + errorCount + "th error: unexpected error during morphing effect" + " (iterations: " + iterations + ", zoomStep: " + zoomStep + ")" + ", exception: " + ex.toString();
            ex.printStackTrace();
            return;
        }
        
    }    
}
