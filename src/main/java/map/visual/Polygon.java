package map.visual;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 地图多边形。主要应用在下列场合:
 * <p>
 * 1。地图中的草坡、建筑物等
 */
public class Polygon extends SpatialEntity
{
    /**
     * 构造函数。
     * 空间实体的类型为2。
     *
     * @param x
     *            x边界相应的坐标集合
     * @param y
     *            y边界相应的坐标集合
     */
    public Polygon(float[] x, float[] y)
    {
	this(x, y, POLYGON);
    }

    /**
     * 构造函数。
     *
     * @param x
     *            x边界相应的坐标集合
     * @param y
     *            y边界相应的坐标集合
     * @param type
     *            空间实体类型
     */
    public Polygon(float[] x, float[] y, int type)
    {
	this(x, y, type, null);
    }

    /**
     * 构造函数。
     *
     * @param x
     *            x边界相应的坐标集合
     * @param y
     *            y边界相应的坐标集合
     * @param type
     *            空间实体类型
     * @param label
     *            空间实体的名称
     */
    public Polygon(float[] x, float[] y, int type, String label)
    {
	super(x, y, type, label);
    }

    /**
     * 按视口剪切多边形。
     * 返回剪切后多边形顶点的视口坐标,第一行为X值,第二行为Y值;
     * 多边形完全在视口外时返回null。
     */
    public static float[][] clipPoly(Graphics graphics,
	    float[] x, float[] y, ViewPort viewport)
    {
	if (x.length != y.length)
	    throw new IllegalStateException("x.length != y.length");

	class ClipEdge
	{
	    public float x;
	    public float y;

	    public ClipEdge()
	    {
		this(0, 0);
	    }

	    public ClipEdge(float px, float py)
	    {
		x = px;
		y = py;
	    }

	    public ClipEdge intersect(ClipEdge pp2, ClipEdge cp[])
	    {
		ClipEdge i = new ClipEdge();
		boolean vert;

		// An edge whose two points share y is horizontal. The crossing then has that y, otherwise
		// that x.
		if (cp[0].y == cp[1].y)
		    vert = false;
		else
		    vert = true;
		if (!vert)
		{
		    i.y = cp[0].y;
		    i.x = x + (cp[0].y - y) /
			    ((pp2.y - y) / (pp2.x - x));
		}
		else
		{
		    i.x = cp[0].x;
		    i.y = y + (cp[0].x - x) *
			    ((pp2.y - y) / (pp2.x - x));
		}
		return i;
	    }

	    /**
	     * The direction of cp picks the inside side. Upward (left edge) means x >= 0. Downward
	     * (right edge) means x <= width. Rightward (top) means y >= 0. Leftward (bottom) means y
	     * <= height.
	     */
	    public boolean inside(ClipEdge cp[])
	    {
		if (cp[1].x > cp[0].x) /* cp from top edge of clip window */
		{
		    if (y >= cp[0].y) /* y greater than top edge of clip window */
			return true;
		}
		if (cp[1].x < cp[0].x) /* cp from bottom edge of clip window   */
		{
		    if (y <= cp[0].y) /* y less than bottom edge of clip window */
			return true;
		}
		if (cp[1].y < cp[0].y) /* cp from right edge of clip window  */
		{
		    if (x <= cp[1].x) /* x less than right edge of clip window */
			return true;
		}
		if (cp[1].y > cp[0].y) /* cp from left edge of clip window   */
		{
		    if (x >= cp[1].x) /* x greater than left edge of clip window */
			return true;
		}
		return false;
	    }
	}
	int i;
	int edge;
	ClipEdge cp[] = new ClipEdge[2];
	ClipEdge pi, p, pp;
	Vector inlist = new Vector();
	Vector outlist = new Vector();

	for (i = 0; i < x.length; i++)
	    inlist.addElement(new ClipEdge(
		    (x[i] - viewport.getLocationX()) * viewport.zoom,
		    (y[i] - viewport.getLocationY()) * viewport.zoom));
	outlist = null;
	for (edge = 0; edge < 4; edge++)
	{
	    switch (edge)
	    {
		case 0:
		    cp[0] = new ClipEdge(0, 0);
		    cp[1] = new ClipEdge(0, viewport.getVertical());
		    break;
		case 1:
		    cp[0] = new ClipEdge(viewport.getHorizontalSize(), viewport.getVertical());
		    cp[1] = new ClipEdge(viewport.getHorizontalSize(), 0);
		    break;
		case 2:
		    cp[0] = new ClipEdge(0, 0);
		    cp[1] = new ClipEdge(viewport.getHorizontalSize(), 0);
		    break;
		default:
		    cp[0] = new ClipEdge(viewport.getHorizontalSize(), viewport.getVertical());
		    cp[1] = new ClipEdge(0, viewport.getVertical());
		    break;
	    }
	    // Once a pass leaves no vertices, the polygon is wholly outside and null is returned.
	    if (inlist.size() > 0) // If inList not empty
	    {
		/* Initialize the output list to empty */
		outlist = new Vector();
		/* then use p and pp to walk the input list */
		pp = (ClipEdge) inlist.lastElement();
		// The walk starts with pp as the last vertex, so the closing edge is also clipped.
		for (i = 0; i < inlist.size(); i++)
		{
		    p = (ClipEdge) inlist.elementAt(i);
		    if (p.inside(cp)) // If p is inside
		    {
			if (pp.inside(cp)) // If pp is inside
			    outlist.addElement(p);
			else // If pp is outside
			{
			    pi = p.intersect(pp, cp);
			    outlist.addElement(pi);
			    outlist.addElement(p);
			}
		    }
		    else // If p is outside
		    {
			if (pp.inside(cp)) // If pp is inside
			{
			    pi = p.intersect(pp, cp);
			    outlist.addElement(pi);
			}
		    }
		    pp = p;
		}
		inlist = outlist;
	    }
	    else // ...if it's empty, quit
		return null;
	}
	if (outlist.size() > 0)
	{
	    float[][] points = new float[2][outlist.size()];

	    for (i = 0; i < outlist.size(); i++)
	    {
		/* Copy vertices of the output list */
		p = (ClipEdge) outlist.elementAt(i);
		points[0][i] = p.x;
		points[1][i] = p.y;
	    }
	    return points;
	}
	else
	    return null;
    }

