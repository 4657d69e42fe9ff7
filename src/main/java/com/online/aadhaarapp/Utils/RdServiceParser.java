package com.online.aadhaarapp.Utils;

import com.online.aadhaarapp.Pojo.RDServiceInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads an RD service's RD_SERVICE_INFO reply: &lt;RDService status info&gt; with one
 * &lt;Interface id path&gt; for CAPTURE and one for DEVICEINFO.
 */
public class RdServiceParser {

    /** null when the text is not an RDService document. */
    public RDServiceInfo parse(String rdServiceInfoXml) {
        Document document = ResponseParser.parseXml(rdServiceInfoXml);
        NodeList services = document == null ? null : document.getElementsByTagName("RDService");
        if (services == null || services.getLength() == 0) {
            return null;
        }
        Element service = (Element) services.item(0);
        RDServiceInfo info = new RDServiceInfo();
        info.status = service.getAttribute("status");
        info.info = service.getAttribute("info");
        NodeList interfaces = service.getElementsByTagName("Interface");
        for (int i = 0; i < interfaces.getLength(); i++) {
            Element item = (Element) interfaces.item(i);
            if (item.getAttribute("id").equalsIgnoreCase("CAPTURE")) {
                info.CapturePath = item.getAttribute("path");
            } else if (item.getAttribute("id").equalsIgnoreCase("DEVICEINFO")) {
                info.DeviceInfopath = item.getAttribute("path");
            }
        }
        return info;
    }
}
