// Stand-in for a fingerprint reader's RD service app (the UIDAI "registered device" service each
// reader maker ships), which cannot be had. One Activity answers the RD service intents for every
// package the app names (com.secugen.rdservice, com.precision.pb510.rdservice,
// com.precision.tcs1s.rdservice, com.evolute.rdservice, com.mantra.rdservice, com.acpl.registersdk,
// com.scl.rdservice) and for the intents that name none:
//   in.gov.uidai.rdservice.fp.INFO    -> RESULT_OK, DEVICE_INFO (<DeviceInfo> with the srno Param)
//                                        and RD_SERVICE_INFO (<RDService status="READY">)
//   in.gov.uidai.rdservice.fp.CAPTURE -> RESULT_OK, PID_DATA (<PidData>: Resp, DeviceInfo, Skey,
//                                        Hmac, Data) built from the PID_OPTIONS extra, and DEVICE_INFO
//   in.gov.uidai.rdservice.POSTAUTH   -> RESULT_OK, PostAuth (<PostAuth errCode errInfo/>) for the
//                                        PrinterText extra, which it "prints" on the console
// The device values (dpId, rdsId, mi, mc, dc, srno) are derived from the package the intent names.
// There is no finger on a sensor and no UIDAI certificate: the PID block holds random template
// bytes, and Skey carries the session key that encrypts it (AES-256-GCM) in the clear.
// Under Robolectric the app's startActivityForResult is answered by running this Activity on the
// intent (see RdServiceTestSupport in the tests).
package rdservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

public class RdServiceActivity extends Activity {

