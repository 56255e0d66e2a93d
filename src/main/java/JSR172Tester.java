/*
 * Parses an XML byte array with the JSR 172 SAX parser and collects a sampled list of element and
 * attribute names. init builds the handler, input source and parser, and must precede parse;
 * getSamples then returns what the handler gathered. Failures are never thrown to the caller:
 * init, parse and the inner handler all increment the shared errorNumber and append to
 * errorString.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class JSR172Tester extends XMLTesterImplementation
{
	/**
	 * Counts failures from init, parse and handler callbacks; errorString concatenates their
	 * messages with no separator.
	 */
	public int errorNumber = 0;
	public String errorString = "";

	public MyXMLHandler handler = null;
	public SAXParser parser = null;
	public InputSource inputSource = null;

	public void init(int sampleInterval, byte[] xmlByteStream)
	{
		try
		{
			handler = new MyXMLHandler();
			handler.setSample(sampleInterval);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			inputSource = new InputSource(new ByteArrayInputStream(xmlByteStream));
			parser = factory.newSAXParser();
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
			errorNumber++;
			errorString += "Parser cannot be created due parser configuration error. exception: " + e.toString();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
			errorNumber++;
			errorString += "Parser cannot be created due sax error. exception: " + e.toString();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			errorNumber++;
			errorString += "Parser cannot be created due unexpected error. exception: " + t.toString();
		}
	}

	/**
	 * If init failed and parser is null, the resulting NullPointerException is caught by the
	 * Throwable branch and counted as an unexpected error.
	 */
	public void parse()
	{
		try
		{
			parser.parse(inputSource, handler);
		}
		catch (SAXException e)
		{
			e.printStackTrace();
			errorNumber++;
			errorString += "Sax error occured during parsing XML data. exception: " + e.toString();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			errorNumber++;
			errorString += "IO error occured during parsing XML data. exception: " + e.toString();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			errorNumber++;
			errorString += "Unexpected error occured during parsing XML data. exception: " + t.toString();
		}
	}
	/**
	 * Returns the handler's own Vector, so later parses keep adding to the same object.
	 */
	public Vector getSamples()
	{
		return handler.getSamples();
	}
	public int getErrorNumber()
	{
		return errorNumber;
	}
	public String getErrorString()
	{
		return errorString;
	}

	/**
	 * Every start tag, each of its attributes and every end tag is one event, recorded when the
	 * counter is divisible by sampleInterval before it is incremented. With interval 3 and <a
	 * x="1"><b/></a>: a (0) is recorded, x (1) and b's start (2) are skipped, b's end (3) is
	 * recorded and a's end (4) is skipped, giving [a, b].
	 */
	class MyXMLHandler extends DefaultHandler
	{
		public int eventCount = 0;
		/**
		 * The default of 1 records every event; a value of 0 would make the modulo throw
		 * ArithmeticException.
		 */
		public int sampleInterval = 1;
		public Vector samples = new Vector();

		public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
		{
			if(eventCount % sampleInterval == 0)
				samples.addElement(qName);
			eventCount++;
			for (int i = 0; i < atts.getLength(); i++)
			{
				// Value and type are fetched but not stored; only the attribute's local name is
				// sampled.
				String  attrName  = atts.getLocalName(i);
				String  value     = atts.getValue(i);
				String  type      = atts.getType(i);
				if(eventCount % sampleInterval == 0)
					samples.addElement(attrName);
				eventCount++;
			}
		}

		public void endElement(String namespaceURI, String localName, String qName)
		{
			if(eventCount % sampleInterval == 0)
				samples.addElement(qName);
			eventCount++;
		}

		public void unparsedEntityDecl(java.lang.String name, java.lang.String publicId, java.lang.String systemId, java.lang.String notationName)
		{
			errorNumber++;
			errorString += "Unparsed entity.";
		}

		/**
		 * error and fatalError only record the problem; neither rethrows the exception.
		 */
		public void error(SAXParseException exception)
		{
			errorNumber++;
			errorString += "Parse error.";
		}

		public void fatalError (SAXParseException exception)
		{
			errorNumber++;
			errorString += "Fatal parse error.";
		}
		public void setSample(int rate)
		{
			sampleInterval = rate;
		}
		public Vector getSamples()
		{
			return samples;
		}
	}



}
