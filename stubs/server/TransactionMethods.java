// Part of the stand-in for the app's backend (see StandInServer): the Aadhaar-enabled transactions.
// A transaction is first registered (SOAP TransactionRegister: the customer's Aadhaar number and
// bank, under the agent's session), which hands out the transaction id, STAN, request id and the
// DynamicURL on this server where the app then posts the confirmation with the customer's
// fingerprint (JSON ConfirmTransaction: {"ConfirmTransactionRequest", "AuthenticationKey"} →
// {"ConfirmTransactionResult": "Error:..." or the encoded reply}). The confirmation is the bank's
// answer: it finds the customer's account in that bank, applies the service to it and records the
// transaction in the store's list "transactions" (the record ReportMethods describes).
//
// Services (the app's ServiceType): 1 balance inquiry, 2 deposit, 3 withdrawal. SERVICE_CODES maps
// the service code the app sends at registration to the service; SERVICES holds what confirming
// each service does to the accounts. Only the balance inquiry is there yet: a deposit or
// withdrawal screen adds its entry to SERVICES (the money moves between the customer's account,
// customers[].Balance, and the agent's balance) and, if it sends other codes, to SERVICE_CODES.
package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class TransactionMethods {

    /** What confirming a service does, given the registration's Amount: null when done, else the bank's refusal. */
    interface Service {
        String apply(Store store, JsonObject agent, JsonObject customer, double amount);
    }

    /**
     * The service code TransactionRegister receives (field aadharNo of the request builder):
     * the balance inquiry screen sends "1" ("9" for provider type 3), the withdrawal screens "3"
     * ("10" for provider type 3).
     */
    static final Map<String, Integer> SERVICE_CODES = new HashMap<>();
    static final Map<Integer, Service> SERVICES = new HashMap<>();
    /** Per service: its name, and the prefix of the transaction numbers in the reports. */
    static final String[] NAMES = {"", "Balance Inquiry", "Cash Deposit", "Cash Withdrawal"};
    static final String[] PREFIXES = {"", "AB", "AD", "AW"};
    /** The bank flag that says whether a bank offers the service. */
    static final String[] BANK_FLAGS = {"", "IsInquiry", "IsDeposit", "IsWithdraw"};

    static {
        SERVICE_CODES.put("1", 1);
        SERVICE_CODES.put("9", 1);
        SERVICE_CODES.put("3", 3);
        SERVICE_CODES.put("10", 3);
        // A balance inquiry moves no money.
        SERVICES.put(1, (store, agent, customer, amount) -> null);
    }

    private TransactionMethods() {
    }

    static void register(StandInServer server) {
        Store store = server.store;

        // TransactionRegister (ApiService.registerTransaction) under the SOAP header's session. The
        // request builder names its fields otherwise; the app sends in them: rrn = the agent's
        // mobile number, loginId = SMS PIN, productTypeId = the customer's Aadhaar number, smspin =
        // customer name, beneficiaryAcNo = amount (not read for an inquiry), beneficiaryIfsc =
        // bank (its IIN), paymentMode = customer's mobile number, aadharNo = service code,
        // transactionAmount = reader type, dateName = reader serial number.
        server.register("TransactionRegister", call -> {
            JsonObject agent = call.agentOfHeader();
            Btresp reply = call.reply();
            if (reply.expired) {
                return reply.xml();
            }
            if (!Store.loginMatches(agent, call.get("rrn"), call.get("loginId"))) {
                return reply.status(1, "Invalid Mobile Number or SMS PIN.").xml();
            }
            Integer service = SERVICE_CODES.get(call.get("aadharNo"));
            JsonObject bank = store.find("banks", "IINNo", call.get("beneficiaryIfsc"));
            if (service == null || !SERVICES.containsKey(service)) {
                return reply.status(1, "This service is not available.").xml();
            }
            if (bank == null) {
                return reply.status(1, "Select a valid bank.").xml();
            }
            if (!"1".equals(Store.str(bank, BANK_FLAGS[service]))) {
                return reply.status(1, NAMES[service] + " is not available for " + Store.str(bank, "BankName") + ".").xml();
            }
            if (!call.get("productTypeId").matches("[2-9][0-9]{11}")) {
                return reply.status(1, "Invalid Aadhaar Number.").xml();
            }
            double amount = 0;
            if (service != 1) {
                try {
                    amount = Double.parseDouble(call.get("beneficiaryAcNo"));
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0) {
                    return reply.status(1, "Invalid Amount.").xml();
                }
            }
            long trnId = store.next("trn");
            JsonObject pending = new JsonObject();
            pending.addProperty("TRNID", String.valueOf(trnId));
            pending.addProperty("MemberID", Store.str(agent, "MemberID"));
            pending.addProperty("ServiceType", String.valueOf(service));
            pending.addProperty("AadhaarNo", call.get("productTypeId"));
            pending.addProperty("CustomerName", call.get("smspin"));
            pending.addProperty("CustomerMobileNo", call.get("paymentMode"));
            pending.addProperty("BankID", Store.str(bank, "BankID"));
            pending.addProperty("Amount", String.format(Locale.US, "%.2f", amount));
            pending.addProperty("Stan", String.format(Locale.US, "%06d", store.next("stan") % 1000000));
            pending.addProperty("RequestID", String.valueOf(store.next("request")));
            pending.addProperty("TimeStamp", now());
            pending.addProperty("srno", call.get("dateName"));
            store.list("registeredTransactions").add(pending);
            return reply.status(0, "Transaction registered.").put("TRNID", Store.str(pending, "TRNID"))
                    .put("TimeStamp", Store.str(pending, "TimeStamp")).put("Stan", Store.str(pending, "Stan"))
                    .put("RequestID", Store.str(pending, "RequestID"))
                    .put("DynamicURL", server.address("/ValidateTransaction.svc"))
                    .put("OrderID", "OD" + trnId).xml();
        });

        // ConfirmTransaction (the JSON post to the DynamicURL): the registered transaction TrnNo of
        // the agent whose session key FreshnessKey is, with the customer's PID block. A request
        // that names no open transaction of the agent, or carries no fingerprint, is refused with
        // "Error:..."; otherwise the reply (StatusCode 0 with the receipt, or 1 with the bank's
        // refusal) rotates the session key.
        server.register("ConfirmTransaction", call -> {
            JsonObject pending = store.find("registeredTransactions", "TRNID", call.get("TrnNo"));
            JsonObject agent = store.find("agents", "MemberID", Store.str(pending, "MemberID"));
            if (pending == null || !Store.str(agent, "MemberNo").equals(call.get("AgentID"))) {
                return "Error: Transaction " + call.get("TrnNo") + " is not registered.";
            }
            if (pending.has("Done")) {
                return "Error: Transaction " + call.get("TrnNo") + " is already complete.";
            }
            if (!"0".equals(call.get("errCode")) || call.get("PIDData").isEmpty() || call.get("Skey").isEmpty()) {
                return "Error: The customer's fingerprint is missing.";
            }
            JsonObject result = new JsonObject();
            String fresh = call.rotate(agent, call.get("FreshnessKey"));
            result.addProperty("OldSessionKey", call.get("FreshnessKey"));
            result.addProperty("NewSessionKey", fresh == null ? call.get("FreshnessKey") : fresh);
            if (fresh == null) {
                result.addProperty("StatusCode", -2);
                result.addProperty("StatusMsg", Call.EXPIRED);
                return result.toString();
            }
            if (!Store.str(agent, "SmsPin").equals(call.get("SMSPWD"))) {
                result.addProperty("StatusCode", 1);
                result.addProperty("StatusMsg", "Invalid SMS PIN.");
                return result.toString();
            }
            int service = Integer.parseInt(Store.str(pending, "ServiceType"));
            JsonObject bank = store.find("banks", "BankID", Store.str(pending, "BankID"));
            JsonObject customer = store.find("customers", "AadhaarNo", Store.str(pending, "AadhaarNo"));
            double amount = Double.parseDouble(Store.str(pending, "Amount"));
            String refusal;
            if (customer == null || !Store.str(customer, "BankID").equals(Store.str(bank, "BankID"))) {
                refusal = "No account in " + Store.str(bank, "BankName") + " is linked to this Aadhaar number.";
            } else {
                refusal = SERVICES.get(service).apply(store, agent, customer, amount);
            }
            pending.addProperty("Done", true);

            JsonObject trn = new JsonObject();
            trn.addProperty("TrnNo", PREFIXES[service] + Store.str(pending, "TRNID"));
            trn.addProperty("TrnDate", now());
            trn.addProperty("MemberID", Store.str(agent, "MemberID"));
            trn.addProperty("AadhaarNo", Store.str(pending, "AadhaarNo"));
            trn.addProperty("CustomerMobileNo", Store.str(pending, "CustomerMobileNo"));
            trn.addProperty("BankID", Store.str(bank, "BankID"));
            trn.addProperty("BankName", Store.str(bank, "BankName"));
            trn.addProperty("Amount", Store.str(pending, "Amount"));
            trn.addProperty("TrnType", String.valueOf(service));
            trn.addProperty("Status", refusal == null ? "Success" : "Failure");
            trn.addProperty("RRN", String.format(Locale.US, "%012d", store.next("rrn")));
            trn.addProperty("STAN", Store.str(pending, "Stan"));
            trn.addProperty("ResponseCode", refusal == null ? "00" : "91");
            trn.addProperty("ResponseMessage", refusal == null ? NAMES[service] + " Successful" : refusal);
            trn.addProperty("TerminalID", "T" + Store.str(agent, "MemberID"));
            trn.addProperty("mATMReqID", Store.str(pending, "RequestID"));
            if (refusal == null) {
                trn.addProperty("Balance", Store.str(customer, "Balance"));
                trn.addProperty("AccountNo", Store.str(customer, "AccountNo"));
                trn.addProperty("UIDAIAuthCode", UUID.randomUUID().toString().replace("-", ""));
            }
            store.list("transactions").add(trn);

            if (refusal != null) {
                result.addProperty("StatusCode", 1);
                result.addProperty("ErrorCode", 1);
                result.addProperty("StatusMsg", refusal);
                result.addProperty("IsShowReceipt", 0);
                return result.toString();
            }
            String aadhaar = Store.str(trn, "AadhaarNo");
            result.addProperty("StatusCode", 0);
            result.addProperty("ErrorCode", 0);
            result.addProperty("StatusMsg", "Success");
            result.addProperty("IsShowReceipt", 1);
            result.addProperty("TimeStamp", Store.str(trn, "TrnDate"));
            result.addProperty("TerminalID", Store.str(trn, "TerminalID"));
            result.addProperty("AgentID", Store.str(agent, "MemberNo"));
            result.addProperty("BCName", Store.str(agent, "FirmName"));
            result.addProperty("BCLocation", Store.str(agent, "Location"));
            result.addProperty("AadhaarNo", "XXXXXXXX" + aadhaar.substring(aadhaar.length() - 4));
            result.addProperty("RRN", Store.str(trn, "RRN"));
            result.addProperty("STAN", Store.str(trn, "STAN"));
            result.addProperty("mATMReqID", Store.str(trn, "mATMReqID"));
            result.addProperty("UIDAIAuthCode", Store.str(trn, "UIDAIAuthCode"));
            result.addProperty("TransactionStatus", "Success");
            result.addProperty("TransactionAmount", amount);
            result.addProperty("ACCBalance", Double.parseDouble(Store.str(customer, "Balance")));
            result.addProperty("ResponseCode", Store.str(trn, "ResponseCode"));
            result.addProperty("ResponseMessage", Store.str(trn, "ResponseMessage"));
            return result.toString();
        });
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
