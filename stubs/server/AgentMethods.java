// Part of the stand-in for the app's backend (see StandInServer): agent registration (the JSON
// post of the third registration step) and the registration status query.
package server;

import com.google.gson.JsonObject;

final class AgentMethods {

    /** The registration's fields as AgentRegistrationRequest names them; every one must be filled. */
    private static final String[] FIELDS = {"FirstName", "MiddleName", "LastName", "Emailid", "Phone1", "Phone2", "DOB",
            "StateID", "DistrictID", "Address", "Block", "City", "LandMark", "Location", "Mohhalla", "PanNo", "PinCode",
            "ShopName", "ShopType", "QualificationType", "PopulationType", "LocationType"};

    private AgentMethods() {
    }

    static void register(StandInServer server) {
        Store store = server.store;

        // AgentRegistration: the member (mobile number, SMS PIN, session key) sends the three steps
        // and four KYC images (Kyc1..Kyc4, each "," + Base64). A member who may register (AgentStatus
        // 0 or 9) is stored as registered and waits for verification: AgentStatus 4.
        server.register("AgentRegistration", call -> {
            JsonObject agent = store.find("agents", "MobileNo", call.get("MobileNo"));
            JsonObject result = new JsonObject();
            String fresh = call.rotate(agent, call.get("FreshnessKey"));
            result.addProperty("OldSessionKey", call.get("FreshnessKey"));
            result.addProperty("NewSessionKey", fresh == null ? call.get("FreshnessKey") : fresh);
            String problem = null;
            if (fresh == null) {
                result.addProperty("StatusCode", -2);
                result.addProperty("StatusMsg", Call.EXPIRED);
                return result.toString();
            } else if (!Store.str(agent, "SmsPin").equals(call.get("SMSPWD"))) {
                problem = "Invalid SMS PIN.";
            } else if (!"0".equals(Store.str(agent, "AgentStatus")) && !"9".equals(Store.str(agent, "AgentStatus"))) {
                problem = "Registration has already been submitted.";
            } else {
                for (String field : FIELDS) {
                    if (call.get(field).trim().isEmpty()) {
                        problem = field + " is required.";
                        break;
                    }
                }
                for (int i = 1; problem == null && i <= 4; i++) {
                    if (Store.str(call.outer, "Kyc" + i).replace(",", "").trim().isEmpty()) {
                        problem = "KYC document " + i + " is required.";
                    }
                }
            }
            if (problem != null) {
                result.addProperty("StatusCode", 1);
                result.addProperty("StatusMsg", problem);
                return result.toString();
            }
            String bcId = Store.str(agent, "MemberNo").isEmpty() ? "BC" + store.next("bcid") : Store.str(agent, "MemberNo");
            JsonObject registration = new JsonObject();
            registration.addProperty("BC_ID", bcId);
            registration.addProperty("MobileNo", Store.str(agent, "MobileNo"));
            for (String field : FIELDS) {
                registration.addProperty(field, call.get(field));
            }
            for (int i = 1; i <= 4; i++) {
                registration.addProperty("Kyc" + i, Store.str(call.outer, "Kyc" + i).substring(1));
            }
            store.list("agentRegistrations").add(registration);
            agent.addProperty("MemberNo", bcId);
            agent.addProperty("AgentStatus", "4");
            result.addProperty("StatusCode", 0);
            result.addProperty("ErrorCode", 0);
            result.addProperty("StatusMsg", "Your registration has been submitted. BC ID " + bcId
                    + ". It will be activated after verification.");
            result.addProperty("BC_ID", bcId);
            result.addProperty("AgentStatus", 4);
            result.addProperty("IsShowReceipt", 0);
            return result.toString();
        });

        // CheckAgentRegistrationStatus (ApiService.checkAgentStatus): the member of the SOAP header,
        // under the session key sent as reqTmpSession, with its mobile number; answers its AgentStatus.
        server.register("CheckAgentRegistrationStatus", call -> {
            JsonObject agent = call.agentOfHeader();
            Btresp reply = call.reply(agent, call.get("reqTmpSession"));
            if (reply.expired) {
                return reply.json();
            }
            if (!Store.str(agent, "MobileNo").equals(call.get("MobileNo"))) {
                return reply.status(1, "Invalid Mobile Number.").json();
            }
            String status = Store.str(agent, "AgentStatus");
            String message;
            switch (status) {
                case "1":
                    message = "Registration approved. Login again to use the services.";
                    break;
                case "4":
                    message = "Registration submitted. Verification pending.";
                    break;
                case "9":
                    message = "Registration rejected. Please register again.";
                    break;
                default:
                    message = "Registration not submitted.";
                    break;
            }
            return reply.status(0, message).put("AgentStatus", status).put("ErrorCode", "0").json();
        });
    }
}
