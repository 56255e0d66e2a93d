import javax.microedition.lcdui.Display;

/**
 * Checks the properties of an optional API and puts them into SystemInfo. The start creates a
 * checker by class name, so a device without the API only lacks its properties.
 */
public abstract class APIPropertyChecker {

    /**
     * Called before checkProperties, which may need the display to read its properties.
     */
    public abstract void setDisplay(Display display);

    public abstract void checkProperties(SystemInfo systemInfo);
}
