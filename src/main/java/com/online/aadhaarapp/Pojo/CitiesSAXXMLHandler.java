package com.online.aadhaarapp.Pojo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one DistributorCities per City element. Tag names are matched without
 * regard to case.
 */
public class CitiesSAXXMLHandler extends DefaultHandler {

	private List<DistributorCities> cities = new ArrayList<>();
	private DistributorCities city;
	private String tempVal;

	// Getter to list of cities
	public List<DistributorCities> getAllCityServices() {
		return cities;
	}

	// Triggered when the start of an element is found.
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Cleared on every start tag, so an element with no text never picks up the text of an
		// earlier element.
		tempVal = "";
		if (qName.equalsIgnoreCase("City")) {
			city = new DistributorCities();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// extract tagValue from xml; the parser may deliver one text in several chunks
		tempVal += new String(ch, start, length);
	}

	// Triggered when the end of element is reached.
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// A City is added on its end tag, after its child values have been set.
		if (qName.equalsIgnoreCase("City")) {
			// add it to the list
			cities.add(city);
		} else if (qName.equalsIgnoreCase("CityID")) {
			// CityID and CityName are set on the object made at the enclosing City start tag, so
			// they are expected only inside a City element.
			city.setCityID(tempVal);
		} else if (qName.equalsIgnoreCase("CityName")) {
			city.setCityName(tempVal);
		}
	}
}
