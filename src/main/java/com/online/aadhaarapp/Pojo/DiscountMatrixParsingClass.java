/*
 * Collects the text of every SrNo, ServiceName, DiscPer and DiscType element from a SAX parse into
 * four separate string lists, in document order. Nothing links the lists, so index i in each one
 * refers to the same record only when every record has each of these tags exactly once.
 */
package com.online.aadhaarapp.Pojo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DiscountMatrixParsingClass extends DefaultHandler {


    /**
     * Public lists filled by endElement; read them after the parse ends.
     */
    public ArrayList<String> srnoMatrixList = new ArrayList<>();
    public ArrayList<String> servicenameMatrixList = new ArrayList<>();
    public ArrayList<String> discpercentageMatrixList = new ArrayList<>();
    public ArrayList<String> disctypeMatrixList = new ArrayList<>();

    private String tempStore = "";

    /*---- Called at the start of an element. ----*/
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Every branch clears tempStore the same way, so any opening tag, listed or not, throws
        // away the text gathered so far. Names are matched on localName, which SAX fills only when
        // the parser is namespace-aware.
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("SrNo")) {
            tempStore = "";
        } else if (localName.equalsIgnoreCase("ServiceName")) {
            tempStore = "";
        } else if (localName.equalsIgnoreCase("DiscPer")) {
            tempStore = "";
        } else if (localName.equalsIgnoreCase("DiscType")) {
            tempStore = "";
        } else {
            tempStore = "";
        }
    }

    /*---- Called at the end of an element. ----*/
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("SrNo")) {
            srnoMatrixList.add(tempStore);
        } else if (localName.equalsIgnoreCase("ServiceName")) {
            servicenameMatrixList.add(tempStore);
        } else if (localName.equalsIgnoreCase("DiscPer")) {
            discpercentageMatrixList.add(tempStore);
        } else if (localName.equalsIgnoreCase("DiscType")) {
            disctypeMatrixList.add(tempStore);
        }
        tempStore = "";
    }


    /*---- Called to get tag characters ----*/
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // The parser may split one element's text over several calls, so chunks are appended
        // rather than assigned.
        tempStore += new String(ch, start, length);
    }

}
