/*
 * Parses an XML stream into a list of RetailerDiscountViewBean. RetailerDiscountViewSAXXMLHandler
 * builds the beans during the SAX parse. Afterwards each one is copied into a fresh bean in the
 * returned list.
 */
package com.online.aadhaarapp.Pojo;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RetailerDiscountViewSAXXMLParser {
    /**
     * Always returns a list, never null. An empty list means either no MyChildEarning elements
     * were found or parsing failed.
     */
    public static List<RetailerDiscountViewBean> parse(InputStream is) {
        List<RetailerDiscountViewBean> discounts = new ArrayList<>();
        discounts.clear();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            // External entities resolve to empty content instead of being fetched
            xmlReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            RetailerDiscountViewSAXXMLHandler xmlHandler = new RetailerDiscountViewSAXXMLHandler();
            xmlReader.setContentHandler(xmlHandler);
            InputSource inputSource = new InputSource(is);
            // Copying starts only after the whole stream is parsed. If any exception is thrown,
            // the empty catch leaves discounts empty, so partial results are never returned.
            xmlReader.parse(inputSource);
            List<RetailerDiscountViewBean> retailerDiscountList = xmlHandler.getRetailerDiscountList();
            for (int i = 0; i < retailerDiscountList.size(); ++i) {
                String TrnNo = retailerDiscountList.get(i).getTrnNo();
                String CustomerMobile = retailerDiscountList.get(i).getCustomerMobile();
                String Amount = retailerDiscountList.get(i).getAmount();
                String DiscPer = retailerDiscountList.get(i).getDiscPer();
                String DiscRs = retailerDiscountList.get(i).getDiscRs();
                String ServiceName = retailerDiscountList.get(i).getServiceName();
                // ServiceName is passed before DiscRs and DiscPer to match the constructor's
                // parameter order. Any other order would still compile but would store values in
                // the wrong fields.
                discounts.add(new RetailerDiscountViewBean(TrnNo, CustomerMobile, Amount, ServiceName, DiscRs, DiscPer));
            }
        } catch (Exception e) {
        }
        return discounts;
    }
}
