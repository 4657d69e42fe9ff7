/*
 * Builds a list of DiscountMatrixBean objects from a SAX parse. Each ServiceDiscountDetail element
 * starts a new bean, and each nested Range element starts a DiscountMatrixRange that joins that
 * bean's range list. Text between tags collects in tempVal, and each closing tag sends it by name
 * to the current bean or range. Tags are matched on qName, ignoring case. Run the parse first,
 * then read the result through getDiscountMatrix.
 */
package com.online.aadhaarapp.Pojo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DiscountMatrixParsing extends DefaultHandler {
    /**
     * This is the same list that getDiscountMatrix returns, so a handler used for two parses holds
     * the beans of both.
     */
    public List<DiscountMatrixBean> discountMatrixBeen = new ArrayList<DiscountMatrixBean>();
    private DiscountMatrixBean discountMatrixMain;
    private List<DiscountMatrixRange> ranges;
    private DiscountMatrixRange range;
    private String tempVal;

    public List<DiscountMatrixBean> getDiscountMatrix() {
        return discountMatrixBeen;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Cleared at every opening tag, so only the text after the most recent start tag reaches
        // endElement.
        tempVal = "";
        if (qName.equalsIgnoreCase("ServiceDiscountDetail")) {
            discountMatrixMain = new DiscountMatrixBean();
            ranges = new ArrayList<DiscountMatrixRange>();
        }else if (qName.equalsIgnoreCase("Range")) {
            range = new DiscountMatrixRange();
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        tempVal += new String(ch, start, length);
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (qName.equalsIgnoreCase("ServiceDiscountDetail")) {
            discountMatrixBeen.add(discountMatrixMain);
        }else if (qName.equalsIgnoreCase("Range")) {
            // The same ranges list is set on the bean after every Range, so after two Range
            // elements the bean holds both. A bean with no Range never has setDiscountMatrixRange
            // called.
            ranges.add(range);
            discountMatrixMain.setDiscountMatrixRange(ranges);
        } else if (qName.equalsIgnoreCase("SrNo")) {
            discountMatrixMain.setSrNo(tempVal);
        } else if (qName.equalsIgnoreCase("ServiceName")) {
            discountMatrixMain.setServiceName(tempVal);
        } else if (qName.equalsIgnoreCase("DiscPer")) {
            discountMatrixMain.setDiscPer(tempVal);
        } else if (qName.equalsIgnoreCase("DiscType")) {
            discountMatrixMain.setDiscType(tempVal);
        } else if (qName.equalsIgnoreCase("MinimumAmount")) {
            // MinimumAmount, MaximumAmount, RTDisc and DiscTypeInt must appear inside a Range,
            // because they write into the range opened last.
            range.setMinimumAmount(tempVal);
        } else if (qName.equalsIgnoreCase("MaximumAmount")) {
            range.setMaximumAmount(tempVal);
        } else if (qName.equalsIgnoreCase("RTDisc")) {
            range.setRtDisc(tempVal);
        } else if (qName.equalsIgnoreCase("DiscTypeInt")){
            range.setDiscTypeInt(tempVal);
        }
    }
}
