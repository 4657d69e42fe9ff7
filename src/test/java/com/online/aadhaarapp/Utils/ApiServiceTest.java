package com.online.aadhaarapp.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.online.aadhaarapp.ServerTestBase;

import org.junit.Test;

import java.util.HashMap;

/** ApiService over the SOAP transport and the payload cipher, against the stand-in server. */
public class ApiServiceTest extends ServerTestBase {

    @Test
    public void validateLoginReturnsTheMembersDataOrTheServersError() {
        HashMap<String, String> reply = ApiService.validateLogin("agent1", "pass@123", "device", "4", "", "nigoLetadilaV");
        assertEquals("0", reply.get("STCODE"));
        assertEquals("9876543210", reply.get("MOBNO"));
        assertEquals("Sharma Digital Services", reply.get("FirmName"));
        assertEquals(reply.get("FormSessionId"), reply.get("OldSessionKey"));
        assertNotNull(server.store.lastOtp());

        HashMap<String, String> refused = ApiService.validateLogin("agent1", "wrong", "device", "4", "", "nigoLetadilaV");
        assertEquals("1", refused.get("STCODE"));
        assertEquals("Invalid User Name or Password.", refused.get("STMSG"));
    }
}
