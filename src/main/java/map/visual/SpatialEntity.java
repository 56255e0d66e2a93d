package map.visual;

import javax.microedition.lcdui.Graphics;

/**
 * Spatial entity base functions and variables.
 */
public abstract class SpatialEntity {
	// Regular object on the streets: poles, signs, etc.
	public static final int STREET_OBJECT	= 1;
	// Regular object: parks, buildings, etc.
	public static final int NORMAL			= 3;
	// Simple road.
	public static final int SIMPLE_ROAD		= 3;
	// Medium road.
	public static final int MEDIUM_ROAD		= 4;
	// Big road.
	public static final int MAJOR_ROAD		= 5;
	// Rail road: trams or trains.
	public static final int RAIL_ROAD		= 8;
	// Lakes or rivers.
	public static final int LAKE			= 16;
	// Parks.
	public static final int PARK			= 17;
	// Another type of parks or forests.
	public static final int PARK2			= 18;
	// Buildings.
	public static final int BUILD			= 19;
	// Sport fields.
	public static final int SPORT			= 20;
	// Regular polygon.
	public static final int POLYGON			= 2;
	// Highlighted route.
	public static final int HIGHLIGHT_ROUTE	= 255;
	// Entity type.
	public int type = 0;
	// Polygon points in planar grid.
	public float[] pointsX = null;
	public float[] pointsY = null;
	// Entity label.
	public String label = null;
	
	// Draws the entity in the view port at the given detail level.
	public abstract void draw(Graphics g, ViewPort vp, int currentDetailLevel);
	
	// Label anchor of the last drawn polyline; MAX_VALUE when it has none.
	public static int[] labelAnchor = {Integer.MAX_VALUE,
										 Integer.MAX_VALUE};
	
	/**
	 * Creates spatial entity with points coordinates and type.
	 *  
	 * @param x - x coordinates of points.
	 * @param y - y coordinates of points.
	 * @param type - type of spatial entity.
	 */
	public SpatialEntity(float[] x, float[] y, int type) {
		// Entities built without a label keep label null, so callers must check before drawing
		// text.
		this(x, y, type, null);
	} // end of constructor SpatialEntity().
	
	/**
	 * Create spatial entity with points coordinates, type and entity label.
	 *  
	 * @param x - x coordinates of points.
	 * @param y - y coordinates of points.
	 * @param type - type of spatial entity.
	 * @param label - the label of entity displayed on the streets.
	 */
	public SpatialEntity(float[] x, float[] y, int type, String label) {
		// Both coordinate arrays must have the same length; a null array throws
		// NullPointerException here instead.
		if (x.length != y.length)
			throw new IllegalStateException("Illegal dimension!");
		
		// The points are copied, so later changes to the caller's arrays do not move the entity.
		pointsX = new float[x.length];
		pointsY = new float[y.length];
		
		System.arraycopy(x, 0, pointsX, 0, x.length);
		System.arraycopy(y, 0, pointsY, 0, y.length);
		
		// The type is stored as given and is not checked against the constants above; NORMAL and
		// SIMPLE_ROAD share the value 3 and cannot be told apart.
		this.type = type;
		this.label = label;
	} // end of constructor SpatialEntity().
	
	public int getType() {
		return type;
	} // end of method getType().
	
	public int getPointsSize() {
		// The constructor keeps both arrays equally long, so this average equals the number of
		// points, e.g. (4 + 4) / 2 = 4.
		return (pointsX.length + pointsY.length)/2;
	} // end of method getPointsSize().
	
	public float getPointX(int pointId) {
		// No range check is made; an id outside 0 to getPointsSize() - 1 throws
		// ArrayIndexOutOfBoundsException.
		return pointsX[pointId];
	} // end of method getPointX().
	
	public float getPointY(int pointId) {
		return pointsY[pointId];
	} // end of method getPointY().
	
	public String getLabel() {
		return label;
	} // end of method getLabel().
} // end of class SpatialEntity.
