package com.online.aadhaarapp.Utils;

import com.online.aadhaarapp.AppHolder;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

/**
 * The transport of ApiService: one SOAP 1.1 call per server method to the web service address,
 * with the encoded payload as the property sRequest and the session key and member id in the
 * header. The reply comes back decoded; "Error:" replies come back as they are.
 */
public class ApiClient {

    private static final String NAMESPACE = "http://tempuri.org/";

    public static boolean isConnected() {
        return new AadhaarAppUtils().isNetworkAvailable(AppHolder.getAppContext());
    }

    /** Blocks until the reply arrives; returns null when the call fails. */
    public static String sendRequest(String payload, String sessionKey, String memberId, String method) {
        try {
            SoapObject request = new SoapObject(NAMESPACE, method);
            request.addProperty("sRequest", payload);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.headerOut = new Element[]{AadhaarAppUtils.buildAuthHeader(sessionKey, memberId)};
            envelope.setOutputSoapObject(request);
            new HttpTransportSE(new AadhaarAppUtils().getWebServiceUrl(AppHolder.getAppContext()))
                    .call(NAMESPACE + method, envelope);
            String reply = ((SoapObject) envelope.bodyIn).getProperty(0).toString();
            return reply.startsWith("Error:") ? reply : ResponseDecoder.decode(reply);
        } catch (Exception e) {
            return null;
        }
    }
}
