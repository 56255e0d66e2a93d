/*
 * Performs the same sampled walk over an XML byte array with the kXML pull parser, driving the
 * event loop itself instead of using callbacks. init stores the interval and input, and must
 * precede parse; errors are counted and described in fields rather than thrown.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;

public class KXMLTester extends XMLTesterImplementation
{
	private int errorNumber = 0;
	private String errorString = "";
	private KXmlParser parser = null;

	private Vector samples = new Vector();
	/**
	 * Starts at 0, so init must set it first: otherwise the modulo in parse throws
	 * ArithmeticException, which is then caught and counted as an error.
	 */
	private int sampleInterval = 0;

	public void init(int sampleInterval, byte[] xmlByteStream)
	{
		this.sampleInterval = sampleInterval;
		ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlByteStream);
		parser = new KXmlParser();
		try {
			// The reader uses the platform default character encoding.
			parser.setInput(new InputStreamReader(inputStream));
		} catch (Throwable t) {
			t.printStackTrace();
			errorNumber++;
			errorString += "Parser cannot be created due unexpected error. exception: " + t.toString();
		}
	}
	public void parse()
	{
		// The counter is local, so each parse restarts counting, while samples keeps accumulating
		// across calls.
		int eventCount = 0;
		int eventType;
		String value;
		try {
			// Only start and end tags are counted; text and other events pass through the loop
			// unrecorded.
			while((eventType = parser.next()) != KXmlParser.END_DOCUMENT)
			{
				if(eventType == KXmlParser.START_TAG)
				{
					if(eventCount % sampleInterval == 0)
					{
						value = parser.getName();
						samples.addElement(value);
					}
					eventCount++;
					for(int i=0; i < parser.getAttributeCount(); i++)
					{
						String  attrName  = parser.getAttributeName(i);
						String  attrValue = parser.getAttributeValue(i);
						String  type      = parser.getAttributeType(i);
						if(eventCount % sampleInterval == 0)
							samples.addElement(attrName + attrValue + type);
						eventCount++;
					}
				}
				if(eventType == KXmlParser.END_TAG)
				{
					if(eventCount % sampleInterval == 0)
					{
						value = parser.getName();
						samples.addElement(value);
					}
					eventCount++;
				}
			}

		} catch (Throwable t) {
			t.printStackTrace();
			errorNumber++;
			errorString += "Unexpected error occured during parsing XML data. exception: " + t.toString();
		}
	}
	public Vector getSamples()
	{
		return samples;
	}
	public int getErrorNumber()
	{
		return errorNumber;
	}
	public String getErrorString()
	{
		return errorString;
	}
}
