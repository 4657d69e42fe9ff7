// Stand-in for ksoap2-android's SoapSerializationEnvelope (not served by the registry): writes a
// SOAP 1.1 request with kxml2 and reads the reply body back into a SoapObject.
package org.ksoap2.serialization;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SoapSerializationEnvelope {

    public static final int VER11 = 110;
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public boolean dotNet;
    public Element[] headerOut;
    public Object bodyOut;
    public Object bodyIn;

    /**
     * The version argument is ignored and the envelope is always SOAP 1.1, whereas ksoap2 picks
     * its envelope namespaces from it.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void write(OutputStream out) throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        KXmlSerializer xml = new KXmlSerializer();
        xml.setOutput(out, "UTF-8");
        xml.startDocument("UTF-8", null);
        xml.setPrefix("v", ENV);
        xml.startTag(ENV, "Envelope");
        xml.startTag(ENV, "Header");
        if (headerOut != null) {
            for (Element header : headerOut) {
                header.write(xml);
            }
        }
        xml.endTag(ENV, "Header");
        xml.startTag(ENV, "Body");
        xml.setPrefix("", request.namespace);
        xml.startTag(request.namespace, request.name);
        String propertyNamespace = dotNet ? request.namespace : "";
        for (int i = 0; i < request.names.size(); i++) {
            // Properties get no xsi type attributes here, which ksoap2 writes unless implicitTypes
            // is set.
            xml.startTag(propertyNamespace, request.names.get(i));
            Object value = request.values.get(i);
            if (value != null) {
                xml.text(value.toString());
            }
            xml.endTag(propertyNamespace, request.names.get(i));
        }
        xml.endTag(request.namespace, request.name);
        xml.endTag(ENV, "Body");
        xml.endTag(ENV, "Envelope");
        xml.endDocument();
    }

    /** Reads the reply: the first element of the Body becomes bodyIn; a Fault throws. */
    public void parse(InputStream in) throws IOException {
        try {
            KXmlParser parser = new KXmlParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, null);
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
                    parser.nextTag();
                    // A Fault throws a plain IOException here, whereas ksoap2 puts a SoapFault
                    // into bodyIn.
                    if ("Fault".equals(parser.getName())) {
                        throw new IOException(readElement(parser).toString());
                    }
                    bodyIn = readElement(parser);
                    return;
                }
            }
            throw new IOException("No SOAP body in the reply");
        } catch (org.xmlpull.v1.XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    private static SoapObject readElement(XmlPullParser parser) throws IOException, org.xmlpull.v1.XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            StringBuilder text = new StringBuilder();
            SoapObject child = null;
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (parser.getEventType() == XmlPullParser.START_TAG) {
                    child = child == null ? new SoapObject(parser.getNamespace(), name) : child;
                    child.addProperty(parser.getName(), parser.nextText());
                }
            }
            // Text values stay plain Strings, where ksoap2 gives SoapPrimitive objects.
            object.addProperty(name, child != null ? child : text.toString());
        }
        return object;
    }
}
