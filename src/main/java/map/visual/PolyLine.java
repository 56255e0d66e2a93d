/*
 * Draws a chain of map points as line segments clipped to the viewport, and records where a label
 * could go. draw resets the shared labelAnchor to Integer.MAX_VALUE, then hands each consecutive
 * point pair to drawClippedLine. That method converts the pair to zoomed viewport coordinates,
 * clips it with outcode region codes, offsets it by the view point and draws it. Types other than
 * SIMPLE_ROAD get two extra parallel lines for a 3-pixel stroke. The anchor ends at the midpoint
 * of the visible segment with the smallest start y among segments longer than 10 pixels.
 */
package map.visual;

import javax.microedition.lcdui.Graphics;

/**
 * 地图折线。主要应用在下列场合:
 * <p>
 * 1。地图中的河流、各级公路等
 * <p>
 * 2。路径线路的绘制
 */
public class PolyLine extends SpatialEntity
{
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
    public PolyLine(float[] x, float[] y, int type)
    {
	// Delegates with a null label.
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
    public PolyLine(float[] x, float[] y, int type, String label)
    {
	super(x, y, type, label);
    }

    /**
     * 绘制折线到图像指定的视口内。
     * 无论是任何类型的空间实体,都通过绘制空间边界的方式来绘制。
     *
     * @param graphics
     *            图形设备的句柄
     * @param viewPort
     *            视口
     * @param color
     *            绘制颜色
     */
    public void draw(Graphics graphics, ViewPort viewPort, int color)
    {
	float lastX = 0;
	float lastY = 0;
	float currentX = 0;
	float currentY = 0;

	// Left at MAX_VALUE when no segment qualifies, which lets the caller tell that this line has
	// no label position.
	labelAnchor[0] = Integer.MAX_VALUE;
	labelAnchor[1] = Integer.MAX_VALUE;
	graphics.setColor(color);
	// At least one point is required; a single point draws nothing because the loop runs zero
	// times.
	lastX = pointsX[0];
	lastY = pointsY[0];
	for (int i = 0; i < pointsX.length - 1; i++)
	{
	    currentX = pointsX[i + 1];
	    currentY = pointsY[i + 1];
	    drawClippedLine(graphics,
		    lastX, lastY, currentX, currentY, viewPort);
	    lastX = currentX;
	    lastY = currentY;
	}
    }

    /**
     * 按视口剪切后绘制线段。
     * 首先,根据线段的斜率,确定线段与剪切区域边的交点;
     * 再根据求得的交点坐标来绘制直线,以满足剪切的要求。
     */
    public void drawClippedLine(Graphics graphics,
	    float pointAx, float pointAy, float pointBx, float pointBy,
	    ViewPort viewport)
    {
	boolean draw = false;
	float x0 = 0, y0 = 0;
	float x1 = 0, y1 = 0;

	// The coordinates are made relative to the viewport location and scaled by zoom. The view
	// point offset is added only after clipping, because clipping works against 0..width and
	// 0..height.
	x0 = (pointAx - viewport.getLocationX()) * viewport.zoom;
	y0 = (pointAy - viewport.getLocationY()) * viewport.zoom;
	x1 = (pointBx - viewport.getLocationX()) * viewport.zoom;
	y1 = (pointBy - viewport.getLocationY()) * viewport.zoom;

	int code0, code1, outcode;

	code0 = outcode(x0, y0, viewport.getHorizontalSize(),
		viewport.getVertical());
	code1 = outcode(x1, y1, viewport.getHorizontalSize(),
		viewport.getVertical());
	while (true)
	{
	    // Both codes zero means both ends are inside, so the segment is accepted. A shared bit
	    // means both ends lie beyond the same edge, so it is rejected.
	    if ((code0 | code1) == 0)
	    {
		draw = true;
		break;
	    }
	    else if ((code0 & code1) > 0)
		break;

	    float tx, ty;
	    // For a vertical segment m is infinite, so (ty - y0) / m is zero and tx = x0. The left and
	    // right branches are not reached then, because both ends share any horizontal bit and were
	    // rejected above.
	    float m = (y1 - y0) / (x1 - x0);

	    // Picks end A if it lies outside, otherwise end B.
	    outcode = (code0 & 0xff) > 0 ? code0 : code1;
	    // One edge is clipped per pass and the loop tests again. Example with a 100 by 100
	    // viewport, A = (-50, 50) and B = (50, 50): code0 is 1 and m is 0, so tx = 0 and ty = 50,
	    // code0 becomes 0, and (0, 50)-(50, 50) is drawn.
	    if ((outcode & 8) == 8)
	    {
		ty = 0;
		tx = x0 + (ty - y0) / m;
	    }
	    else if ((outcode & 4) == 4)
	    {
		ty = viewport.getVertical();
		tx = x0 + (ty - y0) / m;
	    }
	    else if ((outcode & 1) == 1)
	    {
		tx = 0;
		ty = y0 + m * (tx - x0);
	    }
	    else // (outcode & 2) == 2
	    {
		tx = viewport.getHorizontalSize();
		ty = y0 + m * (tx - x0);
	    }

	    if (outcode == code0)
	    {
		x0 = tx;
		y0 = ty;
		code0 = outcode(x0, y0, viewport.getHorizontalSize(),
			viewport.getVertical());
	    }
	    else
	    {
		x1 = tx;
		y1 = ty;
		code1 = outcode(x1, y1, viewport.getHorizontalSize(),
			viewport.getVertical());
	    }
	}
	if (draw)
	{
	    x0 += viewport.getViewPointX();
	    y0 += viewport.getViewPointY();
	    x1 += viewport.getViewPointX();
	    y1 += viewport.getViewPointY();
	    graphics.drawLine((int) x0, (int) y0, (int) x1, (int) y1);
	    // The extra lines sit one pixel to each side, across the segment's main direction. A
	    // mostly horizontal segment gets copies at y - 1 and y + 1.
	    if (type != SIMPLE_ROAD)
	    {
		// 水平画。
		if (Math.abs(x1 - x0) >= Math.abs(y1 - y0))
		{
		    graphics.drawLine((int) x0, (int) y0 - 1,
			    (int) x1, (int) y1 - 1);
		    graphics.drawLine((int) x0, (int) y0 + 1,
			    (int) x1, (int) y1 + 1);
		}
		else
		{
		    graphics.drawLine((int) x0 - 1, (int) y0,
			    (int) x1 - 1, (int) y1);
		    graphics.drawLine((int) x0 + 1, (int) y0,
			    (int) x1 + 1, (int) y1);
		}
	    }
	    // The length is compared squared, so a segment from (0, 0) to (6, 8), whose square is 100,
	    // does not qualify. The strict < means the first segment found wins a tie.
	    if ((int) y0 < labelAnchor[1] &&
		    (Math.abs(x1 - x0) * Math.abs(x1 - x0) +
		    Math.abs(y1 - y0) * Math.abs(y1 - y0) > 100))
	    {
		labelAnchor[0] = (int) ((x0 + x1) / 2);
		labelAnchor[1] = (int) ((y0 + y1) / 2);
	    }
	}
    }

    /**
     * 计算点相对于视口的区域编码。
     * 点在左侧置1,在右侧置2,在上方置8,在下方置4;
     * 点在视口内时,其值为0。
     *
     * @param x
     *            点的X坐标
     * @param y
     *            点的Y坐标
     * @param maxX
     *            视口的宽度
     * @param maxY
     *            视口的高度
     * @return
     *         该点的区域编码,如果该点在视口内,则返回0
     */
    private static int outcode(float x, float y, float maxX, float maxY)
    {
	// Bits combine, so a point above and to the left gets 1 | 8 = 9.
	int code = 0;

	if (x < 0)
	    code = 1;
	if (x > maxX)
	    code |= 2;
	if (y < 0)
	    code |= 8;
	if (y > maxY)
	    code |= 4;
	return code;
    }
}
