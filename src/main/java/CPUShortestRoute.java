import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Builds a random grid graph of nodeCount nodes, then finds a shortest route between two random
 * connected nodes. Only MIDP2 is supported.
 */
public class CPUShortestRoute extends JBGraphicsTesterGameCanvas {
    /**
     * 512 gives gridSide 23 (23 x 23 = 529 cells), with 22 full rows and 6 nodes in the last row.
     */
    private int[] mapSizes = { 512, 512, 512 }; // node count of the map per mode
    private TestGameCanvas canvas = null;
    private Graphics graphics = null;
    private int iterationCount = 0;
    private String errorText = "";
    private int errorCount = 0; // number of errors
    private int mode = 0; // test type index; 1 enables drawing
    private int graphicsMode = 0; // 2: MIDP2 graphics mode
    private int gridCellCount; // number of map cells
    private int gridSide; // default: (int)ceil(sqrt(nodeCount))
    private int nodeCount = 169; // node count of the graph map
    private int cellWidth, nodeWidth; // width of a grid cell and of a node
    private int mapWidth = 128; // horizontal width of the map
    private int offsetX; // left edge of the centered map area
    private int cellHeight, nodeHeight; // height of a grid cell and of a node
    private int mapHeight = 128; // vertical height of the map
    private int offsetY;  // top edge of the centered map area
    private float[] nodeX = new float[10]; // Array containing the x position normalized (between [0.0 and 1.0]) of all nodes
    private float[] nodeY = new float[10]; // Array containing the y position normalized (between [0.0 and 1.0]) of all nodes
    
    /**
     * The border of 0s stops the -1 and +1 moves from wrapping to another row.
     */
    private int[] gridOccupancy = new int[10]; // Padded grid containing only 1s and 0s. "1" if the cell holds a node, "0" otherwise.
    private int[] edgeCount = new int[10]; // Array containing the number of edges per node
    private int[][] neighbors = new int[10][10]; // Array containing the adjacent node for each edge
    private float[][] edgeLengths = new float[10][10]; // Array containing the floating point weight of each edge
    private int[] parents = new int[10]; // Array containing the predecessor of the corresponding node in the (shortest) path
    private float[] distances = new float[10]; // Array containing the distance from startNode to all nodes (in the process of exploring the graph map).
    /**
     * Entries 0-3 are moves in node indices. Entries 4-7 are the same moves in the padded grid.
     */
    private int[] neighborOffsets = new int[10]; // Array translating possible edge actions into node differences (= offset) (e.g., up, right,...)
    private int nodeIndex, edgeIndex, placedCount; // placedCount of nodes actually put into the map so far (<= nodeCount)
    private Random random = new Random(); // We use a single random generator and reuse it.
    private int startNode; // index of the start node
    private int goalNode; // index of the goal node
    private boolean goalReached; // goal node reached condition (boolean flag)
    private int nodeOrder[] = new int[10]; // nodeOrder[i], i < orderLength: Array containing the indices of the "orderLength" nodes in the map.
    private int nodeVisited[] = new int[10]; // for i=0..nodeCount-1 array containing 0 (FALSE) or 1 (TRUE) for "visited" attribute.
    private int orderLength = 0; // current number of nodes in nodeOrder[]
    private int[] colors = { 0xFFFFFF, 0x000000, 0xFF0000 }; // white, black, red
    public float bestDistance; // shortest distance to the goal found so far

    /**
     * Always throws. Only the MIDP2 overload is usable.
     */
    public void initGraphics(final TestCanvas canvas) {
        ++errorCount;
        errorText += "\n" + errorCount + "th error: Only MIDP2 (or higher) graphics mode supported!";
        throw new IllegalStateException("Only MIDP2 (or higher) graphics mode supported!");
    }