    /**
     * 绘制多边形到图像指定的视口内。
     * 采用填充算法进行填充。
     *
     * @param graphics
     *            图形设备的句柄
     * @param viewport
     *            视口
     */
    public void draw(Graphics graphics, ViewPort viewport)
    {
	// Scanline fill with integer edges.
	float[][] points = null;
	Vector activeEdges, edgeTable;
	Polygon.Edge edge;

	edgeTable = new Vector();
	if (viewport != null)
	{
	    points = clipPoly(graphics, pointsX, pointsY, viewport);
	    if (points == null)
		return;
	    for (int i = 0; i < points[0].length; i++)
	    {
		// Vertex i joins vertex i+1 modulo n, which closes the polygon.
		edge = Polygon.Edge.addEdge((int) (points[0][i] + viewport.getViewPointX()),
			(int) (points[1][i] + viewport.getViewPointY()),
			(int) (points[0][(i + 1) % points[1].length] + viewport.getViewPointX()),
			(int) (points[1][(i + 1) % points[0].length] + viewport.getViewPointY()));
		if (edge != null)
		    insertEdge(edgeTable, edge);
	    }
	}
	else
	{
	    // 边缘点边集对。
	    for (int i = 0; i < getPointsSize(); i++)
	    {
		int iNext = (i + 1) % getPointsSize();

		edge = Polygon.Edge.addEdge((int) pointsX[i], (int) pointsY[i],
			(int) pointsX[iNext], (int) pointsY[iNext]);
		if (edge != null)
		    insertEdge(edgeTable, edge);
	    }
	}

	// 多边形表不为空的话。
	if (edgeTable.size() == 0)
	    return;
	// 最小y值。
	int currentY = (edge = (Edge) edgeTable.elementAt(0)).minY;
	// 当前扫描线的edge。
	activeEdges = new Vector();
	while (activeEdges.size() > 0 || edgeTable.size() > 0)
	{
	    // 更新当前的边。
	    while (edge != null && edge.minY == currentY)
	    {
		activeEdges.addElement(edge);
		edgeTable.removeElementAt(0);
		// 移动指针。
		if (edgeTable.size() > 0)
		    edge = (Edge) edgeTable.elementAt(0);
		else
		    edge = null;
	    }
	    // Ordering by current x lets consecutive pairs form the inside spans.
	    sortByMinX(activeEdges);
	    // 绘制当前行。
	    drawSpans(graphics, currentY, activeEdges);
	    // 移动当前行步骤。
	    currentY++;
	    // 从当前边中剔出完成的边。
	    removeFinishedEdges(currentY, activeEdges);
	    // 更新x值。
	    advanceEdges(activeEdges);
	}
    }

    /**
     * 绘制跨度到图形设备句柄中。
     * 按照序列列表的定义,两两连成跨度且绘制之。
     *
     * @param graphics
     *            图形设备的句柄
     * @param currentY
     *            当前需要填充的高度
     * @param edges
     *            需要绘制的序列线
     */
    private static void drawSpans(Graphics graphics, int currentY, Vector edges)
    {
	// Edges are taken in pairs, left then right.
	if (edges.size() < 2)
	    return;
	for (Enumeration enumeration = edges.elements(); enumeration.hasMoreElements(); )
	{
	    Edge left = (Edge) enumeration.nextElement();
	    Edge right = (Edge) enumeration.nextElement();

	    graphics.drawLine(left.minX, currentY, right.minX, currentY);
	}
    }

