package map.route;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The road graph.
 * The resource holds, big-endian: int vertex count, that many of int id, float x, float y;
 * then int edge count, that many of int id, int id. Every edge works both ways and is as long
 * as the straight line between its vertices.
 */
public class Graph
{
    /**
     * Vertex index by vertex id (Integer to Integer).
     */
    private Hashtable indexes = new Hashtable();
    /**
     * Vertex i has ids[i], x[i] and y[i]; the arrays are parallel.
     */
    private int[] ids = null;
    private float[] x = null;
    private float[] y = null;
    /**
     * Vertex indexes of each edge's two ends, and its length.
     */
    private int[] edgeA = null;
    private int[] edgeB = null;
    private float[] edgeLength = null;

    /**
     * Reads the graph.
     *
     * @param resourceName
     *            the class-path resource that holds the graph
     */
    public Graph(String resourceName) throws IOException
    {
	InputStream iStream = this.getClass().getResourceAsStream(resourceName);
	DataInputStream reader = new DataInputStream(iStream);
	int size = reader.readInt();

	ids = new int[size];
	x = new float[size];
	y = new float[size];
	for (int i = 0; i < size; i++)
	{
	    ids[i] = reader.readInt();
	    x[i] = reader.readFloat();
	    y[i] = reader.readFloat();
	    // For a repeated id the later vertex wins in indexes.
	    indexes.put(new Integer(ids[i]), new Integer(i));
	}
	size = reader.readInt();
	edgeA = new int[size];
	edgeB = new int[size];
	edgeLength = new float[size];
	for (int i = 0; i < size; i++)
	{
	    // An edge end that names no vertex makes index throw NullPointerException.
	    edgeA[i] = index(reader.readInt());
	    edgeB[i] = index(reader.readInt());
	    double dx = x[edgeA[i]] - x[edgeB[i]];
	    double dy = y[edgeA[i]] - y[edgeB[i]];
	    edgeLength[i] = (float) Math.sqrt(dx * dx + dy * dy);
	}
	iStream.close();
    }

    /**
     * Finds the shortest path (Dijkstra) by edge length.
     *
     * @param fromId
     *            the id of the first vertex
     * @param toId
     *            the id of the last vertex
     * @return the vertex ids from fromId to toId, both included, or null if no path joins them
     */
    public int[] shortestPath(int fromId, int toId)
    {
	int from = index(fromId);
	int to = index(toId);
	// Dense search: each round scans all vertices and all edges, O(V*(V+E)).
	float[] distance = new float[ids.length];
	int[] previous = new int[ids.length];
	boolean[] done = new boolean[ids.length];

	for (int i = 0; i < ids.length; i++)
	{
	    distance[i] = Float.POSITIVE_INFINITY;
	    previous[i] = -1;
	}
	distance[from] = 0;
	while (true)
	{
	    // The nearest vertex not yet done; its distance is final.
	    int current = -1;

	    // Unreached vertices are skipped, so -1 means nothing reachable is left and to cannot be
	    // reached.
	    for (int i = 0; i < ids.length; i++)
		if (!done[i] && distance[i] != Float.POSITIVE_INFINITY &&
			(current == -1 || distance[i] < distance[current]))
		    current = i;
	    if (current == -1)
		return null;
	    // Stopping at to is valid: once picked, its distance is final.
	    if (current == to)
		break;
	    done[current] = true;
	    for (int e = 0; e < edgeA.length; e++)
	    {
		int next;

		if (edgeA[e] == current)
		    next = edgeB[e];
		else if (edgeB[e] == current)
		    next = edgeA[e];
		else
		    continue;
		// Edge lengths are never negative, so a done vertex is never improved here.
		if (distance[current] + edgeLength[e] < distance[next])
		{
		    distance[next] = distance[current] + edgeLength[e];
		    previous[next] = current;
		}
	    }
	}

	// Counts the vertices back along previous; from == to gives a path of one vertex.
	int count = 1;

	for (int i = to; i != from; i = previous[i])
	    count++;
	int[] path = new int[count];
	// Filled from the end, so the path runs from fromId to toId.
	for (int i = to; count > 0; i = previous[i])
	    path[--count] = ids[i];
	return path;
    }

    /**
     * @param id
     *            the vertex id
     * @return the vertex position {x, y}
     */
    public float[] getVertex(int id)
    {
	int i = index(id);

	return new float[] {x[i], y[i]};
    }

    private int index(int id)
    {
	// An unknown id unboxes null and throws NullPointerException.
	return ((Integer) indexes.get(new Integer(id))).intValue();
    }
}
