/*
 * Draws one frame of the isometric game view from the game object's state, then the info panels
 * and minimap on top. paint stores the Graphics, centres the view on the wizard and derives the
 * top-left stage cell and pixel offsets. drawTerrain then walks the visible cells, decoding each
 * stage byte into ground level, variant and tree/well kind; it draws ground and roots and queues
 * each tree or well top in the pending arrays. Scrolls, potions, wizard, elementals and the shot
 * are drawn next, and drawPendingTops paints the queued tops over them. The private draw methods
 * read the graphics and view-origin fields set in paint, so they must run only from inside paint;
 * the static zoom (0 or 1) picks an entry from every two-element size array.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class responsible for drawing isometric game view.
 *
 * Brief overview of effective display presentation:
 *  <ul>
 *   <li> I. Overall terrain is composed of cells.
 *   <li> II. Each cell has a fixed type of terrain (ranging from low ground, to hills),
 *            terrain variant (with or without small tree)
 *            and additional elements such as trees or a well.
 *   <li> III. All elements of terrain (low/high ground and bases of trees) are drawn in a single loop,
 *                                                    so that trees with roots placed on high ground
 *                                                    are overlapped by that ground.
 *   <li> IV. After terrain has been drawn, the tops of trees and wells are displayed,
 *                                                    so they cannot be overlapped by moving elements
 *                                                    (wizard, elementals etc.).
 *  </ul>
 */
public class MIDP1Painter {

    /** Zoom value (0- smaller tiles, 1- bigger) */
    public static int zoom = 0;
    
    /* images used for display graphics */
    public static Image wizardImage,
              tile0Image, tile00Image, tile1Image, tile2Image, tile1dtuImage, tile2dtuImage,
              earthElementalImage, ironElementalImage, fireElementalImage, airElementalImage, waterElementalImage,
              talonEarthImage, talonIronImage, talonFireImage, talonAirImage, talonWaterImage,
              shootImage, healingPotionImage, scrollImage, wellImage, wellTopImage,
              treeTop1Image, treeRoot1Image, treeTop2Image, treeRoot2Image, treeTop3Image, treeTop4Image, treeTop5Image, treeTop6Image,
              infoBgImage, infoBgRightImage, vitalImage, mapBgImage, numberImage;

    /* constants describing orientation of drawn images */
    public static final int UP = 0; public static final int DOWN = 1; public static final int LEFT = 2; public static final int RIGHT = 3;
    /**
     * These values are also column indexes into the wizard sprite sheet: drawWizard shifts the
     * image left by direction * wizardWidth, so RIGHT_DOWN (7) at zoom 0 selects the frame 126 px
     * in.
     */
    public static final int LEFT_UP = 4; public static final int RIGHT_UP = 5; public static final int LEFT_DOWN = 6; public static final int RIGHT_DOWN = 7;

    /* constants for number rendering */
    private static final int digitGlyphs[][] = {
        {0, 6}, {6, 4}, {10, 6}, {16, 6}, {22, 6}, {28, 6}, {34, 6}, {40, 6}, {46, 6}, {52, 6}
    };
    /**
     * Each pair is indexed by zoom; MAP_INNER_WIDTH is the pixel side onto which drawMinimap
     * scales stage columns and rows.
     */
    public static final int[] MAP_WIDTH = {45, 90}, MAP_INNER_WIDTH = {40, 83};
    /**
     * vitalBarHeight is the bar height in pixels at full vitality, and vitalBarWidth is the width
     * of the clip that reveals it.
     */
    private static final int vitalBarHeight[] = {39, 78}, vitalBarWidth[] = {10, 20};
    private static final int talonX[] = {3, 6};
    /**
     * Talon slot i is drawn at talonStartY + i * talonSpacing, so at zoom 0 the three slots sit at
     * y 43, 56 and 69.
     */
    private static final int talonStartY[] = {44 - 1, 87 - 1}, talonSpacing[] = {13, 26};
    private static final int vitalBarX[] = {5, 10}, vitalBarY[] = {3, 6};

    /**
     * Replaced on every paint call; every draw method below uses this reference rather than taking
     * one as a parameter.
     */
    private Graphics graphics;
    private MIDP1GamingTester game;
    private int canvasWidth, canvasHeight, halfCanvasWidth, halfCanvasHeight;
    /**
     * Size of the visible area in world units, so the world-to-pixel scale is tileWidth /
     * CELL_SIZE.
     */
    private int viewWorldWidth, viewWorldHeight;
    private int[] tileWidth = {32, 64}, tileHeight = {32, 64};  // fixed dimensions of terrain elements
    private int visibleColumns, visibleRows;
    /**
     * Multiplied by the ground level (0 to 2), or by z / CELL_SIZE for moving objects, to lift
     * sprites up and to the left.
     */
    private int[] elevationShiftX = {5, 10}, elevationShiftY = {5, 10};  // shift coefficients for high ground terrain

    /**
     * originColumn and originRow are the stage cell at the canvas top-left; subTileOffsetX/Y are
     * the pixel shifts of that partly visible cell and are zero or negative when the origin is
     * non-negative.
     */
    private int viewOriginX, originColumn, subTileOffsetX, viewOriginY, originRow, subTileOffsetY; // control terrain mapping

