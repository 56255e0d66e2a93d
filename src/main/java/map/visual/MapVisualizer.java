package map.visual;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import map.storage.MapStorager;

/**
 * 地图显示处理器。
 */
public class MapVisualizer
{
    /**
     * 视口。
     */
    private ViewPort viewPort = null;
    /**
     * 地图存取管理器。
     */
    private MapStorager storager = null;
    /**
     * 显示的视口大小。
     * 表示视口占整个地图的比例,其默认值为100%。
     */
    public float viewRate = 1.0f;
    /**
     * 空间实体名称字体。
     */
    private static Font labelFont = null;

    /**
     * 构造函数。
     * 视口的偏移值为(0,0)。
     *
     * @param storager
     *            地图存取管理器
     * @param port
     *            视口
     */
    public MapVisualizer(MapStorager storager, ViewPort port)
    {
	this(storager, port, 0, 0);
    }

    /**
     * 构造函数。
     *
     * @param storager
     *            地图存取管理器
     * @param port
     *            视口
     * @param offsetX
     *            视口的偏移值,X值
     * @param offsetY
     *            视口的偏移值,Y值
     */
    public MapVisualizer(MapStorager storager, ViewPort port,
	    float offsetX, float offsetY)
    {
	this.storager = storager;
	viewPort = port;
	viewPort.setLocation(offsetX, offsetY);
	labelFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    /**
     * 绘制地图。
     * 将地图绘制到视口中,并在需要的情况下将查找路线显示出来。
     *
     * @param graphics
     *            图形化设备的句柄
     * @param route
     *            路径信息
     */
    public void drawMap(Graphics graphics, PolyLine route)
    {
	// The region is in map units. The zoom is the reciprocal of viewRate. For example, a viewRate
	// of 0.5 queries half the width and gives a zoom of 2.
	float regionWidth = viewPort.getHorizontalSize() * viewRate;
	float regionHeight = viewPort.getVertical() * viewRate;
	float zoom = viewPort.getHorizontalSize() / regionWidth;

	// The zoom must be set before drawing, because every draw transforms points with
	// viewPort.zoom.
	viewPort.zoom = zoom;
	// 获取地图信息。
	Vector entities = storager.regionQuery(viewPort.getLocationX(),
		viewPort.getLocationY(),
		viewPort.getLocationX() + regionWidth,
		viewPort.getLocationY() + regionHeight);
	int color = 0;
	LabelLayout layout = new LabelLayout(5, labelFont);

	// 画地图。
	if (entities != null)
	{
	    for (int i = 0; i < entities.size(); i++)
	    {
		SpatialEntity entity = (SpatialEntity) entities.elementAt(i);

		if (entity == null)
		    continue;
		// 按实体类型选择颜色。
		switch (entity.getType())
		{
		    case SpatialEntity.SIMPLE_ROAD:
			color = 0x8c8d70;
			break;
		    case SpatialEntity.MAJOR_ROAD:
			color = 0xaf1413;
			break;
		    case SpatialEntity.RAIL_ROAD:
			color = 0x0;
			break;
		    case SpatialEntity.LAKE:
			color = 0xa6caf0;
			break;
		    case SpatialEntity.PARK:
			color = 0x009900;
			break;
		    case SpatialEntity.PARK2:
			color = 0x00cc00;
			break;
		    case SpatialEntity.BUILD:
			color = 0xcccccc;
			break;
		    case SpatialEntity.SPORT:
			color = 0xffcc00;
			break;
		    default:
			color = 0x8c8d70;
		}
		// PolyLine.draw resets the shared SpatialEntity.labelAnchor and may set it to a new label
		// anchor. The check below reads it right after each draw.
		entity.draw(graphics, viewPort, color);
		// 保存景点名称。
		if (entity.label != null && SpatialEntity.labelAnchor[0] != Integer.MAX_VALUE)
		{
		    // Type 5 labels always show. Type 4 labels show at a field viewRate of 0.7 or less,
		    // and type 3 labels at 0.3 or less.
		    if (entity.type == SpatialEntity.MAJOR_ROAD)
			layout.add(SpatialEntity.labelAnchor, entity.label);
		    else if (entity.type == SpatialEntity.MEDIUM_ROAD &&
			    this.viewRate <= 0.7f)
			layout.add(SpatialEntity.labelAnchor, entity.label);
		    else if (entity.type == SpatialEntity.SIMPLE_ROAD &&
			    this.viewRate <= 0.3f)
			layout.add(SpatialEntity.labelAnchor, entity.label);
		}
	    }
	}
	// 路线。
	if (route != null)
	{
	    // The route is drawn over the map. Its ends get 7×7 discs, shifted by the view point as
	    // the route is and offset by -3 so each disc is centred on the point.
	    route.draw(graphics, viewPort, 0xff);
	    graphics.setColor(0xff0000);
	    // 起点。
	    graphics.fillArc((int) ((route.getPointX(0) -
			    viewPort.getLocationX()) * viewPort.zoom + viewPort.getViewPointX()) - 3,
		    (int) ((route.getPointY(0) - viewPort.getLocationY()) *
			    viewPort.zoom + viewPort.getViewPointY()) - 3,
		    7, 7, 0, 360);
	    // 终点。
	    graphics.fillArc((int) ((route.getPointX(route.getPointsSize() - 1) -
			    viewPort.getLocationX()) * viewPort.zoom + viewPort.getViewPointX()) - 3,
		    (int) ((route.getPointY(
			    route.getPointsSize() - 1) - viewPort.getLocationY()) *
			    viewPort.zoom + viewPort.getViewPointY()) - 3,
		    7, 7, 0, 360);
	}
	// Labels are drawn last so they sit on top of the map and the route.
	graphics.setFont(labelFont);
	for (int i = 0; i < layout.size(); i++)
	    layout.drawLabel(i, graphics);
    }

    /**
     * 设置视口的大小。
     * 通过该方法可以设置视口所显示比例的大小。
     *
     * @param newViewRate
     *            新的视口大小(比例)
     */
    public void setViewRate(float newViewRate)
    { viewRate = newViewRate; }

    /**
     * @return 返回目前视口显示比例的大小。
     */
    public float getViewRate()
    { return viewRate; }

    /**
     * 设置视口坐标的起点。
     */
    public void setLocation(float x, float y)
    { viewPort.setLocation(x, y); }

    public float getLocationX()
    { return viewPort.getLocationX(); }

    public float getLocationY()
    { return viewPort.getLocationY(); }

    /**
     * 根据给定的位移,重新设置视口坐标的起点。
     */
    public void translation(float dx, float dy)
    { viewPort.locationMove(dx, dy); }
}
