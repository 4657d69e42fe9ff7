// Part of the stand-in for the app's backend (see StandInServer): the bank list of the Aadhaar
// services (balance inquiry, deposit, withdrawal).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class DeviceMethods {

    private DeviceMethods() {
    }

    static void register(StandInServer server) {
        Store store = server.store;

        // getAllBanks(mobile, SMS PIN, "0") under the session: every bank of the store in the app's
        // bank-list shape (Pojo.FirebaseBankListBean) with the services it offers, as JSON.
        server.register("GetAllBank", call -> {
            JsonObject agent = call.agentOfHeader();
            Btresp reply = call.reply();
            if (reply.expired) {
                return reply.json();
            }
            if (!Store.str(agent, "MobileNo").equals(call.get("loginId")) || !Store.str(agent, "SmsPin").equals(call.get("smspin"))) {
                return reply.status(1, "Invalid Mobile Number or SMS PIN.").json();
            }
            JsonArray banks = new JsonArray();
            for (JsonElement element : store.list("banks")) {
                JsonObject bank = element.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("No.", Store.str(bank, "BankID"));
                row.addProperty("IIN", Store.str(bank, "IINNo"));
                row.addProperty("Name", Store.str(bank, "BankName"));
                row.addProperty("LogoUrl", server.address("/BankLogo/" + Store.str(bank, "IINNo") + ".png"));
                row.addProperty("TopBank", false);
                row.addProperty("IsDeposit", "1".equals(Store.str(bank, "IsDeposit")));
                row.addProperty("IsWithdraw", "1".equals(Store.str(bank, "IsWithdraw")));
                row.addProperty("IsInquiry", "1".equals(Store.str(bank, "IsInquiry")));
                row.addProperty("IsAadhaarPay", false);
                banks.add(row);
            }
            JsonObject json = JsonParser.parseString(reply.status(0, "Success").json()).getAsJsonObject();
            json.getAsJsonObject("BTRESP").add("BankList", banks);
            return json.toString();
        });
    }
}
