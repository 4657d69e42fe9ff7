package com.online.aadhaarapp.Pojo;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * parse returns null, not an empty list, if creating the reader or parsing throws. The exception
 * is swallowed, so callers must check for null.
 */
public class CitiesSAXXMLParser {

	// Method use to parse xml response
	public static List<DistributorCities> parse(InputStream im) {

		List<DistributorCities> cities = null;

		try {
			// create a XMLReader from SAXParser - will create the required XMLReader.
			XMLReader xr = SAXParserFactory.newInstance().newSAXParser()
					.getXMLReader();
			// do not resolve external entities, where the parser supports turning them off
			try {
				// Turning these off keeps the parser from fetching external entities. A reader
				// that rejects either feature is still used rather than failing the parse.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			// create a new cities handler
			CitiesSAXXMLHandler handler = new CitiesSAXXMLHandler();
			// store handler in XMLReader
			xr.setContentHandler(handler);
			// the process starts
			xr.parse(new InputSource(im));
			// get city list
			cities = handler.getAllCityServices();
		} catch (Exception e) {
		}
		return cities;
	}
}
