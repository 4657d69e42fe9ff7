package com.online.aadhaarapp.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.online.aadhaarapp.Pojo.DeviceResponseBean;
import com.online.aadhaarapp.Pojo.SecugenResponseBean;
import com.online.aadhaarapp.RdServiceTestSupport;
import com.online.aadhaarapp.ServerTestBase;
import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.RdServiceParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import rdservice.RdServiceActivity;

/** The reader's RD service answers INFO and CAPTURE, and the app's parsers read the replies. */
public class RdServiceTest extends ServerTestBase {

    private final AadhaarAppUtils utils = new AadhaarAppUtils();

    @After
    public void plugTheReaderBackIn() {
        RdServiceActivity.readerAttached = true;
    }

    private Intent ask(Activity screen, Intent request, int requestCode) {
        assertFalse(screen.getPackageManager().queryIntentActivities(request, 0).isEmpty());
        screen.startActivityForResult(request, requestCode);
        return RdServiceTestSupport.answer(screen);
    }

    @Test
    public void deviceInfoAndCaptureRepliesParseIntoTheBeans() {
        RdServiceTestSupport.installPackages();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        Intent info = ask(screen, new Intent("in.gov.uidai.rdservice.fp.INFO").setPackage("com.mantra.rdservice"), 4);
        DeviceResponseBean device = utils.parseDeviceInfo(info.getStringExtra("DEVICE_INFO"));
        assertEquals("MANTRA.STANDIN", device.getDeviceInfo_dpId());
        assertFalse(device.getDeviceInfo_mc().isEmpty() || device.getDeviceInfo_dc().isEmpty());
        assertTrue(device.getAdditionalInfoSrnoValue().startsWith("SN"));
        assertEquals("READY", new RdServiceParser().parse(info.getStringExtra("RD_SERVICE_INFO")).status);

        Intent capture = ask(screen, new Intent("in.gov.uidai.rdservice.fp.CAPTURE").putExtra("PID_OPTIONS",
                "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"2\" fType=\"0\" format=\"0\" pidVer=\"2.0\" posh=\"UNKNOWN\" timeout=\"10000\"/></PidOptions>"), 2);
        SecugenResponseBean pid = utils.parsePidData(capture.getStringExtra("PID_DATA"));
        assertEquals("0", pid.getResp_ErrorCode());
        assertEquals("2", pid.getResp_FCount());
        assertEquals("X", pid.getData_type());
        assertFalse(pid.getSkeyVal().isEmpty() || pid.getHmac().isEmpty() || pid.getDataval().isEmpty() || pid.getSkey_ci().isEmpty());
        assertFalse(pid.getDeviceInfo_mc().isEmpty());
        assertTrue(pid.getAdditionalInfoSrnoValue().startsWith("SN"));
    }

    @Test
    public void anUnpluggedReaderGivesEmptyCodesAndAFailedCapture() {
        RdServiceActivity.readerAttached = false;
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        Intent info = ask(screen, new Intent("in.gov.uidai.rdservice.fp.INFO"), 1);
        assertTrue(info.hasExtra("DNC"));
        DeviceResponseBean device = utils.parseDeviceInfo(info.getStringExtra("DEVICE_INFO"));
        assertEquals("", device.getDeviceInfo_mc());
        assertEquals("", device.getDeviceInfo_dc());
        assertNull(device.getAdditionalInfoSrnoValue());

        Intent capture = ask(screen, new Intent("in.gov.uidai.rdservice.fp.CAPTURE").putExtra("PID_OPTIONS",
                "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" format=\"0\" pidVer=\"2.0\"/></PidOptions>"), 2);
        SecugenResponseBean pid = utils.parsePidData(capture.getStringExtra("PID_DATA"));
        assertEquals("720", pid.getResp_ErrorCode());
        assertNull(pid.getDataval());
    }
}
