package map.visual;

public class ViewPort {
	// Current zoom level.
	public float zoom = 1f;
	// View point and view size.
	private float[] viewPoint = new float[2];
	private float[] viewSize = new float[2];
	// Current location in real map.
	private float[] location = new float[2];
	
	public ViewPort(float pointX, float pointY, float endX, float endY) {
		setView(pointX, pointY, endX, endY);
		// A new view port always starts at location (0, 0), whatever view it covers.
		setLocation(0f, 0f);
	} // end of constructor ViewPort().
	
	public void setLocation(float offsetX, float offsetY) {
		location[0] = offsetX;
		location[1] = offsetY;
	} // end of method setLocation().
	
	public float getLocationX() {
		return location[0];
	} // end of method getLocationX().
	
	public float getLocationY() {
		return location[1];
	} // end of method getLocationY().
	
	public void locationMove(float offsetX, float offsetY) {
		// Offsets add to the current location, unlike setLocation, which replaces it.
		location[0] += offsetX;
		location[1] += offsetY;
	} // end of method locationMove().
	
	public void setView(float pointX, float pointY, float endX, float endY) {
		viewPoint[0] = pointX;
		viewPoint[1] = pointY;
		// The view is stored as origin plus size, e.g. corners (10, 20) and (250, 300) give a size
		// of 240 by 280; end coordinates below the start give a negative size.
		viewSize[0] = endX - pointX;
		viewSize[1] = endY - pointY;
	} // end of method setView().
	
	public float getViewPointX() {
		return viewPoint[0];
	} // end of method getViewPointX().
	
	public float getViewPointY() {
		return viewPoint[1];
	} // end of method getViewPointY().
	
	public float getVertical() {
		return viewSize[1];
	} // end of method getVertical().
	
	public float getHorizontalSize() {
		return viewSize[0];
	} // end of method getHorizontalSize().
	
} // end of class ViewPort.
