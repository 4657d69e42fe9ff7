package com.online.aadhaarapp.Utils;

import com.online.aadhaarapp.Pojo.MyTransactionBean;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the server's XML replies. A reply is one response element (for ApiService "BTRESP")
 * whose child elements carry the values; a key the reply does not hold is absent from the map.
 */
public class ResponseParser {

    public static HashMap<String, String> parseResponse(String reply, String responseType, ArrayList<String> keys) {
        HashMap<String, String> values = new HashMap<>();
        Document document = parseXml(reply);
        if (document == null) {
            return values;
        }
        NodeList responses = document.getElementsByTagName(responseType);
        if (responses.getLength() == 0) {
            return values;
        }
        for (String key : keys) {
            String value = getElementValue((Element) responses.item(0), key);
            if (value != null) {
                values.put(key, value);
            }
        }
        return values;
    }

    /**
     * The first element carries the reply's status (STCODE, STMSG) and key pair; each further
     * element is one row, an element of the reply whose children name the bean's fields.
     */
    public static List<MyTransactionBean> parseTransactions(String reply) {
        Document document = parseXml(reply);
        if (document == null) {
            return null;
        }
        List<MyTransactionBean> transactions = new ArrayList<>();
        MyTransactionBean header = new MyTransactionBean();
        transactions.add(header);
        NodeList children = document.getDocumentElement().getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (!(child instanceof Element)) {
                continue;
            }
            if (child.getChildNodes().getLength() > 1 || child.getFirstChild() instanceof Element) {
                MyTransactionBean row = new MyTransactionBean();
                NodeList fields = child.getChildNodes();
                for (int j = 0; j < fields.getLength(); j++) {
                    if (fields.item(j) instanceof Element) {
                        set(row, fields.item(j).getNodeName(), fields.item(j).getTextContent());
                    }
                }
                transactions.add(row);
            } else if (child.getNodeName().equals("OldSessionKey")) {
                header.setOldFreshnessKey(child.getTextContent());
            } else if (child.getNodeName().equals("NewSessionKey")) {
                header.setNewFreshnessKey(child.getTextContent());
            } else {
                set(header, child.getNodeName(), child.getTextContent());
            }
        }
        return transactions;
    }

    private static void set(MyTransactionBean bean, String field, String value) {
        try {
            Method setter = MyTransactionBean.class.getMethod("set" + field, String.class);
            setter.invoke(bean, value);
        } catch (Exception ignored) {
            // a tag the bean has no field for
        }
    }

    /** Returns null when the text is not well-formed XML. */
    public static Document parseXml(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /** The text of the first element named tag at or below element, or null. */
    public static String getElementValue(Element element, String tag) {
        NodeList nodes = element.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }
}