    public void initGraphics(final Graphics graphics1, final TestGameCanvas canvas1, final int screenWidth1, final int screenHeight1) { // MIDP2 graphics mode
        canvas = canvas1;
        graphics = graphics1;
        graphicsMode = 2;
        final int screenWidth = screenWidth1;
        final int screenHeight = screenHeight1;
        // Centres the 128 x 128 map area.
        offsetX = screenWidth / 2 - 64;
        offsetY = screenHeight / 2 - 64;
        graphics1.setColor(colors[0]);
        graphics1.fillRect(0, 0, screenWidth, screenHeight);
        canvas.flushGraphics();
    }

    /**
     * j must be 0, 1 or 2. Grid sizes are recomputed from the new nodeCount.
     */
    public void initMode(final int typeIdx, final int j) {
        mode = typeIdx;
        nodeCount = mapSizes[j];
        allocateArrays();
    }

    /**
     * generateGraph must come first, because resetSearch picks nodes by nodeVisited and searches
     * the new edges.
     */
    public void iterate (final long run) {
        System.currentTimeMillis();
        generateGraph();
        resetSearch();
        if (mode == 1 && (graphicsMode == 2)) {
            paint(graphics);
            if (canvas != null) {
                canvas.flushGraphics();
            }
        }
        ++iterationCount;
        System.currentTimeMillis();
    }

    public long getIterations() {
        return iterationCount;
    }

    public long getRealRunLength() {
        return 0L;
    }

    public void paint(final Graphics g) {
        g.setColor(colors[0]);
        g.fillRect(offsetX, offsetY, mapWidth, mapHeight);
        // drawNodes
        g.setColor(colors[1]);
        // The fields nodeIndex and edgeIndex double as loop counters here and in generateGraph.
        for (nodeIndex=0; nodeIndex<nodeCount; nodeIndex++) {
            g.fillRect((int)(nodeX[nodeIndex]*mapWidth)+offsetX, (int)(nodeY[nodeIndex]*mapHeight)+offsetY, nodeWidth/4, nodeHeight/4);
        }
        // drawEdges
        for (nodeIndex=0; nodeIndex<nodeCount; nodeIndex++) {
            for (edgeIndex=0; edgeIndex<edgeCount[nodeIndex]; edgeIndex++) {
                g.drawLine((int)(nodeX[nodeIndex]*mapWidth)+offsetX,(int)(nodeY[nodeIndex]*mapHeight)+offsetY, (int)(nodeX[neighbors[nodeIndex][edgeIndex]]*mapWidth)+offsetX, (int)(nodeY[neighbors[nodeIndex][edgeIndex]]*mapHeight)+offsetY);
            }
        }
        // draw the start and goal nodes
        g.setColor(colors[2]);
        g.fillRect((int)(nodeX[startNode]*mapWidth)+offsetX, (int)(nodeY[startNode]*mapHeight)+offsetY, nodeWidth/2, nodeHeight/2);
        g.fillRect((int)(nodeX[goalNode]*mapWidth)+offsetX, (int)(nodeY[goalNode]*mapHeight)+offsetY, nodeWidth/2, nodeHeight/2);
        if (goalReached) {
            // This moves goalNode itself, so after drawing it equals startNode until the next
            // resetSearch.
            while (goalNode != startNode) {
                g.drawLine((int)(nodeX[goalNode]*mapWidth)+offsetX,(int)(nodeY[goalNode]*mapHeight)+offsetY, (int)(nodeX[parents[goalNode]]*mapWidth) +offsetX, (int)(nodeY[parents[goalNode]]*mapHeight)+offsetY);
                goalNode = parents[goalNode];
            }
        }
    }

    public int getWarningNumber() {
        return 0;
    }

    public int getErrorNumber() {
        return 0;
    }

    public String getErrorString() {
        return errorText;
    }

    public String getWarningString() {
        return "";
    }
    
    public long getAdditionalStartupTime() {
        return 0;
    }
    
	public void setMidlet(MIDlet midlet) {
	}
    
    public String getDetails()
    {
        return null;
    }
    