    public static final String INFO = "in.gov.uidai.rdservice.fp.INFO";
    public static final String CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";
    public static final String POSTAUTH = "in.gov.uidai.rdservice.POSTAUTH";

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String vendor = vendorOf(request.getPackage());
        Intent reply = new Intent();
        if (INFO.equals(request.getAction())) {
            reply.putExtra("DEVICE_INFO", deviceInfo(vendor));
            reply.putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"" + vendor + " RD service (stand-in)\">"
                    + "<Interface id=\"DEVICEINFO\" path=\"" + INFO + "\"/><Interface id=\"CAPTURE\" path=\"" + CAPTURE + "\"/></RDService>");
        } else if (CAPTURE.equals(request.getAction())) {
            reply.putExtra("PID_DATA", pidData(vendor, request.getStringExtra("PID_OPTIONS")));
            reply.putExtra("DEVICE_INFO", deviceInfo(vendor));
        } else if (POSTAUTH.equals(request.getAction())) {
            String text = request.getStringExtra("PrinterText");
            if (text == null || text.isEmpty()) {
                reply.putExtra("PostAuth", "<PostAuth errCode=\"1\" errInfo=\"No data to print\"/>");
            } else {
                System.out.println("[stand-in RD service] printing:\n" + text);
                reply.putExtra("PostAuth", "<PostAuth errCode=\"0\" errInfo=\"Print Success\"/>");
            }
        }
        setResult(RESULT_OK, reply);
        finish();
    }

    /** "mantra" for com.mantra.rdservice, "precision.pb510" for com.precision.pb510.rdservice; "standin" for none. */
    private static String vendorOf(String packageName) {
        if (packageName == null) {
            return "standin";
        }
        return packageName.replaceFirst("^com\\.", "").replaceFirst("\\.rdservice$", "");
    }

    private static String deviceInfo(String vendor) {
        String id = vendor.toUpperCase(Locale.US);
        String dc = UUID.nameUUIDFromBytes(vendor.getBytes(StandardCharsets.UTF_8)).toString();
        String certificate = Base64.encodeToString(("stand-in device certificate " + dc).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String serial = "SN" + String.format(Locale.US, "%08d", Math.abs(vendor.hashCode()) % 100000000);
        return "<DeviceInfo dpId=\"" + id + ".STANDIN\" rdsId=\"" + id + ".STANDIN.RDS\" rdsVer=\"1.0.0\" mi=\"" + id
                + "-FP\" mc=\"" + certificate + "\" dc=\"" + dc + "\"><additional_info><Param name=\"srno\" value=\""
                + serial + "\"/><Param name=\"sysid\" value=\"" + dc + "\"/></additional_info></DeviceInfo>";
    }

    private static String pidData(String vendor, String pidOptions) {
        Element opts;
        try {
            NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(pidOptions.getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagName("Opts");
            opts = (Element) list.item(0);
        } catch (Exception e) {
            opts = null;
        }
        if (opts == null || !opts.getAttribute("fCount").matches("[1-9]|10")) {
            return "<PidData><Resp errCode=\"100\" errInfo=\"Invalid PidOptions input\" fCount=\"0\" fType=\"0\""
                    + " nmPoints=\"0\" qScore=\"0\"/></PidData>";
        }
        String fCount = opts.getAttribute("fCount");
        String fType = opts.getAttribute("fType").isEmpty() ? "0" : opts.getAttribute("fType");
        String posh = opts.getAttribute("posh").isEmpty() ? "UNKNOWN" : opts.getAttribute("posh");
        String pidVer = opts.getAttribute("pidVer").isEmpty() ? "2.0" : opts.getAttribute("pidVer");
        String ts = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        StringBuilder pid = new StringBuilder("<Pid ts=\"" + ts + "\" ver=\"" + pidVer + "\" wadh=\""
                + opts.getAttribute("wadh") + "\"><Bios>");
        StringBuilder points = new StringBuilder();
        for (int finger = 0; finger < Integer.parseInt(fCount); finger++) {
            // fType 0 = minutiae (FMR), 1 = image (FIR), 2 = both
            for (String type : fType.equals("2") ? new String[]{"FMR", "FIR"} : new String[]{fType.equals("1") ? "FIR" : "FMR"}) {
                byte[] template = new byte[256];
                RANDOM.nextBytes(template);
                pid.append("<Bio type=\"").append(type).append("\" posh=\"").append(posh).append("\">")
                        .append(Base64.encodeToString(template, Base64.NO_WRAP)).append("</Bio>");
            }
            points.append(points.length() == 0 ? "" : ",").append(25 + RANDOM.nextInt(20));
        }
        pid.append("</Bios></Pid>");
        try {
            byte[] sessionKey = new byte[32];
            RANDOM.nextBytes(sessionKey);
            byte[] block = pid.toString().getBytes(StandardCharsets.UTF_8);
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(block);
            boolean protobuf = "1".equals(opts.getAttribute("format"));
            return "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"" + fCount + "\" fType=\"" + fType
                    + "\" nmPoints=\"" + points + "\" qScore=\"" + (60 + RANDOM.nextInt(31)) + "\"/>" + deviceInfo(vendor)
                    + "<Skey ci=\"" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "\">"
                    + Base64.encodeToString(sessionKey, Base64.NO_WRAP) + "</Skey><Hmac>"
                    + Base64.encodeToString(encrypt(sessionKey, ts, hash), Base64.NO_WRAP) + "</Hmac><Data type=\""
                    + (protobuf ? "P" : "X") + "\">" + Base64.encodeToString(encrypt(sessionKey, ts, block), Base64.NO_WRAP)
                    + "</Data></PidData>";
        } catch (Exception e) {
            return "<PidData><Resp errCode=\"999\" errInfo=\"" + e.getMessage() + "\" fCount=\"" + fCount
                    + "\" fType=\"" + fType + "\" nmPoints=\"0\" qScore=\"0\"/></PidData>";
        }
    }

    /** AES-256-GCM with the PID timestamp's last 12 bytes as IV and its last 16 bytes as AAD. */
    private static byte[] encrypt(byte[] key, String ts, byte[] data) throws Exception {
        byte[] tsBytes = ts.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"),
                new GCMParameterSpec(128, Arrays.copyOfRange(tsBytes, tsBytes.length - 12, tsBytes.length)));
        cipher.updateAAD(Arrays.copyOfRange(tsBytes, tsBytes.length - 16, tsBytes.length));
        return cipher.doFinal(data);
    }
}
