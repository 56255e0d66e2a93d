import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import map.route.Graph;
import map.rtree.MobilePageFile;
import map.rtree.RTree;
import map.storage.MapStorager;
import map.visual.MapVisualizer;
import map.visual.PolyLine;
import map.visual.SpatialEntity;
import map.visual.ViewPort;

import org.junit.Test;

/**
 * MIDP2MapRouteTester in both modes, and the rules its R-tree and road graph rest on.
 */
public class MapRouteTest {

    /** the route nodes MIDP2MapRouteTester visits in turn */
    private static final int[] ROUTE_NODES = {1175, 1254, 1203, 877, 883, 747, 231, 363, 246,
            419, 329, 1235, 1167, 1157, 906, 1202};

    /**
     * Passes only where the run reports no error and completes at least one iteration; the
     * runner's error string becomes the failure message.
     */
    private static void runClean(int mode) throws Exception {
        TestRunner runner = Emulator.run("MIDP2MapRouteTester", mode, 0, false, 300);
        assertEquals(runner.errorString, 0, runner.errorNumber);
        assertTrue(runner.iterations > 0);
    }

    /** @return how many pixels on the current TestGameCanvas have the colour rgb */
    private static int pixels(int rgb) throws Exception {
        int[] pixels = Emulator.canvasPixels();
        int count = 0;
        for (int i = 0; i < pixels.length; i++) {
            // The whole int must match, so rgb has to be in the form canvasPixels gives.
            if (pixels[i] == rgb) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void tourDrawsTheMap() throws Exception {
        runClean(0);
        // simple roads
        assertTrue(pixels(0x8c8d70) > 0);
    }

    @Test
    public void routeDrawsTheRouteAndItsEnds() throws Exception {
        runClean(1);
        // Blue is the route line's colour and red the colour of the discs on its ends, as
        // routeEndsAreMarkedWhereTheViewStarts draws them.
        assertTrue(pixels(0x0000ff) > 0);
        assertTrue(pixels(0xff0000) > 0);
        Graph graph = new Graph("/res/Map/map.net");
        for (int i = 0; i < ROUTE_NODES.length; i++) {
            // The index wraps to 0, so the tour is checked as a closed loop: the last leg runs
            // from 1202 back to 1175.
            int to = ROUTE_NODES[(i + 1) % ROUTE_NODES.length];
            int[] path = graph.shortestPath(ROUTE_NODES[i], to);
            assertNotNull(ROUTE_NODES[i] + " to " + to, path);
            // Both ends belong to the path.
            assertEquals(ROUTE_NODES[i], path[0]);
            assertEquals(to, path[path.length - 1]);
        }
    }

    /** The discs on the route's ends are shifted by the view point, as the route line is. */
    @Test
    public void routeEndsAreMarkedWhereTheViewStarts() throws Exception {
        Emulator.midlet();
        Image image = Image.createImage(300, 400);
        new MapVisualizer(new MapStorager("/res/Map/map.idx", "/res/Map/map.tup"),
                new ViewPort(20, 30, 260, 330)).drawMap(image.getGraphics(),
                new PolyLine(new float[] {100, 150}, new float[] {100, 100}, 0xff));
        int[] pixel = new int[1];
        // The ends (100,100) and (150,100), shifted by the view's origin (20,30), land at x 120
        // and 170, y 130.
        for (int x = 120; x <= 170; x += 50) {
            image.getRGB(pixel, 0, 1, x, 130, 1, 1);
            // getRGB gives ARGB, so alpha is masked off.
            assertEquals(0xff0000, pixel[0] & 0xFFFFFF);
        }
    }

    /** map.idx: building 4 covers (10,10)-(40,40), roads 9 and 10 run along x = 50 and y = 50 */
    @Test
    public void regionQueryCountsTouchingEdgesAndNothingOutside() throws Exception {
        RTree tree = new RTree(new MobilePageFile("/res/Map/map.idx"));
        // Edges 40 and 50 only touch the building's corner and the two roads, yet all three count.
        assertEquals(ids(new int[] {4, 9, 10}), tree.regionQuery(40, 40, 50, 50));
        // The gap strictly between them hits nothing.
        assertEquals(new Vector(), tree.regionQuery(41, 41, 49, 49));
        // A region beyond the map gives an empty Vector, not null.
        assertEquals(new Vector(), tree.regionQuery(460, 460, 500, 500));
    }

    /** Areas come before rail, and rail before roads 3, 4, 5, across the index's pages. */
    @Test
    public void regionQueryKeepsTheStoredDrawingOrder() throws Exception {
        RTree tree = new RTree(new MobilePageFile("/res/Map/map.idx"));
        // rail 8 is on the second leaf page, main streets 23 and 24 on the last
        assertEquals(ids(new int[] {8, 23, 24}), tree.regionQuery(240, 240, 260, 260));

        Vector all = new MapStorager("/res/Map/map.idx", "/res/Map/map.tup").regionQuery(0, 0, 450, 450);
        assertEquals(24, all.size());
        int last = 0;
        for (int i = 0; i < all.size(); i++) {
            int type = ((SpatialEntity) all.elementAt(i)).getType();
            // Areas (16 and up) rank 0, rail (8) ranks 1, and roads 3, 4, 5 rank 2, 3, 4; the rank
            // may only stay or rise.
            int rank = type >= 16 ? 0 : type == 8 ? 1 : type - 1;
            assertTrue("type " + type + " at " + i, rank >= last);
            last = rank;
        }
        // The last entity is a type 5 road.
        assertEquals(4, last);
    }

    /**
     * route-test.net: 1-2-3-4 is about 9.3 long in three edges, 1-5-4 about 41 in two; 6 has no
     * edge. Each edge is stored once.
     */
    @Test
    public void shortestPathGoesByLengthBothWays() throws Exception {
        Graph graph = new Graph("/route-test.net");
        // Three short edges (about 9.3) beat two long ones (about 41).
        assertArrayEquals(new int[] {1, 2, 3, 4}, graph.shortestPath(1, 4));
        // The reversed query gives the reversed path, so each stored edge is walked both ways.
        assertArrayEquals(new int[] {4, 3, 2, 1}, graph.shortestPath(4, 1));
        // Vertex 5 sits at (4.5, 20), compared with no tolerance.
        assertArrayEquals(new float[] {4.5f, 20}, graph.getVertex(5), 0);
    }

    @Test
    public void shortestPathWithoutPathIsNullAndToItselfOneVertex() throws Exception {
        Graph graph = new Graph("/route-test.net");
        assertNull(graph.shortestPath(1, 6));
        assertNull(graph.shortestPath(6, 4));
        // From a vertex to itself the path is that vertex alone.
        assertArrayEquals(new int[] {2}, graph.shortestPath(2, 2));
    }

    private static Vector ids(int[] values) {
        Vector v = new Vector();
        for (int i = 0; i < values.length; i++) {
            v.addElement(new Integer(values[i]));
        }
        return v;
    }
}