    /**
     * After this the object cannot be reused, because initMode would need colors and random again.
     */
    public void cleanup() {
        canvas = null;
        graphics = null;
        errorText = null;
        nodeX = null;
        nodeY = null;
        gridOccupancy = null;
        edgeCount = null;
        neighbors = null;
        edgeLengths = null;
        parents = null;
        distances = null;
        neighborOffsets = null;
        random = null;
        nodeOrder = null;
        nodeVisited = null;
        colors = null;
        System.gc();
    }
    
    private void allocateArrays() {
        nodeX = new float[10];
        nodeY = new float[10];
        gridOccupancy = new int[10];
        edgeCount = new int[10];
        neighbors = new int[10][10];
        edgeLengths = new float[10][10];
        parents = new int[10];
        distances = new float[10];
        neighborOffsets = new int[10];
        random = new Random();
        nodeOrder = new int[10];
        nodeVisited = new int[10];
        orderLength = 0;
        colors = new int[3];
        colors[0] = 0xffffff; colors[1] = 0x000000; colors[2] = 0xFF0000;
        // For 512 nodes: gridSide 23, cellWidth 128 / 24 = 5, nodeWidth 4. cellHeight and
        // nodeHeight are the same.
        gridSide = (int)Math.ceil(Math.sqrt(nodeCount));
        cellWidth = mapWidth/(gridSide+1);
        nodeWidth = cellWidth-1;
        cellHeight = mapHeight/(gridSide+1);
        nodeHeight = cellHeight-1;
        // Rows hold gridSide nodes, so up and down are -23 and +23 for 512 nodes.
        neighborOffsets[0] = -1*gridSide; // up
        neighborOffsets[1] = -1; //left
        neighborOffsets[2] = 1; //right
        neighborOffsets[3] = gridSide; //down
        // The same moves in the padded occupancy grid (side gridSide + 2)
        neighborOffsets[4] = -1*(gridSide+2); // up
        neighborOffsets[5] = -1; //left
        neighborOffsets[6] = 1; //right
        neighborOffsets[7] = gridSide+2; //down
        // Index 8 is 0. The array needs at least 9 entries.
        neighborOffsets[8] = 0;
    }

    /**
    * Reset for a new search.
    */
    private void resetSearch() {
        parents = null;
        parents = new int[nodeCount];
        distances = null;
        distances = new float[nodeCount];
        // Edge lengths are in normalized units of at most sqrt(2), so any real path total is far
        // below this start value.
        for ( int i = 0; i<nodeCount; i++ ) {
            // Set all distances to a large initial value
            distances[i] = 1.6777213E07F;
        }
        startNode = randomIndex(nodeCount); // Generate a new starting node
        goalNode = randomIndex(nodeCount);
        // At least two connected nodes are needed, or these loops never end.
        while ( nodeVisited[startNode] == 0 ) { // Check if the node has been placed into the grid.
            startNode = randomIndex(nodeCount);
        }
        while ( (goalNode == startNode) || (nodeVisited[goalNode] == 0) ) { // Check if the node has been placed into the grid.
            goalNode = randomIndex(nodeCount);
        }
        goalReached = false;
        distances[startNode] = 0;
        // Kept above the start distances, so the goal check in relaxNode works on the first visit.
        bestDistance = 1.6777214E07F; // infinity
        // parents[startNode] is set to 0. paint stops at startNode, so that value is never
        // followed.
        relaxNode(startNode, 0, 0); // update edges for source vertex
    }