    /**
     * 将新的边插入到边表中。
     */
    private static void insertEdge(Vector edges, Edge edge)
    {
	// Keeps the list ordered by minY, then minX. A new edge goes before the first greater entry.
	int index = 0;
	Edge edge2 = null;

	for (Enumeration enumeration = edges.elements(); enumeration.hasMoreElements(); )
	{
	    edge2 = (Edge) enumeration.nextElement();
	    // 非空。
	    if (edge2 != null)
	    {
		if (edge.lessThan(edge2))
		{
		    edges.insertElementAt(edge, index);
		    return;
		}
	    }
	    index++;
	}
	// 插入最后。
	edges.insertElementAt(edge, index);
    }

    /**
     * 新的扫描行。
     * 对边表中的线序列进行更新。
     */
    public static void advanceEdges(Vector edges)
    {
	Edge edge = null;

	for (Enumeration enumeration = edges.elements(); enumeration.hasMoreElements(); )
	{
	    edge = (Edge) enumeration.nextElement();
	    // Integer stepping. error gathers stepX, and each whole deltaY moves x by one. For
	    // example, stepX 5 and deltaY 2 give moves of 2, then 3. deltaY is never 0 because
	    // horizontal edges are dropped.
	    edge.error += edge.stepX;
	    int howOften = edge.error / edge.deltaY;

	    edge.minX += howOften;
	    edge.error -= howOften * edge.deltaY;
	}
    }

    /**
     * 排序线序列,以最小的x作为基准进行排列。
     */
    private static void sortByMinX(Vector edges)
    {
	int i, j;
	Edge tmp, tmp2;

	for (i = 0; i < edges.size() - 1; i++)
	{
	    for (j = i + 1; j < edges.size(); j++)
	    {
		tmp = (Edge) edges.elementAt(i);
		tmp2 = (Edge) edges.elementAt(j);
		if (tmp2.lessThanX(tmp))
		{
		    edges.setElementAt(tmp2, i);
		    edges.setElementAt(tmp, j);
		}
	    }
	}
    }

    /**
     * 从边表中删除完成的线。
     */
    private static void removeFinishedEdges(int currentY, Vector edges)
    {
	Edge edge = null;

	for (Enumeration enumeration = edges.elements(); enumeration.hasMoreElements(); )
	{
	    edge = (Edge) enumeration.nextElement();
	    // An edge ends before its maxY row, so a vertex shared by two edges is counted once.
	    if (currentY >= edge.maxY)
	    {
		edges.removeElement(edge);
		// Removal changes the Vector, so the walk restarts from the beginning.
		enumeration = edges.elements();
	    }
	}
    }

    /**
     * 绘制多边形到图像指定的视口内。
     * 采用填充算法进行填充。
     *
     * @param graphics
     *            图形设备的句柄
     * @param viewport
     *            视口
     * @param color
     *            填充颜色
     */
    public void draw(Graphics graphics, ViewPort viewport, int color)
    {
	graphics.setColor(color);
	draw(graphics, viewport);
    }

    /**
     * 边集对。
     */
    static public class Edge
    {
	/**
	 * minX is the current x on the scanline and advances. maxX is the end x.
	 */
	public int minX, minY, maxX, maxY;
	public int stepX;
	public int deltaY;
	public int error;

	public Edge(int x0, int y0, int x1, int y1)
	{
	    minX = x0;
	    minY = y0;
	    maxX = x1;
	    maxY = y1;
	    stepX = maxX - minX;
	    deltaY = maxY - minY;
	    error = 0;
	}

	/**
	 * Horizontal edges give null and are never filled. Endpoints are ordered so minY < maxY.
	 */
	public static Edge addEdge(int x1, int y1, int x2, int y2)
	{
	    Edge edge = null;
	    /* check for horizontal line */
	    if (y1 == y2)
		return edge;
	    // order the two end points by y value
	    if (y1 < y2)
		edge = new Edge(x1, y1, x2, y2);
	    else
		edge = new Edge(x2, y2, x1, y1);
	    return edge;
	}

	public boolean lessThan(Edge e)
	{
	    if (minY < e.minY)
		return true;
	    else if (minY == e.minY)
	    {
		if (minX < e.minX)
		    return true;
	    }
	    return false;
	}

	/**
	 * Strictly less, so sortByMinX swaps only on a smaller x.
	 */
	public boolean lessThanX(Edge e)
	{
	    if (minX < e.minX)
		return true;
	    return false;
	}

	public String toString()
	{
	    return new StringBuffer().
		    append("Min-Y: ").
		    append(minY).
		    append(" Max-Y: ").
		    append(maxY).
		    append(" Min-X: ").
		    append(minX).
		    append(" Max-X: ").
		    append(maxX).toString();
	}
    }
}
