// Part of the stand-in for the app's backend (see StandInServer): login, OTPs and the OTP check.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class LoginMethods {

    private LoginMethods() {
    }

    static void register(StandInServer server) {
        Store store = server.store;

        // validateLogin: sent with a timestamp token as the session key, which the reply echoes.
        server.register("ValidateLogin", call -> {
            JsonObject agent = store.find("agents", "LoginID", call.get("loginId"));
            Btresp reply = new Btresp().put("RESPTYPE", call.method);
            if (agent == null || !Store.str(agent, "Password").equals(call.get("ladSecretpin"))) {
                return reply.status(1, "Invalid User Name or Password.").xml();
            }
            String fresh = store.newKey();
            agent.addProperty("SessionKey", fresh);
            reply.status(0, "Login Successful.");
            for (String[] key : new String[][]{{"MOBNO", "MobileNo"}, {"SMSPWD", "SmsPin"}, {"BAL", "Balance"},
                    {"DISC", "Discount"}, {"DISCPATTERNTYPE", "DiscountPatternType"}, {"FirstName", "FirstName"},
                    {"MiddleName", "MiddleName"}, {"LastName", "LastName"}, {"FirmName", "FirmName"},
                    {"MemberID", "MemberID"}, {"MemberType", "MemberType"}, {"ExpiredTime", "ExpiredTime"},
                    {"MemberNo", "MemberNo"}, {"MinBal", "MinBal"}, {"BalInquiryAmt", "BalInquiryAmt"}, {"Email", "Email"},
                    {"AutoNeftBit", "AutoNeftBit"}, {"NeftNoOfDays", "NeftNoOfDays"}, {"NEFTStatus", "NEFTStatus"},
                    {"NeftTime", "NeftTime"}, {"NeftAutoNoClient", "NeftAutoNoClient"}, {"AutoCardNo", "AutoCardNo"},
                    {"ProviderType", "ProviderType"}, {"AgentStatus", "AgentStatus"}, {"IsOTP", "IsOTP"},
                    {"PortalAllowed", "PortalAllowed"}}) {
                reply.put(key[0], Store.str(agent, key[1]));
            }
            reply.put("URL", server.address("/Service.asmx"))
                    .put("InstantURL", server.address("/InstantSettlement.svc"))
                    .put("AgentRegistrationURl", server.address("/AgentRegistration.svc"))
                    .put("OldSessionKey", call.sessionKey)
                    .put("NewSessionKey", fresh);
            if ("1".equals(Store.str(agent, "IsOTP"))) {
                store.issueOtp(Store.str(agent, "MobileNo"), "login");
            }
            return reply.xml();
        });

        // requestEmailChangeOtp (act 6), requestAutoNeftOtp (5), requestMobileChangeOtp (2): an OTP for
        // the purpose "act", after the agent's SMS PIN.
        server.register("GetOTP", call -> {
            JsonObject agent = call.agentOfHeader();
            Btresp reply = call.reply();
            if (reply.expired) {
                return reply.xml();
            }
            if (!Store.loginMatches(agent, call.get("loginId"), call.get("smspin"))) {
                return reply.status(1, "Invalid Mobile Number or SMS PIN.").xml();
            }
            store.issueOtp(Store.str(agent, "MobileNo"), call.get("act"));
            return reply.status(0, "OTP has been sent to your registered mobile number.").xml();
        });

        // The login's second step (JSON post): the OTP the login issued, or the SMS PIN where the
        // agent logs in without OTP. Keys rotate with every answer within the session.
        server.register("ValidateOTP", call -> {
            JsonObject agent = store.find("agents", "MobileNo", call.get("MobileNo"));
            JsonObject result = new JsonObject();
            String fresh = call.rotate(agent, call.get("FreshnessKey"));
            result.addProperty("OldSessionKey", call.get("FreshnessKey"));
            result.addProperty("NewSessionKey", fresh == null ? call.get("FreshnessKey") : fresh);
            boolean otpLogin = "1".equals(Store.str(agent, "IsOTP"));
            if (fresh == null) {
                result.addProperty("StatusCode", -2);
                result.addProperty("StatusMsg", Call.EXPIRED);
            } else if (otpLogin ? !store.checkOtp(Store.str(agent, "MobileNo"), "login", call.get("OTP"))
                    : !Store.str(agent, "SmsPin").equals(call.get("SMSPWD"))) {
                result.addProperty("StatusCode", 1);
                result.addProperty("StatusMsg", otpLogin ? "Invalid OTP." : "Invalid SMS PIN.");
            } else {
                String sessionId = "SES" + store.next("session");
                agent.addProperty("UserSessionID", sessionId);
                result.addProperty("StatusCode", 0);
                result.addProperty("StatusMsg", "Success");
                result.addProperty("SessionID", sessionId);
                result.addProperty("AEPSBalance", Double.parseDouble(Store.str(agent, "AEPSWallet")));
                result.add("DeviceList", store.list("devices"));
            }
            return result.toString();
        });
    }
}
