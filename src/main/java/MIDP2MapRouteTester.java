/*
 * Drives an animated map view for a test harness in one of two modes chosen by initMode. Mode 1
 * walks routeNodes pair by pair, asks Graph for the shortest path between each pair and, for five
 * seconds per pair, moves the view along that path while alternately zooming in and out. Any other
 * mode runs a fixed seven-leg tour between map corners, a waypoint and the start, zooming in and
 * back out on each leg. initGraphics must run before initMode, because the tour start is computed
 * from the ViewPort it creates. Each iterate call then updates the view through MapVisualizer,
 * paints and flushes.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import map.route.Graph;
import map.storage.MapStorager;
import map.visual.MapVisualizer;
import map.visual.PolyLine;
import map.visual.SpatialEntity;
import map.visual.ViewPort;

public class MIDP2MapRouteTester extends JBGraphicsTesterGameCanvas {

    /**
     * When true, iterate adds a 300 ms pause after each frame.
     */
    private boolean sleepEnabled = false;
    /**
     * Set to 2 by initGraphics; iterate paints only in that state.
     */
    private int state = 0;
    private int iterationCount = 0;
    private int canvasWidth = 0;
    private int canvasHeight = 0;
    private String errorString = "";
    private int errorNumber = 0;
    /**
     * 1 selects the shortest-path route animation; any other value selects the scripted tour.
     */
    private int routeMode = 0;
    private TestGameCanvas gameCanvas = null;
    private Graphics graphics = null;
    private ViewPort viewPort = null;
    private MapVisualizer mapVisualizer = null;
    private Graph graph = null;
    private PolyLine routeLine = null;
    private MapStorager mapStorager = null;
    private float startX = 0;
    private float startY = 0;
    /**
     * 0 before the first route segment; updateRoute toggles it between zoomingIn (1) and
     * zoomingOut (2) at each new segment.
     */
    private int direction = 0;
    /**
     * In route mode, a counter whose value modulo routeNodes.length is the start of the current
     * pair. In tour mode, the current leg 1 to 7, with 0 meaning not yet started.
     */
    private int segmentIndex = 0;
    /**
     * In route mode its initial 0 makes the first update start a new segment at once.
     */
    private long segmentStartTime = 0;
    /**
     * Map extent in the units the view location is set in; used to keep the view inside the map.
     */
    private float mapWidth = 450;
    private float mapHeight = 450;
    /**
     * Single tour stop at (300, 250), reached at the end of leg 4.
     */
    private float[][] waypoints = new float[][]{{300, 250}};
    /**
     * Node ids visited in order. Each consecutive pair forms one route segment, and the last pairs
     * with the first.
     */
    private int[] routeNodes = {1175, 1254, 1203, 877, 883, 747, 231, 363, 246, 419, 329, 1235, 1167, 1157, 906, 1202};
    /**
     * Sum of straight segment lengths of routeLine, used to turn a time fraction into a distance
     * along it.
     */
    private float routeLength = 0.0f;

    /**
     * Rejects the single-argument setup: the error is recorded, then IllegalStateException reaches
     * the caller.
     */
    public void initGraphics(TestCanvas canvas) {
        errorNumber++;
        this.errorString += "\n" + errorNumber + "th error: Only MIDP2 (or higher) graphics mode supported!";
        throw new IllegalStateException("Only MIDP2 (or higher) graphics mode supported!");
    }

    public void initGraphics(Graphics graphics, TestGameCanvas gameCanvas, int canvasWidth, int canvasHeight) {
        this.graphics = graphics;
        this.gameCanvas = gameCanvas;

        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;

        state = 2;
        // A failure here leaves the map objects null, so later use of them fails.
        try {
            mapStorager = new MapStorager("/res/Map/map.idx", "/res/Map/map.tup");
            viewPort = new ViewPort(0, 0, canvasWidth, canvasHeight);
            mapVisualizer = new MapVisualizer(mapStorager, viewPort);
        } catch (Throwable exception) {
            errorNumber++;
            errorString += "\n" + errorNumber + "th error: Cannot init. exception: " + exception.toString();
        }
    }

    public void initMode(int mode, int mapNumber) {
        routeMode = mode;
        if (mode == 1) {
            try {
                graph = new Graph("/res/Map/map.net");
                // Starts one before the end so the first ++segmentIndex wraps to 0, making the
                // first pair routeNodes[0] to routeNodes[1].
                segmentIndex = routeNodes.length - 1;
            } catch (Throwable e) {
                errorNumber++;
                errorString += "\n" + errorNumber + "th error: Cannot init Graph. exception: " + e.toString();
            }
        } else {
            final float waypointOffsetX = 150;

            // The tour start is the centre of a rate-0.5 view touching the x = mapWidth and y = 0
            // map edges. If that view's left edge would lie beyond x = 150, the centre moves left
            // so the edge sits at 150.
            startX = mapWidth - 0 - viewPort.getHorizontalSize() / 2 * 0.5f;
            startY = 0 + viewPort.getVertical() / 2 * 0.5f;
            if (startX - viewPort.getHorizontalSize() / 2f * 0.5f > waypointOffsetX) {
                startX = waypointOffsetX + viewPort.getHorizontalSize() / 2f * 0.5f;
            }
            // 0 makes the first updateTour skip the animation and run its reset, which selects leg
            // 1 and places the view at the start.
            segmentIndex = 0;
        }
    }

    /**
     * Any Throwable from updating or painting is recorded and the rest of the frame is dropped, so
     * later calls keep running.
     */
    public void iterate(long dt) {
        iterationCount++;
        try {
            if (routeMode == 1) {
                updateRoute();
            } else {
                updateTour();
            }

            if (state == 2) {
                paint(graphics);
                if (gameCanvas != null) {
                    gameCanvas.flushGraphics();
                }
            }
            if (sleepEnabled) {
                try {
                    Thread.sleep(300L);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Throwable e) {
            errorNumber++;
            errorString += "\n" + errorNumber + "th error: Unexpected error. exception: " + e.toString();
            return;
        }
    }

    private void updateRoute() {
        final long duration = 5000;
        final int zoomingIn = 1;
        final int zoomingOut = 2;

        long now = System.currentTimeMillis();
        float t;
        // A segment lasts 5000 ms. Once that has passed, the next node pair is routed and t
        // restarts at 0; otherwise t is the elapsed fraction, 0 to under 1.
        if (now - segmentStartTime >= duration) {
            int startIndex, endIndex;
            int[] routeNodeIds = null;
            // Pairs for which shortestPath returns null are passed over by advancing segmentIndex
            // again. routeLine is replaced only by a found path.
            do {
                startIndex = ++segmentIndex % routeNodes.length;
                endIndex = (segmentIndex + 1) % routeNodes.length;
                routeLength = 0;
                routeNodeIds = graph.shortestPath(routeNodes[startIndex], routeNodes[endIndex]);
                if (routeNodeIds != null) {
                    float[] pointsX = new float[routeNodeIds.length];
                    float[] pointsY = new float[routeNodeIds.length];
                    for (int i = 0; i < routeNodeIds.length; i++) {
                        float[] position = graph.getVertex(routeNodeIds[i]);
                        pointsX[i] = position[0];
                        pointsY[i] = position[1];
                        if (i > 0) {
                            double dx = pointsX[i] - pointsX[i - 1];
                            double dy = pointsY[i] - pointsY[i - 1];
                            // Adds straight-line distances between consecutive vertices, the same
                            // measure interpolateRoutePoint walks.
                            routeLength += Math.sqrt(dx * dx + dy * dy);
                        }
                    }

                    routeLine = new PolyLine(pointsX, pointsY, SpatialEntity.HIGHLIGHT_ROUTE);
                }
            } while (routeNodeIds == null);

            segmentStartTime = System.currentTimeMillis();
            // From the initial 0 the first toggle yields zoomingIn.
            direction = direction == zoomingIn ? zoomingOut : zoomingIn;
            t = 0;
        } else {
            t = (now - segmentStartTime) / (float) duration;
        }

        try {
            float[] position = interpolateRoutePoint(t);
            float viewRate = 1.0f;
            float x, y;
            x = y = 0.0f;
            if (position != null) {
                if (direction == zoomingIn) {
                    // Zooming in shrinks viewRate from 0.5 to 0.2 over the segment, and zooming
                    // out grows it back; at t = 0.5 both give 0.35. The clamps below treat the
                    // visible map span as viewport size times viewRate, so a smaller rate shows
                    // less map.
                    viewRate = 0.5f - t * 0.3f;
                } else {
                    viewRate = 0.2f + t * 0.3f;
                }

                // Top-left corner that centres the view on the route point, then shifted to stay
                // inside the map. With a horizontal size of 240 and rate 0.5 the view spans 120
                // units, so a point at x = 440 gives x = 380; that overruns 450 by 50 and is moved
                // back to 330.
                x = position[0] - viewPort.getHorizontalSize() / 2f * viewRate;
                y = position[1] - viewPort.getVertical() / 2f * viewRate;

                if (x + viewPort.getHorizontalSize() * viewRate > mapWidth) {
                    x -= x + viewPort.getHorizontalSize() * viewRate - mapWidth;
                } else if (x < 0) {
                    x = 0;
                }

                if (y + viewPort.getVertical() * viewRate > mapHeight) {
                    y -= y + viewPort.getVertical() * viewRate - mapHeight;
                } else if (y < 0) {
                    y = 0;
                }
            }
            // With no routeLine yet, the view falls back to rate 1.0 at the origin.
            mapVisualizer.setViewRate(viewRate);
            mapVisualizer.setLocation(x, y);
        } catch (Throwable e) {
            errorNumber++;
            errorString += "\n" + errorNumber + "th error: Unexpected error. exception: " + e.toString();
        }
    }

    /**
     * Each leg lasts 5000 ms and moves the view centre linearly from locationX/Y by dX/dY, and
     * each leg begins where the previous one ends. The legs run from the start to the far corner,
     * across to x = 70, up to y = 20, to the waypoint, back down, across to the right and back to
     * the start.
     */
    private void updateTour() {
        final long duration = 5000;
        final float zoomInRate = 0.2f;
        final float zoomOutRate = 0.5f;
        final float waypointOffsetX = 70;
        final float outerOffsetY = 20;

        // Skipped only on the first call after initMode, when segmentIndex is 0.
        if (segmentIndex != 0) {
            long now = System.currentTimeMillis();
            float t;
            float viewRate;
            float locationX = 0;
            float locationY = 0;
            float dX = 0;
            float dY = 0;
            float maxDx;
            float maxDy;

            if (now - segmentStartTime >= duration) {
                segmentStartTime = System.currentTimeMillis();
                segmentIndex++;
                t = 0;
            } else {
                t = (now - segmentStartTime) / (float) duration;
            }

            // The zoom is V-shaped: t = 0.25 gives 0.5 - 0.3 * 0.5 = 0.35, t = 0.5 gives 0.2, and
            // t = 0.75 gives 0.35 again.
            if (t <= 0.5f) {
                viewRate = zoomOutRate - (zoomOutRate - zoomInRate) * (t / 0.5f);
            } else {
                viewRate = zoomInRate - (zoomInRate - zoomOutRate) * ((t - 0.5f) / 0.5f);
            }

            if (segmentIndex == 1) {
                locationX = startX;
                locationY = startY;
                maxDx = mapHeight - 0 - viewPort.getHorizontalSize() / 2 * zoomOutRate;
                maxDy = mapWidth - 0 - viewPort.getVertical() / 2f * zoomOutRate;
                dX = maxDx - locationX;
                dY = maxDy - locationY;

            } else if (segmentIndex == 2) {
                locationX = mapWidth - 0 - viewPort.getHorizontalSize() / 2f * zoomOutRate;
                locationY = mapHeight - 0 - viewPort.getVertical() / 2f * zoomOutRate;
                // Moves left until the view's left edge is at x = 70; the end centre is 70 plus a
                // quarter of the horizontal size.
                dX = -(mapWidth - waypointOffsetX - viewPort.getHorizontalSize() * zoomOutRate);
                dY = 0;

            } else if (segmentIndex == 3) {
                locationX = waypointOffsetX + viewPort.getHorizontalSize() / 2f * zoomOutRate;
                locationY = mapHeight - 0 - viewPort.getVertical() / 2f * zoomOutRate;
                dX = 0;
                // Moves up until the view's top edge is at y = 20.
                dY = -(mapHeight - outerOffsetY - viewPort.getVertical() * zoomOutRate);

            } else if (segmentIndex == 4) {
                locationX = waypointOffsetX + viewPort.getHorizontalSize() / 2f * zoomOutRate;
                locationY = outerOffsetY + viewPort.getVertical() / 2f * zoomOutRate;
                dX = waypoints[0][0] - locationX;
                dY = waypoints[0][1] - locationY;

            } else if (segmentIndex == 5) {
                locationX = waypoints[0][0];
                locationY = waypoints[0][1];
                dX = waypointOffsetX + viewPort.getHorizontalSize() / 2f * zoomOutRate - locationX;
                dY = mapHeight - 0 - viewPort.getVertical() / 2f * zoomOutRate - locationY;

            } else if (segmentIndex == 6) {
                locationX = waypointOffsetX + viewPort.getHorizontalSize() / 2f * zoomOutRate;
                locationY = mapHeight - 0 - viewPort.getVertical() / 2f * zoomOutRate;
                dX = mapWidth - waypointOffsetX - viewPort.getHorizontalSize() * zoomOutRate;
                dY = 0;

            } else if (segmentIndex == 7) {
                locationX = mapWidth - 0 - viewPort.getHorizontalSize() / 2f * zoomOutRate;
                locationY = mapHeight - 0 - viewPort.getVertical() / 2f * zoomOutRate;
                dX = startX - locationX;
                dY = startY - locationY;
            }

            // Converts the interpolated centre into the top-left corner for the current viewRate.
            mapVisualizer.setLocation(locationX + dX * t - viewPort.getHorizontalSize() / 2f * viewRate, locationY + dY * t - viewPort.getVertical() / 2f * viewRate);
            mapVisualizer.setViewRate(viewRate);
        }

        // When the counter has just reached 8, no branch above matches. The wrap here then selects
        // leg 1 and replaces that frame's location with the start view at rate 0.5.
        segmentIndex = segmentIndex % 8;
        if (segmentIndex == 0) {
            segmentIndex = 1;
            segmentStartTime = System.currentTimeMillis();
            mapVisualizer.setLocation(startX - viewPort.getHorizontalSize() / 2f * zoomOutRate, startY - viewPort.getVertical() / 2f * zoomOutRate);
            mapVisualizer.setViewRate(zoomOutRate);
        }
    }

    /**
     * Walks routeLine's segments and interpolates inside the one where the distance routeLength*t
     * falls. For segments of 30 and 40 and t = 0.5, the target 35 lies 5 units into the second
     * segment, so k = 0.125. Returns null without a routeLine, and (0, 0) if the target is never
     * reached, as with fewer than two points.
     */
    private float[] interpolateRoutePoint(float t) {
        if (routeLine == null) {
            return null;
        }

        float coveredLength = 0;
        float targetLength = routeLength * t;
        float[] position = new float[]{0, 0};
        int pointsSize;
        pointsSize = routeLine.getPointsSize();
        for (int i = 1; i < pointsSize; i++) {
            float dx = routeLine.getPointX(i) - routeLine.getPointX(i - 1);
            float dy = routeLine.getPointY(i) - routeLine.getPointY(i - 1);
            float segmentLength = (float) Math.sqrt(dx * dx + dy * dy);
            if (coveredLength + segmentLength == targetLength) {
                position[0] = routeLine.getPointX(i);
                position[1] = routeLine.getPointY(i);
                break;
            } else if (coveredLength + segmentLength > targetLength) {
                float k;
                k = (targetLength - coveredLength) / segmentLength;
                position[0] = routeLine.getPointX(i - 1) + dx * k;
                position[1] = routeLine.getPointY(i - 1) + dy * k;
                break;
            } else if (coveredLength + segmentLength < targetLength) {
                coveredLength += segmentLength;
            }
        }
        return position;
    }

    /**
     * The background fill must come before drawMap, which draws over it. routeLine stays null in
     * tour mode unless route mode ran earlier.
     */
    public void paint(Graphics g) {
        g.setColor(0xe4e4cb);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        mapVisualizer.drawMap(g, routeLine);
    }

    public long getIterations() {
        return iterationCount;
    }

    public int getWarningNumber() {
        return 0;
    }

    public int getErrorNumber() {
        return errorNumber;
    }

    public String getErrorString() {
        return errorString;
    }

    public String getWarningString() {
        return "";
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

    public void cleanup() {
        errorString = null;
        gameCanvas = null;
        graphics = null;
        viewPort = null;
        mapVisualizer = null;
        graph = null;
        routeLine = null;
        mapStorager = null;
        waypoints = null;
        routeNodes = null;
        // Only asks the VM to collect the released map data.
        System.gc();
    }
}