    /**
     * pendingCount is the index of the last queued top and is -1 when the queue is empty, so loops
     * run up to it inclusively.
     */
    private int pendingTypes[], pendingX[], pendingY[], pendingCount, cellCount;    // 1-well, 2..7-trees

    private final int shootWidth[] = {8, 16}, shootHeight[] = {8, 16};
    /**
     * One wizard frame in the sprite sheet; columns are directions and rows are walking frames.
     */
    private final int wizardWidth[] = {18, 36}, wizardHeight[] = {24, 48};
    private final int wizardOffsetX[] = {-10, -20}, wizardOffsetY[] = {-17, -34};  // offset of wizard shown on the position set by wizardX, wizardY

    private final int elementalWidth[] = {17, 34}, elementalHeight[] = {22, 44};
    private final int elementalOffsetX[] = {-8, -16}, elementalOffsetY[] = {-15, -30};  // offset of elemental shown on the position set by elementalX, elementalY

    /**
     * Indexed first by zoom, then by tree kind from the stage byte; drawTerrain reads root offsets
     * only for kinds 2 to 7.
     */
    private final int treeRootOffsetX[][] = {{0, 0, -19, -19, -19, -19, -19, -19}, {0, 0, -36, -36, -36, -36, -36, -36}};
    private final int treeTopOffsetX[][] = {{0, 0, -3, -4, -3, -3, -3, -3}, {0, 2, -3, -7, -4, -3, -5, -6}};
    /**
     * Entry 1 is the vertical offset of the well top, which drawPendingTops applies without any
     * horizontal offset.
     */
    private final int treeTopOffsetY[][] = {{0, -13, -16, -14, -14, -16, -16, -16}, {0, -25, -31, -31, -30, -31, -31, -31}};

    /**
     * Set by notifyMove and read by drawWizard to choose the sprite-sheet column.
     */
    public int direction = UP;
    /**
     * Increased once per paint; the elemental animations take it modulo 3, 4 or 8 to choose
     * frames.
     */
    private int frameCounter = 0;
    /**
     * wizardFrameIndex cycles 0 to 3 through notifyMove; mapShift moves the minimap and its
     * markers horizontally.
     */
    public int wizardFrameIndex = 0, mapShift = 0, mapDirection = 0;

    /**
     * Initialize view dimensions and buffers for postponed drawing.
     * @param game containing data essential to perform game mechanic
     * @param width width of display
     * @param height height of display
     */
    public MIDP1Painter(MIDP1GamingTester game, int width, int height) {
        // The dimensions below use the zoom value at construction, so they keep their values if
        // zoom changes later.
        this.game = game;
        canvasWidth = width;
        canvasHeight = height;
        halfCanvasWidth = canvasWidth / 2;
        halfCanvasHeight = canvasHeight / 2;
        // Multiplying before dividing keeps precision: a 240-px canvas with 32-px tiles gives a
        // view 7.5 cells wide in world units.
        viewWorldWidth = canvasWidth * MIDP1GamingTester.CELL_SIZE / tileWidth[zoom];
        viewWorldHeight = canvasHeight * MIDP1GamingTester.CELL_SIZE / tileHeight[zoom];
        // Two extra columns cover the partial cells at both edges; for example, 240 / 32 + 2 = 9.
        visibleColumns = canvasWidth / tileWidth[zoom] + 2;
        visibleRows = canvasHeight / tileHeight[zoom] + 2;
        // The pending buffers hold one slot per cell the terrain loops visit (one more column and
        // row than visible, by their inclusive bounds), because each cell can queue at most one top.
        cellCount = (visibleColumns + 1) * (visibleRows + 1);
        pendingTypes = new int[cellCount];
        pendingX = new int[cellCount];
        pendingY = new int[cellCount];
    }

    /**
     * Set proper fields responsible for drawing wizard depending on its direction
     * @param keyLeft flag indicating if wizard should be moved left
     * @param keyRight flag indicating if wizard should be moved right
     * @param keyUp flag indicating if wizard should be moved up
     * @param keyDown flag indicating if wizard is to be moved down
     */
    public void notifyMove(boolean keyLeft, boolean keyRight, boolean keyUp, boolean keyDown) {
        // Diagonals are tested before single keys, so left plus up gives LEFT_UP; with no key
        // pressed the direction falls back to DOWN, and left plus right gives LEFT.
        if (keyLeft && keyUp) {
            direction = LEFT_UP;
        } else if (keyLeft && keyDown) {
            direction = LEFT_DOWN;
        } else if (keyRight && keyUp) {
            direction = RIGHT_UP;
        } else if (keyRight && keyDown) {
            direction = RIGHT_DOWN;
        } else if (keyLeft) {
            direction = LEFT;
        } else if (keyRight) {
            direction = RIGHT;
        } else if (keyUp) {
            direction = UP;
        } else {
            direction = DOWN;
        }
        // The walking frame advances on every call whatever the keys, cycling 0, 1, 2, 3, 0.
        wizardFrameIndex++;
        if (wizardFrameIndex > 3) {
            wizardFrameIndex = 0;
        }
    }

