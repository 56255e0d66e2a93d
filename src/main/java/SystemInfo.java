import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The device's properties as strings, filled at start and read by the tests.
 */
public class SystemInfo {

    /**
     * Hashtable is synchronized, so the MIDlet thread and the test thread can both use it.
     */
    private static Hashtable properties = new Hashtable();

    public static void put(String key, String value) {
        // Hashtable rejects a null key or value with NullPointerException.
        properties.put(key, value);
    }

    public static String get(String key) {
        return (String) properties.get(key);
    }

    public static Enumeration keys() {
        return properties.keys();
    }

    /**
     * @return true only where the key holds "true"
     */
    public static boolean asBoolean(String key) {
        return "true".equals(properties.get(key));
    }

    /**
     * @return the key's number, 0 where it is missing or not a number
     */
    public static int asInt(String key) {
        try {
            // A missing key hands null to parseInt, which throws NumberFormatException, so it
            // gives 0 too.
            return Integer.parseInt((String) properties.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
