// Part of the stand-in for the app's backend (see StandInServer): the instant (order) settlement of
// the AEPS wallet with its OTP step (InstantSettlement); the balance it starts from is GetBalance
// (OwnBankMethods).
package server;

import com.google.gson.JsonObject;

import java.util.Locale;

final class SettlementMethods {

    private SettlementMethods() {
    }

    static void register(StandInServer server) {
        Store store = server.store;

        // JSON post to the login's InstantURL. ActionType "1" opens a settlement of Amount from the
        // AEPS wallet (charge by TrnType from settlementCharges), "2" sends its OTP, "3" checks the
        // OTP and settles: the wallet gives the amount, a B2B settlement credits the main balance.
        server.register("InstantSettlement", call -> {
            JsonObject agent = store.find("agents", "MobileNo", call.get("MobileNo"));
            JsonObject result = new JsonObject();
            String fresh = call.rotate(agent, call.get("FreshnessKey"));
            result.addProperty("OldSessionKey", call.get("FreshnessKey"));
            result.addProperty("NewSessionKey", fresh == null ? call.get("FreshnessKey") : fresh);
            if (fresh == null) {
                return status(result, -2, Call.EXPIRED);
            }
            if (!Store.str(agent, "SmsPin").equals(call.get("SMSPWD"))) {
                return status(result, 1, "Invalid Mobile Number or SMS PIN.");
            }
            String mobile = Store.str(agent, "MobileNo");
            double wallet = Double.parseDouble(Store.str(agent, "AEPSWallet"));
            String action = call.get("ActionType");
            if (action.equals("1")) {
                JsonObject charge = store.find("settlementCharges", "TrnType", call.get("TrnType"));
                double amount;
                try {
                    amount = Double.parseDouble(call.get("Amount"));
                } catch (NumberFormatException e) {
                    return status(result, 1, "Invalid Amount.");
                }
                if (charge == null) {
                    return status(result, 1, "Invalid Settlement Type.");
                }
                if (amount <= 0 || amount > wallet) {
                    return status(result, 1, "Insufficient AEPS Wallet Balance.");
                }
                double fee = Double.parseDouble(Store.str(charge, "Charge"));
                if (amount <= fee) {
                    return status(result, 1, "Amount must be more than the settlement charge of Rs. " + money(fee) + ".");
                }
                long trnNo = store.next("settlement");
                JsonObject settlement = new JsonObject();
                settlement.addProperty("TrnNo", String.valueOf(trnNo));
                settlement.addProperty("MobileNo", mobile);
                settlement.addProperty("TrnType", call.get("TrnType"));
                settlement.addProperty("Amount", money(amount));
                settlement.addProperty("Charge", money(fee));
                settlement.addProperty("ActualAmount", money(amount - fee));
                settlement.addProperty("Status", "Pending");
                store.list("settlements").add(settlement);
                result.addProperty("Charge", fee);
                result.addProperty("ActualAmount", amount - fee);
                result.addProperty("TrnNo", trnNo);
                return status(result, 0, "Settlement request accepted.");
            }
            JsonObject settlement = store.find("settlements", "TrnNo", call.get("TrnNo"));
            if (settlement == null || !mobile.equals(Store.str(settlement, "MobileNo")) || !Store.str(settlement, "Status").equals("Pending")) {
                return status(result, 1, "Invalid Transaction.");
            }
            result.addProperty("TrnNo", Long.parseLong(Store.str(settlement, "TrnNo")));
            if (action.equals("2")) {
                store.issueOtp(mobile, "settlement" + Store.str(settlement, "TrnNo"));
                return status(result, 0, "OTP has been sent to your registered mobile number.");
            }
            if (!action.equals("3")) {
                return status(result, 1, "Invalid Action.");
            }
            if (!store.checkOtp(mobile, "settlement" + Store.str(settlement, "TrnNo"), call.get("OTP"))) {
                return status(result, 1, "Invalid OTP.");
            }
            double amount = Double.parseDouble(Store.str(settlement, "Amount"));
            if (amount > wallet) {
                settlement.addProperty("Status", "Failed");
                return status(result, 1, "Insufficient AEPS Wallet Balance.");
            }
            agent.addProperty("AEPSWallet", money(wallet - amount));
            if (Store.str(settlement, "TrnType").equals("1")) {
                agent.addProperty("Balance", money(Double.parseDouble(Store.str(agent, "Balance"))
                        + Double.parseDouble(Store.str(settlement, "ActualAmount"))));
            }
            settlement.addProperty("Status", "Success");
            return status(result, 0, "Settlement of Rs. " + Store.str(settlement, "ActualAmount")
                    + " is successful. Transaction No. " + Store.str(settlement, "TrnNo") + ".");
        });
    }

    private static String status(JsonObject result, int code, String message) {
        result.addProperty("StatusCode", code);
        result.addProperty("StatusMsg", message);
        return result.toString();
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