    /**
     * Draw all graphic elements and minimap
     */
    public void paint(Graphics graphics) {
        this.graphics = graphics;
        frameCounter++;
        // Clears only the slots filled in the previous frame; on the first call pendingCount is
        // still 0, so only slot 0 is cleared.
        for (int i = 0; i <= pendingCount; i++) {
            pendingTypes[i] = 0;
        }
        // Resetting to -1 lets drawTerrain pre-increment, so the first queued top lands in slot 0.
        pendingCount = -1;
        // Subtracting half the view width places the wizard at the canvas centre, which drawWizard
        // relies on by drawing at halfCanvasWidth.
        viewOriginX = game.wizardXPosition - viewWorldWidth / 2;
        originColumn = viewOriginX / MIDP1GamingTester.CELL_SIZE;
        // Converts the part of a cell left of the origin into pixels and negates it: if the origin
        // lies a quarter cell past a boundary, tiles start 8 px left of the canvas edge at zoom 0.
        // Java's / and % truncate toward zero, so a negative origin yields a positive shift.
        subTileOffsetX = -(viewOriginX % MIDP1GamingTester.CELL_SIZE) * tileWidth[zoom] / MIDP1GamingTester.CELL_SIZE;
        viewOriginY = game.wizardYPosition - viewWorldHeight / 2;
        originRow = viewOriginY / MIDP1GamingTester.CELL_SIZE;
        subTileOffsetY = -(viewOriginY % MIDP1GamingTester.CELL_SIZE) * tileHeight[zoom] / MIDP1GamingTester.CELL_SIZE;

        graphics.setClip(0, 0, canvasWidth, canvasHeight);
        // The green fill shows wherever drawTerrain skips a cell outside the stage.
        graphics.setColor(0x3c994c);
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);
        // Order sets overlap: ground and roots first, then items and moving sprites, then queued
        // tops over them, and the panels and minimap last.
        drawTerrain();
        drawScrolls();
        drawHealingPotions();
        drawWizard();
        drawElementals();
        if (game.wizardShootInProgress) {
            drawShoot();
        }
        drawPendingTops();
        drawInfoBackground();
        drawVitalityBar();
        drawTalons();
        drawElementalCount();
        drawMinimap();
        // Leaves the full clip and white colour set for the caller after the narrow clips used for
        // sprites and digits.
        graphics.setClip(0, 0, canvasWidth, canvasHeight);
        graphics.setColor(0xffffff);
    }

    /**
     * Draws terrain in a form of isometric matrix of rhombs.
     */
    private void drawTerrain() {
        // draw tiles, trunks of trees, wells
        graphics.setClip(0, 0, canvasWidth, canvasHeight);
        // The bound is inclusive, so visibleColumns + 1 columns are visited, matching the size of
        // the pending buffers.
        for (int vc = 0; vc <= visibleColumns; vc++) {
            // if current column is outside of stage continue loop
            if (vc + originColumn < 0 || vc + originColumn >= MIDP1GamingTester.STAGE_COLUMNS) {
                continue;
            }
            for (int vr = 0; vr <= visibleRows; vr++) {
                // if current row is outside of stage continue loop
                if (vr + originRow < 0 || vr + originRow >= MIDP1GamingTester.STAGE_ROWS) {
                    continue;
                }
                // extract stage parameters
                byte stageElementParams, stageTerrainParam, stageTerrainVar, stageTreePrameter;
                // The stage is indexed row first; each cell is one byte packing three fields.
                stageElementParams = MIDP1GamingTester.stage[vr + originRow][vc + originColumn];
                // Bits 0-1 give the ground level, bits 2-4 the variant and bits 5-7 the tree kind:
                // 0x4D decodes to level 1, variant 3, kind 2. Masking after int promotion keeps
                // each field non-negative even for negative bytes.
                stageTerrainParam = (byte) (stageElementParams & 0x3);
                stageTerrainVar = (byte) ((stageElementParams & 0x1C) >> 2);
                stageTreePrameter = (byte) ((stageElementParams & 0xE0) >> 5);
                // draw tiles
                int currentColumnX = subTileOffsetX + vc * tileWidth[zoom];
                int currentColumnY = subTileOffsetY + vr * tileHeight[zoom];
                if (stageTerrainParam == 0) {
                    // 0-level ground
                    if (stageTerrainVar == 5) {
                        // if small tree required
                        graphics.drawImage(tile00Image, currentColumnX, currentColumnY, Graphics.LEFT | Graphics.TOP);
                    } else {
                        graphics.drawImage(tile0Image, currentColumnX, currentColumnY, Graphics.LEFT | Graphics.TOP);
                    }
                } else if (stageTerrainParam == 1) {
                    // hill level 1
                    switch (stageTerrainVar) {
                        case 0:
                            // terrain without small tree required
                            graphics.drawImage(tile1Image, (-elevationShiftX[zoom]) + currentColumnX, (-elevationShiftY[zoom]) + currentColumnY, Graphics.LEFT | Graphics.TOP);
                            break;
                        case 3:
                            // terrain with small tree required
                            graphics.drawImage(tile1dtuImage, (-elevationShiftX[zoom]) + currentColumnX, (-elevationShiftY[zoom]) + currentColumnY, Graphics.LEFT | Graphics.TOP);
                            break;
                    }
                } else if (stageTerrainParam == 2) {
                    // hill level 2
                    // draw 1st level hill
                    graphics.drawImage(tile1Image, (-elevationShiftX[zoom]) + currentColumnX, (-elevationShiftY[zoom]) + currentColumnY, Graphics.LEFT | Graphics.TOP);
                    // draw 2nd level hill
                    switch (stageTerrainVar) {
                        case 0:
                            // 2nd level hill without small tree
                            graphics.drawImage(tile2Image, (-elevationShiftX[zoom]) * 2 + currentColumnX, (-elevationShiftY[zoom]) * 2 + currentColumnY, Graphics.LEFT | Graphics.TOP);
                            break;
                        case 3:
                            // 2nd level hill with small tree
                            graphics.drawImage(tile2dtuImage, (-elevationShiftX[zoom]) * 2 + currentColumnX, (-elevationShiftY[zoom]) * 2 + currentColumnY, Graphics.LEFT | Graphics.TOP);
                    }
                }
                // Cell centre lifted by its level: at zoom 0 a level 2 cell at (64, 32) gives (64
                // + 16 - 10, 32 + 16 - 10) = (70, 38).
                int columnXCenterPosition = currentColumnX + tileWidth[zoom] / 2 - stageTerrainParam * elevationShiftX[zoom];
                int columnYCenterPosition = currentColumnY + tileHeight[zoom] / 2 - stageTerrainParam * elevationShiftY[zoom];
                // draw bases of tree-like structures
                if (stageTreePrameter == 1) {
                    // well
                    graphics.setClip(0, 0, canvasWidth, canvasHeight);
                    // The well is placed from fixed world coordinates rather than from this cell,
                    // using the same projection as items; Y scales by tileWidth, which equals
                    // tileHeight in both zoom entries.
                    int xOffset = ((MIDP1GamingTester.HEALING_WELL_X_POSITION - viewOriginX) * tileWidth[zoom]) / MIDP1GamingTester.CELL_SIZE;
                    int yOffset = ((MIDP1GamingTester.HEALING_WELL_Y_POSITION - viewOriginY) * tileWidth[zoom]) / MIDP1GamingTester.CELL_SIZE;
                    graphics.drawImage(wellImage, xOffset, yOffset, Graphics.HCENTER | Graphics.VCENTER);
                    // postpone drawing top part of well for later pass
                    pendingTypes[++pendingCount] = stageTreePrameter;
                    pendingX[pendingCount] = xOffset;
                    pendingY[pendingCount] = yOffset;
                } else if (stageTreePrameter == 2) {
                    // Kinds 2, 4 and 5 use the first root image and kinds 3, 6 and 7 the second;
                    // at zoom 0 the root's left edge sits 19 px left of the cell centre.
                    graphics.drawImage(treeRoot1Image, columnXCenterPosition + treeRootOffsetX[zoom][stageTreePrameter], columnYCenterPosition, Graphics.LEFT | Graphics.TOP);
                    // postpone drawing top part of tree for later pass
                    pendingTypes[++pendingCount] = stageTreePrameter;
                    pendingX[pendingCount] = columnXCenterPosition;
                    pendingY[pendingCount] = columnYCenterPosition;
                } else if (stageTreePrameter == 3) {
                    graphics.drawImage(treeRoot2Image, columnXCenterPosition + treeRootOffsetX[zoom][stageTreePrameter], columnYCenterPosition, Graphics.LEFT | Graphics.TOP);
                    // postpone drawing top part of tree for later pass
                    pendingTypes[++pendingCount] = stageTreePrameter;
                    pendingX[pendingCount] = columnXCenterPosition;
                    pendingY[pendingCount] = columnYCenterPosition;
                } else if (stageTreePrameter == 4) {
                    graphics.drawImage(treeRoot1Image, columnXCenterPosition + treeRootOffsetX[zoom][stageTreePrameter], columnYCenterPosition, Graphics.LEFT | Graphics.TOP);
                    // postpone drawing top part of tree for later pass
                    pendingTypes[++pendingCount] = stageTreePrameter;
                    pendingX[pendingCount] = columnXCenterPosition;
                    pendingY[pendingCount] = columnYCenterPosition;
                } else if (stageTreePrameter == 5) {
                    graphics.drawImage(treeRoot1Image, columnXCenterPosition + treeRootOffsetX[zoom][stageTreePrameter], columnYCenterPosition, Graphics.LEFT | Graphics.TOP);
                    // postpone drawing top part of tree for later pass
                    pendingTypes[++pendingCount] = stageTreePrameter;
                    pendingX[pendingCount] = columnXCenterPosition;
                    pendingY[pendingCount] = columnYCenterPosition;
                } else if (stageTreePrameter == 6) {
                    graphics.drawImage(treeRoot2Image, columnXCenterPosition + treeRootOffsetX[zoom][stageTreePrameter], columnYCenterPosition, Graphics.LEFT | Graphics.TOP);
                    // postpone drawing top part of tree for later pass
                    pendingTypes[++pendingCount] = stageTreePrameter;
                    pendingX[pendingCount] = columnXCenterPosition;
                    pendingY[pendingCount] = columnYCenterPosition;
                } else if (stageTreePrameter == 7) {
                    graphics.drawImage(treeRoot2Image, columnXCenterPosition + treeRootOffsetX[zoom][stageTreePrameter], columnYCenterPosition, Graphics.LEFT | Graphics.TOP);
                    // postpone drawing top part of tree for later pass
                    pendingTypes[++pendingCount] = stageTreePrameter;
                    pendingX[pendingCount] = columnXCenterPosition;
                    pendingY[pendingCount] = columnYCenterPosition;
                }
            }
        }
    }

    /**
     * Draws upper parts of tree-like elements (always shown over wizard and other elementals).
     */
    private void drawPendingTops() {
        // draw tops of trees, wells
        graphics.setClip(0, 0, canvasWidth, canvasHeight);
        // Tops are drawn in queue order, column by column as drawTerrain visited them, so later
        // cells overlap earlier ones.
        for (int i = 0; i <= pendingCount; i++) {
            switch (pendingTypes[i]) {
                // The well top uses only the vertical entry for kind 1, which is -13 px at zoom 0.
                case 1:
                    // draw top part of well
                    graphics.drawImage(wellTopImage,
                            pendingX[i],
                            pendingY[i] + treeTopOffsetY[zoom][pendingTypes[i]],
                            Graphics.HCENTER | Graphics.VCENTER);
                    break;
                // Each tree top is centred on the cell centre plus its offsets: kind 2 at zoom 0
                // moves it 3 px left and 16 px up.
                case 2:
                    // draw top part of tree
                    graphics.drawImage(treeTop1Image,
                            pendingX[i] + treeTopOffsetX[zoom][pendingTypes[i]],
                            pendingY[i] + treeTopOffsetY[zoom][pendingTypes[i]],
                            Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 3:
                    // draw top part of tree
                    graphics.drawImage(treeTop2Image,
                            pendingX[i] + treeTopOffsetX[zoom][pendingTypes[i]],
                            pendingY[i] + treeTopOffsetY[zoom][pendingTypes[i]],
                            Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 4:
                    // draw top part of tree
                    graphics.drawImage(treeTop3Image,
                            pendingX[i] + treeTopOffsetX[zoom][pendingTypes[i]],
                            pendingY[i] + treeTopOffsetY[zoom][pendingTypes[i]],
                            Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 5:
                    // draw top part of tree
                    graphics.drawImage(treeTop4Image,
                            pendingX[i] + treeTopOffsetX[zoom][pendingTypes[i]],
                            pendingY[i] + treeTopOffsetY[zoom][pendingTypes[i]],
                            Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 6:
                    // draw top part of tree
                    graphics.drawImage(treeTop5Image,
                            pendingX[i] + treeTopOffsetX[zoom][pendingTypes[i]],
                            pendingY[i] + treeTopOffsetY[zoom][pendingTypes[i]],
                            Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 7:
                    // draw top part of tree
                    graphics.drawImage(treeTop6Image,
                            pendingX[i] + treeTopOffsetX[zoom][pendingTypes[i]],
                            pendingY[i] + treeTopOffsetY[zoom][pendingTypes[i]],
                            Graphics.HCENTER | Graphics.VCENTER);
                    break;
            }
        }
    }

    /**
     * Draws background of game info overlay.
     */
    private void drawInfoBackground() {
        // draw info background image
        graphics.setClip(0, 0, canvasWidth, canvasHeight);
        // The right panel is anchored to the canvas right edge so it follows any width; the left
        // panel is drawn after it and covers any overlap.
        graphics.drawImage(infoBgRightImage, canvasWidth, 0, Graphics.RIGHT | Graphics.TOP);
        graphics.drawImage(infoBgImage, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws wizard character.
     */
    private void drawWizard() {
        // The view is centred on the wizard, so only the sprite offset and height lift apply; a z
        // of one CELL_SIZE lifts it by one ground level. On a 240 x 320 canvas at zoom 0 with z =
        // 0 this gives (110, 143).
        int wizardShownX = halfCanvasWidth + wizardOffsetX[zoom] - (game.wizardZPosition * elevationShiftX[zoom] / MIDP1GamingTester.CELL_SIZE);
        int wizardShownY = halfCanvasHeight + wizardOffsetY[zoom] - (game.wizardZPosition * elevationShiftY[zoom] / MIDP1GamingTester.CELL_SIZE);
        int imageY = 0;

        // Walking frames 0 to 3 select sheet rows 0, 1, 0, 2, because moving the image up by k
        // heights brings row k into the clip.
        switch (wizardFrameIndex) {
            case 1:
                imageY = wizardShownY - wizardHeight[zoom];
                break;
            case 3:
                imageY = wizardShownY - 2 * wizardHeight[zoom];
                break;
            default:
                imageY = wizardShownY;
        }

        // The clip exposes one frame; shifting the sheet left by direction * width picks the
        // column, which is 54 px for RIGHT at zoom 0.
        graphics.setClip(wizardShownX, wizardShownY, wizardWidth[zoom], wizardHeight[zoom]);
        graphics.drawImage(wizardImage,
                wizardShownX - ((direction) * wizardWidth[zoom]),
                imageY, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws all visible elementals.
     */
    private void drawElementals() {
        graphics.setClip(0, 0, canvasWidth, canvasHeight);
        // Every slot is scanned, and empty slots are marked by ELEMENTAL_TYPE_NONE.
        for (int i = 0; i < MIDP1GamingTester.ELEMENTAL_MAX_NUMBER; i++) {
            if (game.elementalType[i] == MIDP1GamingTester.ELEMENTAL_TYPE_NONE) {
                continue;
            }
            int elementalColumn = game.elementalXPosition[i] / MIDP1GamingTester.CELL_SIZE;
            int elementalRow = game.elementalYPosition[i] / MIDP1GamingTester.CELL_SIZE;
            // Culling uses the same inclusive cell window as drawTerrain, so elementals on the
            // extra edge column and row are still drawn.
            if (elementalColumn < originColumn || elementalRow < originRow || elementalColumn > originColumn + visibleColumns || elementalRow > originRow + visibleRows) {
                continue;
            }
            // World offset from the view origin is scaled to pixels, the height lift is subtracted
            // and the sprite offset applied, the same projection drawShoot and the item methods
            // use.
            int elementalX = ((game.elementalXPosition[i] - viewOriginX) * tileWidth[zoom]) / MIDP1GamingTester.CELL_SIZE - game.elementalZPosition[i] * elevationShiftX[zoom] / MIDP1GamingTester.CELL_SIZE + elementalOffsetX[zoom];
            int elementalY = ((game.elementalYPosition[i] - viewOriginY) * tileWidth[zoom]) / MIDP1GamingTester.CELL_SIZE - game.elementalZPosition[i] * elevationShiftY[zoom] / MIDP1GamingTester.CELL_SIZE + elementalOffsetY[zoom];
            switch (game.elementalType[i]) {
                case MIDP1GamingTester.ELEMENTAL_TYPE_FIRE:
                    // ELEMENTAL FIRE
                    int fire = frameCounter % 3;
                    graphics.setClip(elementalX, elementalY, elementalWidth[zoom], elementalHeight[zoom]);
                    graphics.drawImage(fireElementalImage,
                            elementalX - fire * elementalWidth[zoom],
                            elementalY,
                            Graphics.LEFT | Graphics.TOP);
                    break;
                case MIDP1GamingTester.ELEMENTAL_TYPE_EARTH:
                    // ELEMENTAL EARTH
                    int earth = 0;
                    // Over eight paints the earth frames run 0, 0, 1, 1, 2, 2, 1, 1.
                    switch (frameCounter % 8) {
                        case 0:
                        case 1:
                            earth = 0;
                            break;
                        case 4:
                        case 5:
                            earth = 2;
                            break;
                        default:
                            earth = 1;
                    }
                    graphics.setClip(elementalX, elementalY, elementalWidth[zoom], elementalHeight[zoom]);
                    graphics.drawImage(earthElementalImage,
                            elementalX - earth * elementalWidth[zoom],
                            elementalY,
                            Graphics.LEFT | Graphics.TOP);
                    break;
                case MIDP1GamingTester.ELEMENTAL_TYPE_WATER:
                    // ELEMENTAL WATER
                    int water = 0;
                    // Over four paints the water frames run 0, 1, 2, 1.
                    switch (frameCounter % 4) {
                        case 0:
                            water = 0;
                            break;
                        case 2:
                            water = 2;
                            break;
                        default:
                            water = 1;
                    }
                    graphics.setClip(elementalX, elementalY, elementalWidth[zoom], elementalHeight[zoom]);
                    graphics.drawImage(waterElementalImage,
                            elementalX - water * elementalWidth[zoom],
                            elementalY,
                            Graphics.LEFT | Graphics.TOP);
                    break;
                case MIDP1GamingTester.ELEMENTAL_TYPE_IRON:
                    // IRON ELEMENTAL
                    int iron = 0;
                    // Frames run 0, 1, 2, 3, 4, 3, 2, 1 while the sprite bobs by 0, -2, -4, -2, 0,
                    // +2, +4, +2 px, doubled at zoom 1.
                    switch (frameCounter % 8) {
                        case 0:
                            iron = 0;
                            break;
                        case 1:
                            iron = 1;
                            elementalY -= (2 * (zoom + 1));
                            break;
                        case 2:
                            iron = 2;
                            elementalY -= (4 * (zoom + 1));
                            break;
                        case 3:
                            iron = 3;
                            elementalY -= (2 * (zoom + 1));
                            break;
                        case 4:
                            iron = 4;
                            break;
                        case 5:
                            iron = 3;
                            elementalY += (2 * (zoom + 1));
                            break;
                        case 6:
                            iron = 2;
                            elementalY += (4 * (zoom + 1));
                            break;
                        case 7:
                            iron = 1;
                            elementalY += (2 * (zoom + 1));
                            break;
                        default:
                            iron = 1;
                    }
                    graphics.setClip(elementalX, elementalY, elementalWidth[zoom], elementalHeight[zoom]);
                    graphics.drawImage(ironElementalImage,
                            elementalX - iron * elementalWidth[zoom],
                            elementalY,
                            Graphics.LEFT | Graphics.TOP);
                    break;
                case MIDP1GamingTester.ELEMENTAL_TYPE_AIR:
                    // AIR ELEMENTAL
                    int air = 0;

                    // The eight-step counter is both the sheet column and the sway: x moves by -8,
                    // -4, 0, +4, +8, +4, 0, -4 px, doubled at zoom 1.
                    switch (air = frameCounter % 8) {
                        case 0:
                            elementalX -= (8 * (zoom + 1));
                            break;
                        case 1:
                        case 7:
                            elementalX -= (4 * (zoom + 1));
                            break;
                        case 3:
                        case 5:
                            elementalX += (4 * (zoom + 1));
                            break;
                        case 4:
                            elementalX += (8 * (zoom + 1));
                            break;
                    }
                    graphics.setClip(elementalX, elementalY, elementalWidth[zoom], elementalHeight[zoom]);
                    graphics.drawImage(airElementalImage,
                            elementalX - air * elementalWidth[zoom],
                            elementalY,
                            Graphics.LEFT | Graphics.TOP);
                    break;
            }
        }
    }

    /**
     * Draws wizard's shooting image.
     */
    private void drawShoot() {
        // Same world-to-screen projection as the elementals, without a sprite offset, because the
        // shot is then centred by hand.
        int shootX = ((game.wizardShootXPosition - viewOriginX) * tileWidth[zoom]) / MIDP1GamingTester.CELL_SIZE - game.wizardShootZPosition * elevationShiftX[zoom] / MIDP1GamingTester.CELL_SIZE;
        int shootY = ((game.wizardShootYPosition - viewOriginY) * tileWidth[zoom]) / MIDP1GamingTester.CELL_SIZE - game.wizardShootZPosition * elevationShiftY[zoom] / MIDP1GamingTester.CELL_SIZE;
        graphics.setClip(shootX - shootWidth[zoom] / 2, shootY - shootHeight[zoom] / 2, shootWidth[zoom], shootHeight[zoom]);
        // Columns follow the shot type starting at type 1, so type 3 at zoom 0 shifts the sheet 16
        // px left.
        graphics.drawImage(shootImage,
                shootX - shootWidth[zoom] / 2 - (game.wizardShootType - 1) * shootWidth[zoom],
                shootY - shootHeight[zoom] / 2, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws healing potions on the screen.
     */
    private void drawHealingPotions() {
        graphics.setClip(0, 0, canvasWidth, canvasHeight);

        // Only potions with a positive value are drawn; no culling is done here, so off-screen
        // ones are simply clipped.
        for (int i = 0; i < MIDP1GamingTester.HEALING_POTION_NUMBER; i++) {
            if (game.healingPotionValue[i] > 0) {
                int potionX = ((game.healingPotionXPosition[i] - viewOriginX) * tileWidth[zoom]) / MIDP1GamingTester.CELL_SIZE - game.healingPotionZPosition[i] * elevationShiftX[zoom] / MIDP1GamingTester.CELL_SIZE;
                int potionY = ((game.healingPotionYPosition[i] - viewOriginY) * tileWidth[zoom]) / MIDP1GamingTester.CELL_SIZE - game.healingPotionZPosition[i] * elevationShiftY[zoom] / MIDP1GamingTester.CELL_SIZE;
                graphics.drawImage(healingPotionImage, potionX, potionY, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    /**
     * Draw scrolls containing magic spells on the screen.
     */
    private void drawScrolls() {
        graphics.setClip(0, 0, canvasWidth, canvasHeight);

        for (int i = 0; i < MIDP1GamingTester.SCROLL_NUMBER; i++) {
            // Only scrolls not yet found are drawn, with the same projection as potions.
            if (!game.scrollFound[i]) {
                int scrollX = ((game.scrollXPosition[i] - viewOriginX) * tileWidth[zoom]) / MIDP1GamingTester.CELL_SIZE - game.scrollZPosition[i] * elevationShiftX[zoom] / MIDP1GamingTester.CELL_SIZE;
                int scrollY = ((game.scrollYPosition[i] - viewOriginY) * tileWidth[zoom]) / MIDP1GamingTester.CELL_SIZE - game.scrollZPosition[i] * elevationShiftY[zoom] / MIDP1GamingTester.CELL_SIZE;
                graphics.drawImage(scrollImage, scrollX, scrollY, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    /**
     * Draws wizard's vitality value.
     */
    private void drawVitalityBar() {
        // DRAW VITALITY BAR
        final int drawnBarHeight = MIDP1GamingTester.wizardVitality * vitalBarHeight[zoom] / MIDP1GamingTester.WIZARD_MAX_VITALITY;
        // The height scales with vitality: with a maximum of 100 and vitality 50, 50 * 39 / 100 =
        // 19 px at zoom 0; a zero or negative result skips drawing, and the clip shows just the
        // top part of the image.
        if (drawnBarHeight > 0) {
            graphics.setClip(vitalBarX[zoom], vitalBarY[zoom], vitalBarWidth[zoom], drawnBarHeight);
            graphics.drawImage(vitalImage, vitalBarX[zoom], vitalBarY[zoom], Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Draws ammo images below wizard's vitality bar.
     */
    private void drawTalons() {
        graphics.setClip(0, 0, canvasWidth, canvasHeight);

        // Shows three entries of a five-slot ring starting at wizardAmmoIndex: index 4 shows
        // entries 4, 0 and 1. A value matching no type leaves its slot empty.
        for (int i = 0; i < 3; i++) {
            switch (game.wizardAmmo[(game.wizardAmmoIndex + i) % 5]) {
                case MIDP1GamingTester.ELEMENTAL_TYPE_EARTH:
                    graphics.drawImage(talonEarthImage, talonX[zoom], talonStartY[zoom] + i * talonSpacing[zoom], Graphics.LEFT | Graphics.TOP);
                    break;
                case MIDP1GamingTester.ELEMENTAL_TYPE_IRON:
                    graphics.drawImage(talonIronImage, talonX[zoom], talonStartY[zoom] + i * talonSpacing[zoom], Graphics.LEFT | Graphics.TOP);
                    break;
                case MIDP1GamingTester.ELEMENTAL_TYPE_FIRE:
                    graphics.drawImage(talonFireImage, talonX[zoom], talonStartY[zoom] + i * talonSpacing[zoom], Graphics.LEFT | Graphics.TOP);
                    break;
                case MIDP1GamingTester.ELEMENTAL_TYPE_AIR:
                    graphics.drawImage(talonAirImage, talonX[zoom], talonStartY[zoom] + i * talonSpacing[zoom], Graphics.LEFT | Graphics.TOP);
                    break;
                case MIDP1GamingTester.ELEMENTAL_TYPE_WATER:
                    graphics.drawImage(talonWaterImage, talonX[zoom], talonStartY[zoom] + i * talonSpacing[zoom], Graphics.LEFT | Graphics.TOP);
                    break;
            }
        }
    }

    /**
     * Draws amount of elementals on the screen.
     */
    private void drawElementalCount() {
        // Each digitGlyphs entry holds a glyph's x position in the number strip and its width; the
        // clip shows that width, and the image is shifted left by the position.
        int drawElementalNumberX = canvasWidth - 28;
        // At most two digits are drawn: for 47 the tens glyph 4 is clipped 6 px wide at
        // canvasWidth - 28, then x advances by 6 + 2 = 8 for the 7.
        if (game.elementalNumber > 9) {
            graphics.setClip(drawElementalNumberX, 14, digitGlyphs[(game.elementalNumber / 10) % 10][1], 9);
            graphics.drawImage(numberImage, drawElementalNumberX - digitGlyphs[(game.elementalNumber / 10) % 10][0], 14, Graphics.LEFT | Graphics.TOP);
            drawElementalNumberX += (digitGlyphs[(game.elementalNumber / 10) % 10][1] + 2);
        }
        graphics.setClip(drawElementalNumberX, 14, digitGlyphs[game.elementalNumber % 10][1], 9);
        graphics.drawImage(numberImage, drawElementalNumberX - digitGlyphs[game.elementalNumber % 10][0], 14, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws minimap containing information about user wizard position and position of not yet found scrolls.
     */
    private void drawMinimap() {
        graphics.setClip(0, 0, canvasWidth, canvasHeight);
        // DRAW MAP
        graphics.setColor(0xff0000);
        // The map background is anchored to the bottom-left corner and shifted right by mapShift.
        graphics.drawImage(mapBgImage, 0 + mapShift, canvasHeight, Graphics.LEFT | Graphics.BOTTOM);
        // The wizard's cell column is scaled to MAP_INNER_WIDTH; a wizard in the middle column
        // lands about 20 px right of mapShift at zoom 0.
        int markerX = mapShift + game.wizardXPosition / MIDP1GamingTester.CELL_SIZE * MAP_INNER_WIDTH[zoom] / MIDP1GamingTester.STAGE_COLUMNS;
        // Row 0 maps to canvasHeight - MAP_INNER_WIDTH - 1 (41 px above the bottom at zoom 0), and
        // later rows move down toward the bottom edge.
        int markerY = canvasHeight - (MAP_INNER_WIDTH[zoom] - game.wizardYPosition / MIDP1GamingTester.CELL_SIZE * MAP_INNER_WIDTH[zoom] / MIDP1GamingTester.STAGE_ROWS) - 1;
        graphics.fillRect(markerX,
                markerY,
                2, 2);
        // draw scroll markers
        if (game.isScrollsVisible) {
            // Scroll markers appear only when the game flags them visible, and only for scrolls
            // not yet found, using the wizard marker's mapping.
            for (int i = 0; i < MIDP1GamingTester.SCROLL_NUMBER; i++) {
                if (!game.scrollFound[i]) {
                    graphics.setColor(0xffff00);
                    markerX = mapShift + game.scrollXPosition[i] / MIDP1GamingTester.CELL_SIZE * MAP_INNER_WIDTH[zoom] / MIDP1GamingTester.STAGE_COLUMNS;
                    markerY = canvasHeight - (MAP_INNER_WIDTH[zoom] - game.scrollYPosition[i] / MIDP1GamingTester.CELL_SIZE * MAP_INNER_WIDTH[zoom] / MIDP1GamingTester.STAGE_ROWS) - 1;
                    graphics.fillRect(markerX,
                            markerY,
                            2, 2);
                }
            }
        }
    }
}
