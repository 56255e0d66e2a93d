import java.util.Vector;

/**
 * This is the base class for parser workers. XMLTester creates them by class name with
 * newInstance, so subclasses need a public no-argument constructor. Callers run init before parse
 * and check getErrorNumber after each.
 */
public abstract class XMLTesterImplementation
{

    // make sure you get the parser class name right !

    public abstract void init(int sampleInterval, byte[] data);
    public abstract void parse();
    public abstract Vector getSamples();
    public abstract int getErrorNumber();
    public abstract String getErrorString();

}
