/*
 * Collects RetailerDiscountViewBean objects from SAX events. A MyChildEarning start tag creates a
 * bean, each closing field tag copies the text gathered since the last start tag into it, and the
 * closing MyChildEarning tag appends it to the list. The list accumulates across one parse and is
 * read afterwards through getRetailerDiscountList.
 */
package com.online.aadhaarapp.Pojo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RetailerDiscountViewSAXXMLHandler extends DefaultHandler {

    private List<RetailerDiscountViewBean> Retailer_DiscViewList = new ArrayList<>();
    private RetailerDiscountViewBean earning;
    private String tempVal;


    public List<RetailerDiscountViewBean> getRetailerDiscountList() {
        return Retailer_DiscViewList;
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {
        // tempVal is reset at every start tag, and characters() appends to it. This keeps text
        // that SAX delivers in several chunks; for example, "98" then "76" yields "9876".
        tempVal = "";
        if (qName.equalsIgnoreCase("MyChildEarning")) {
            earning = new RetailerDiscountViewBean();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        tempVal += new String(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (qName.equalsIgnoreCase("MyChildEarning")) {
            // The bean is appended only at its closing tag, after its child field tags have set
            // its values.
            Retailer_DiscViewList.add(earning);
        }
        // Tags other than these six are ignored. Matching uses equalsIgnoreCase, so TRNNO or trnno
        // also fills the transaction number.
        if (qName.equalsIgnoreCase("TrnNo")) {
            earning.setTrnNo(tempVal);
        } else if (qName.equalsIgnoreCase("CustomerMobile")) {
            earning.setCustomerMobile(tempVal);
        } else if (qName.equalsIgnoreCase("Amount")) {
            earning.setAmount(tempVal);
        } else if (qName.equalsIgnoreCase("DiscPer")) {
            earning.setDiscPer(tempVal);
        } else if (qName.equalsIgnoreCase("DiscRs")) {
            earning.setDiscRs(tempVal);
        } else if (qName.equalsIgnoreCase("ServiceName")) {
            earning.setServiceName(tempVal);
        }

    }

}
