// Part of the stand-in for the app's backend (see StandInServer): the account screens' methods,
// the member's profile, its update and the OTP-checked change of e-mail or mobile number, and the
// client's contact details.
package server;

import com.google.gson.JsonObject;

import java.util.Arrays;

final class AccountMethods {

    private AccountMethods() {
    }

    static void register(StandInServer server) {
        Store store = server.store;

        // getMemberDetail(mobNo, smsPin, key): the logged-in member's profile.
        server.register("MemberDetail", call -> {
            JsonObject agent = call.agentOfHeader();
            Btresp reply = call.reply();
            if (reply.expired) {
                return reply.xml();
            }
            if (!Store.loginMatches(agent, call.get("mobNo"), call.get("smsPin"))) {
                return reply.status(1, "Invalid Mobile Number or SMS PIN.").xml();
            }
            reply.status(0, "Success");
            for (String field : new String[]{"FirstName", "MiddleName", "LastName", "FirmName", "HomeAddress",
                    "MemberID", "MemberNo", "MemberType", "LoginID", "Balance"}) {
                reply.put(field, Store.str(agent, field));
            }
            return reply.put("MemberCode", Store.str(agent, "MemberNo")).put("Wallet", Store.str(agent, "AEPSWallet")).xml();
        });

        // Two callers: updateMemberDetail (fullname, address, email) updates the profile;
        // changeMemberDetail (old and new value, then the OTP in "smspin") changes the e-mail or the
        // mobile number with the OTP that GetOTP issued for it (act 6 for e-mail, 2 for mobile).
        server.register("ChangeMemberDetail", call -> {
            JsonObject agent = call.agentOfHeader();
            Btresp reply = call.reply();
            if (reply.expired) {
                return reply.xml();
            }
            if (call.fields.has("fullname")) {
                if (!Store.loginMatches(agent, call.get("loginId"), call.get("smspin"))) {
                    return reply.status(1, "Invalid Mobile Number or SMS PIN.").xml();
                }
                String[] names = call.get("fullname").trim().split("\\s+");
                agent.addProperty("FirstName", names[0]);
                agent.addProperty("MiddleName", names.length > 2 ? String.join(" ", Arrays.copyOfRange(names, 1, names.length - 1)) : "");
                agent.addProperty("LastName", names.length > 1 ? names[names.length - 1] : "");
                agent.addProperty("HomeAddress", call.get("address"));
                agent.addProperty("Email", call.get("email"));
                return reply.status(0, "Profile Updated Successfully.").put("StatusMessage", "Profile Updated Successfully.").xml();
            }
            if (!Store.loginMatches(agent, call.get("loginId"), call.get("siteID"))) {
                return reply.status(1, "Invalid Mobile Number or SMS PIN.").xml();
            }
            boolean email = call.get("old_parsel_id").contains("@");
            String field = email ? "Email" : "MobileNo";
            String what = email ? "Email Address" : "Mobile Number";
            if (!Store.str(agent, field).equalsIgnoreCase(call.get("old_parsel_id"))) {
                return reply.status(1, "Old " + what + " does not match.").xml();
            }
            if (!store.checkOtp(Store.str(agent, "MobileNo"), email ? "6" : "2", call.get("smspin"))) {
                return reply.status(1, "Invalid OTP.").xml();
            }
            agent.addProperty(field, call.get("new_parsel_id"));
            return reply.status(0, what + " Changed Successfully.").put("StatusMessage", what + " Changed Successfully.").xml();
        });

        // getClientInfo(mobile, pin, key): the client's contact details from the data file.
        server.register("GetClientInfo", call -> {
            JsonObject agent = call.agentOfHeader();
            Btresp reply = call.reply();
            if (reply.expired) {
                return reply.xml();
            }
            if (!Store.loginMatches(agent, call.get("loginId"), call.get("smspin"))) {
                return reply.status(1, "Invalid Mobile Number or SMS PIN.").xml();
            }
            reply.status(0, "Success");
            JsonObject client = store.list("clientInfo").get(0).getAsJsonObject();
            for (String field : client.keySet()) {
                reply.put(field, Store.str(client, field));
            }
            return reply.xml();
        });
    }
}