    /*
    * Generate a random graph with a particular node count.
    */
    private void generateGraph() {
        gridCellCount = gridSide*gridSide;
        // allocate arrays for the nodes of the graph
        nodeX = null;
        nodeX = new float[gridCellCount];
        nodeY = null;
        nodeY = new float[gridCellCount];
        edgeCount = null; // To reset it to zeroes!
        edgeCount = new int[gridCellCount];
        neighbors = null;
        neighbors = new int[gridCellCount][4];
        edgeLengths = null;
        edgeLengths = new float[gridCellCount][4];
        // gridSide is widened only to size the padded grid ((23 + 2)^2 = 625 for 512 nodes). It
        // must be restored before the placement loop.
        gridSide=gridSide+2;
        gridOccupancy = null;
        gridOccupancy = (new int[gridSide*gridSide]); // padded by one cell on each side
        gridSide=gridSide-2;
        placedCount = 0;
        // randomly position points
        for (edgeIndex = 0; edgeIndex < gridSide; edgeIndex++) {
            for (nodeIndex = 0; nodeIndex < gridSide; nodeIndex++) {
                // Node p maps to padded cell (p / gridSide + 1) * (gridSide + 2) + p % gridSide +
                // 1. Example: p = 24 gives 26 + 1 + 25 = 52.
                if (placedCount<nodeCount) {
                    // occupy grid cell
                    gridOccupancy[gridSide+3 + placedCount % gridSide + (placedCount/gridSide) * (gridSide+2)] = 1;
                    // Example: column 0 gives (2.5 + 0 + 0..3 + 4) / 128, about 0.05. Column 22
                    // gives at most 119.5 / 128, about 0.93.
                    nodeX[placedCount] = (float) ((cellWidth/2.0 + nodeIndex * cellWidth + randomIndex(nodeWidth)+nodeWidth) / mapWidth);
                    nodeY[placedCount++] = (float) ((cellHeight/2.0 + edgeIndex * cellHeight + randomIndex(nodeHeight)+nodeHeight) / mapHeight);
                }
            }
        }
        // To allow the initial edge rule to work, we create an ordering of the vertices. Start with middle vertex
        nodeOrder = null;
        nodeOrder = new int[nodeCount];
        nodeVisited = null;
        nodeVisited = new int[nodeCount];
        // Growth starts from the middle node, 256 for 512 nodes.
        nodeOrder[0] = nodeCount/2;
        nodeVisited[nodeOrder[0]] = 1;
        orderLength = 1; // one vertex added
        // loop while there are still vertices not added: make a random edge to one of the 4 adjacent nodes
        int nodeFailures = 0; // failures to find a node with few enough edges
        int directionFailures = 0; // failures to find a direction for a new edge
        int tries = 0;
        // The loop stops when every node is linked or either failure count reaches nodeCount.
        final int maxTries = nodeCount;
        mainloop:
        while ( (orderLength < nodeCount) && (nodeFailures < maxTries) && (directionFailures<maxTries) ) {
            int previous = nodeOrder[randomIndex(orderLength)]; // Randomly choose a node to start adding
            // Only nodes with at most 2 edges start a new edge.
            tries = 0;
            // Find a vertex with at most two current connections - try 20 different, then give up
            while ( edgeCount[previous]>2 && (tries++ < 20) ) {
                previous = nodeOrder[randomIndex(orderLength)];
            }
            if ( tries > 19 ) {
                ++nodeFailures;
                continue;
            }
            // Now we have a starting vertex, let's randomly choose a direction for the new edge
            int tries2 = 0;
            int direction = randomIndex(4);
            int notChosen = 1;
            // The bounds checks come before the edgeCount lookup. The padded-grid check rejects
            // targets in another row or in empty cells.
            while ( (tries2++ < 20) && (notChosen==1) ) {
                direction = randomIndex(4); 
                // The target must be inside the map, have few enough edges and be an occupied neighbor cell
                    if ( (previous+neighborOffsets[direction]>=0) 
                        && (previous+neighborOffsets[direction]<nodeCount) 
                        && edgeCount[previous+neighborOffsets[direction]]<=2 
                        && gridOccupancy[gridSide+3+previous % gridSide + (previous/gridSide) * (gridSide+2) + neighborOffsets[direction+4]]!=0
                    ) {
                        notChosen = 0;
                    }
            }
            // Out of range when no direction was found. It is used only after the tries2 check.
            final int current = previous+neighborOffsets[direction];
            if ( tries2 > 19 ) {
                ++directionFailures;
                continue mainloop;
            }
            // Check that this edge doesn't already exist
            boolean uniqueEdge = true;
            // Keeps an edge from being added twice.
            for ( int edge = 0; edge < edgeCount[previous]; edge++ ) {
                if ( neighbors[previous][edge] == current ) {uniqueEdge = false;}
            }

            if ( (uniqueEdge == true) && (tries2 < 20) ) {
                // Assign edges both ways
                addEdge(previous, current);
                // Add node to list of visited if not already visited
                if ( nodeVisited[current] == 0 ) {
                    nodeOrder[orderLength++] = current;
                    nodeVisited[current] = 1;
                }
            }
        } // mainloop while
        // execute again across all the vertices to check if there are any missing
            while ( orderLength < nodeCount ) {
            // The occupancy test must come first. A 1 there means the neighbor index is a placed
            // node, so the next lookups stay in range. An unvisited node has no edges yet, so
            // linking it adds only its first edge.
            for ( int node = 0; node < nodeCount; node++ ) {
                // If the node isn't connected yet
                if ( nodeVisited[node] == 0 ) {
                    // Lets check each of the possible four neighbors
                    for ( int dir = 0; dir < 4; ++dir ) {
                        //  - if the neighbor cell holds a node
                        //  - if the node is connected
                        //  - and if the node has < 4 edges
                        if (gridOccupancy[gridSide+3 + node % gridSide + (node/gridSide) * (gridSide+2) + neighborOffsets[dir+4]] == 1 
                            && nodeVisited[node+neighborOffsets[dir]] == 1 
                            && edgeCount[node+neighborOffsets[dir]] < 4) {
                            // Join the neighbour
                            addEdge(node, node+neighborOffsets[dir]);
                            // New node is "linked" into the node network, so we can stop searching at this point
                            ++orderLength;  
                            nodeVisited[node] = 1;
                            // Ends the direction loop after one join.
                            dir = 4;
                        }
                    }
                }
            }
        }
    }

