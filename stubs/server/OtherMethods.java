// Part of the stand-in for the app's backend (see StandInServer): the other home items, the
// agent's details for the AEPS SDK (the SDK keys issued to an agent are in the list aepsAgents)
// and the auto-NEFT settings (changed with the OTP GetOTP issued for act 5).
package server;

import com.google.gson.JsonObject;

final class OtherMethods {

    private OtherMethods() {
    }

    static void register(StandInServer server) {
        Store store = server.store;

        // getAgentRegistrationDetail: the keys the AEPS SDK dashboard is started with (JSON BTRESP).
        server.register("GetAgentRegistrationDetail", call -> {
            JsonObject agent = call.agentOfHeader();
            Btresp reply = call.reply();
            if (reply.expired) {
                return reply.json();
            }
            if (!Store.loginMatches(agent, call.get("loginId"), call.get("smspin"))) {
                return reply.status(1, "Invalid Mobile Number or SMS PIN.").json();
            }
            JsonObject aeps = store.find("aepsAgents", "MemberID", Store.str(agent, "MemberID"));
            if (aeps == null) {
                return reply.status(1, "Agent is not registered for AEPS.").json();
            }
            // The agent's own data, as the registration keeps it (its BC id is the MemberNo), with the SDK keys
            return reply.status(0, "Success").put("SaltKey", Store.str(aeps, "SaltKey"))
                    .put("SecretKey", Store.str(aeps, "SecretKey")).put("BcId", Store.str(agent, "MemberNo"))
                    .put("UserId", Store.str(agent, "LoginID")).put("BcEmailId", Store.str(agent, "Email"))
                    .put("Phone1", Store.str(agent, "MobileNo")).json();
        });

        // proceedAutoNeft: stores the settings under the names the login hands them back with.
        server.register("AutoNeftRequestProceed", call -> {
            JsonObject agent = call.agentOfHeader();
            Btresp reply = call.reply();
            if (reply.expired) {
                return reply.xml();
            }
            if (!Store.loginMatches(agent, call.get("loginId"), call.get("smspin"))) {
                return reply.status(1, "Invalid Mobile Number or SMS PIN.").xml();
            }
            if (!store.checkOtp(Store.str(agent, "MobileNo"), "5", call.get("OtpNo"))) {
                return reply.status(1, "Invalid OTP.").xml();
            }
            agent.addProperty("AutoNeftBit", call.get("AutomaticNeftCode"));
            agent.addProperty("NeftNoOfDays", call.get("neftNOdays"));
            agent.addProperty("NEFTStatus", call.get("withdrawStatus"));
            agent.addProperty("NeftTime", call.get("TimeCount"));
            agent.addProperty("NeftAutoNoClient", call.get("bankCode"));
            agent.addProperty("AutoCardNo", call.get("autocardno"));
            return reply.status(0, "Auto NEFT settings saved successfully.").xml();
        });
    }
}