    /**
    * Recursively relax the distances starting at node u, reached from node v.
    */
    private void relaxNode(int u, float distv, int v) {
        // Pruning is valid because edge lengths are never negative. A branch already longer than
        // bestDistance cannot shorten the route to the goal.
        if ( (distv>bestDistance) && goalReached ) { // prune the branch
            return;
        }
        if ( u == goalNode ) {
            goalReached = true;
            if ( distv < bestDistance ) { bestDistance = distv; }
        }
        // A node is re-entered only when its distance drops, so the final distances and parents
        // are the shortest found.
        distances[u] = distv;
        parents[u] = v;
        // Recursion depth can reach the length of the path being relaxed.
        for ( int w=0; w < edgeCount[u]; w++ ) {  
            if ( distances[neighbors[u][w]] > (distances[u] + edgeLengths[u][w]) ) {
                relaxNode(neighbors[u][w], distances[u]+edgeLengths[u][w], u);
            }
        }
    }

    /**
    * Add edge to graph.
    */
    private void addEdge(int u, int v) {
        // Both counts must be below 4. The growth loop joins only nodes with at most 2 edges, and
        // the fallback joins neighbors with fewer than 4. Lengths use the counts before they are
        // incremented.
        edgeLengths[u][edgeCount[u]] = (float)Math.sqrt((nodeX[u]-nodeX[v])*(nodeX[u]-nodeX[v])+(nodeY[u]-nodeY[v])*(nodeY[u]-nodeY[v]));
        edgeLengths[v][edgeCount[v]] = edgeLengths[u][edgeCount[u]];
        neighbors[v][edgeCount[v]++] = u;
        neighbors[u][edgeCount[u]++] = v;
    }

    /**
    * Returns a random index in [0, size).
    */
    private int randomIndex(int size) {
        // Sizes 0 and 1 both return 0.
        if ( size == 0 ) { return 0; }
        if ( size == 1 ) { return 0; }
        // nextInt() may be negative, so take the absolute value of the remainder
        int value = random.nextInt()%size;
        // Example: nextInt() = -7 and size 4 give -7 % 4 = -3, so 3 is returned. The result is
        // always in [0, size).
        return value*((value < 0) ? -1 : 1);
    }
}
