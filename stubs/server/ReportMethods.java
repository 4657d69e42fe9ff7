// Part of the stand-in for the app's backend (see StandInServer): the reports. Each method lists the
// transactions the store recorded for the asking member, in the date range and page asked.
//
// The transaction record. The transaction methods (inquiry, deposit, withdrawal) append one object
// per transaction to the store's list "transactions", all values strings:
//   TrnNo             "AB1001" / "AD1002" / "AW1003": AB inquiry, AD deposit, AW withdraw + a number
//   TrnDate           "yyyy-MM-dd HH:mm:ss" (server time)
//   MemberID          the agent who made it (agents[].MemberID)
//   AadhaarNo         the customer's Aadhaar number
//   CustomerMobileNo  the customer's mobile number
//   BankID, BankName  the customer's bank (banks[])
//   Amount            "500.00" ("0.00" for an inquiry)
//   TrnType           "1" inquiry, "2" deposit, "3" withdraw
//   Status            "Success" or "Failure"
//   RRN, STAN         the bank's retrieval reference number and trace number
//   Balance           the customer's account balance after the transaction
// Optional, read when present: TrnRefNo (else RRN), AccountNo (else the customer's), ResponseCode
// (else "00" on success, "91" otherwise), ResponseMessage (else the Status), UIDAIAuthCode,
// TerminalID, mATMReqID.
// Complaints (ComplaintTransaction) are kept in the list "complaints": {ComplaintNo, TrnNo, MemberID,
// Remarks, Date}. The commission of each transaction type is the list "commissions" of data.json:
// {TrnType, ServiceName, DiscPer} (percent of the amount), earned on successful transactions.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ReportMethods {

    private static final int PAGE_SIZE = 10;
    private static final String NO_RECORD = "No Record Found";

    private ReportMethods() {
    }

    static void register(StandInServer server) {
        Store store = server.store;

        // GETBCDHistory (SOAP screen; session key and credentials in the payload): the member's
        // transactions of the date range, optionally of one customer mobile or one transaction number.
        server.register("GETBCDHistory", call -> {
            JsonObject agent = store.find("agents", "MobileNo", call.get("mobileNo"));
            Btresp reply = call.reply(agent, call.get("newSessionKey"));
            if (reply.expired) {
                return reply.xml();
            }
            if (!Store.str(agent, "SmsPin").equals(call.get("smsPassword"))) {
                return reply.status(1, "Invalid Mobile Number or SMS PIN.").xml();
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject trn : memberTransactions(store, agent, call.get("fromDate"), call.get("toDate"))) {
                if ((call.get("customerMobileNo").isEmpty() || call.get("customerMobileNo").equals(Store.str(trn, "CustomerMobileNo")))
                        && (call.get("userTransNo").isEmpty() || call.get("userTransNo").equalsIgnoreCase(Store.str(trn, "TrnNo")))) {
                    found.add(trn);
                }
            }
            if (found.isEmpty()) {
                return reply.status(1, NO_RECORD).xml();
            }
            reply.status(0, "Success").put("TotalPages", pages(found.size(), PAGE_SIZE));
            for (JsonObject trn : page(found, call.get("pageNo"), PAGE_SIZE)) {
                JsonObject customer = store.find("customers", "AadhaarNo", Store.str(trn, "AadhaarNo"));
                JsonObject bank = store.find("banks", "BankID", Store.str(trn, "BankID"));
                Map<String, String> row = new LinkedHashMap<>();
                row.put("TrnNo", Store.str(trn, "TrnNo"));
                row.put("TrnDate", Store.str(trn, "TrnDate"));
                row.put("BeneAccNo", accountNo(trn, customer));
                row.put("IFSCCode", Store.str(bank, "IFSCPrefix"));
                row.put("Amount", Store.str(trn, "Amount"));
                row.put("Remarks", responseMessage(trn));
                row.put("SMSCode", "");
                row.put("TrnRefNo", trnRefNo(trn));
                row.put("Status", Store.str(trn, "Status"));
                row.put("TrnType", serviceName(store, trn));
                row.put("SenderName", Store.str(agent, "FirmName"));
                row.put("CustomerMobileNo", Store.str(trn, "CustomerMobileNo"));
                row.put("BeneficiaryName", Store.str(customer, "Name"));
                row.put("BeneMobileNo", Store.str(trn, "CustomerMobileNo"));
                reply.row("Transaction", row);
            }
            return reply.xml();
        });

        // GetMyTransV1 (ApiService, session in the header): the wallet history. serviceId "0" or
        // empty lists every type, else one TrnType; rowLimit is the page size (10 when not a number).
        server.register("GetMyTransV1", call -> {
            JsonObject agent = call.agentOfHeader();
            Btresp reply = call.reply();
            if (reply.expired) {
                return reply.xml();
            }
            if (!Store.loginMatches(agent, call.get("loginId"), call.get("smspin"))) {
                return reply.status(1, "Invalid Mobile Number or SMS PIN.").xml();
            }
            List<JsonObject> found = new ArrayList<>();
            String serviceId = call.get("serviceId");
            for (JsonObject trn : memberTransactions(store, agent, call.get("startDate"), call.get("endDate"))) {
                if (serviceId.isEmpty() || serviceId.equals("0") || serviceId.equals(Store.str(trn, "TrnType"))) {
                    found.add(trn);
                }
            }
            if (found.isEmpty()) {
                return reply.status(1, NO_RECORD).xml();
            }
            int pageSize = number(call.get("rowLimit"), PAGE_SIZE);
            double totalAmount = 0;
            double totalDiscount = 0;
            for (JsonObject trn : found) {
                totalAmount += amount(trn);
                totalDiscount += discount(store, trn);
            }
            reply.status(0, "Success").put("TotalPages", pages(found.size(), pageSize))
                    .put("Transactions", found.size()).put("TotalAmount", money(totalAmount))
                    .put("TotalDiscount", money(totalDiscount));
            for (JsonObject trn : page(found, call.get("pageNo"), pageSize)) {
                JsonObject complaint = store.find("complaints", "TrnNo", Store.str(trn, "TrnNo"));
                Map<String, String> row = new LinkedHashMap<>();
                row.put("TransaNo", Store.str(trn, "TrnNo"));
                row.put("OprTrnNo", trnRefNo(trn));
                row.put("TrnDate", Store.str(trn, "TrnDate"));
                row.put("ServiceName", serviceName(store, trn));
                row.put("CustomerMobile", Store.str(trn, "CustomerMobileNo"));
                row.put("Amount", Store.str(trn, "Amount"));
                row.put("Status", Store.str(trn, "Status"));
                row.put("TQStatus", success(trn) ? "1" : "2");
                row.put("DiscountPercentage", discPer(store, trn));
                row.put("RTDiscRs", money(discount(store, trn)));
                row.put("ComplaintStatus", complaint == null ? "0" : "1");
                row.put("ComplaintStatusTxt", complaint == null ? "" : "Complaint " + Store.str(complaint, "ComplaintNo") + " registered");
                row.put("Remarks", Store.str(complaint, "Remarks"));
                reply.row("Transaction", row);
            }
            return reply.xml();
        });

        // ComplaintTransaction (ApiService): records a complaint against one of the member's transactions.
        server.register("ComplaintTransaction", call -> {
            JsonObject agent = call.agentOfHeader();
            Btresp reply = call.reply();
            if (reply.expired) {
                return reply.xml();
            }
            JsonObject trn = memberTransaction(store, agent, call.get("txnId"));
            if (trn == null) {
                return reply.status(1, "Transaction " + call.get("txnId") + " not found.").xml();
            }
            if (store.find("complaints", "TrnNo", Store.str(trn, "TrnNo")) != null) {
                return reply.status(1, "A complaint is already registered for transaction " + Store.str(trn, "TrnNo") + ".").xml();
            }
            JsonObject complaint = new JsonObject();
            complaint.addProperty("ComplaintNo", "C" + store.next("complaint"));
            complaint.addProperty("TrnNo", Store.str(trn, "TrnNo"));
            complaint.addProperty("MemberID", Store.str(agent, "MemberID"));
            complaint.addProperty("Remarks", call.get("remarks"));
            complaint.addProperty("Date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            store.list("complaints").add(complaint);
            return reply.status(0, "Complaint " + Store.str(complaint, "ComplaintNo") + " registered for transaction "
                    + Store.str(trn, "TrnNo") + ".").xml();
        });

        // AEPSTransactionHistory (ApiService, Gson): the member's transactions, newest first, one page.
        server.register("AEPSTransactionHistory", call -> {
            JsonObject agent = call.agentOfHeader();
            Btresp reply = call.reply();
            if (reply.expired) {
                return reply.json();
            }
            String type = call.get("productTypeID");
            String mobile = call.get("mobileNo");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject trn : memberTransactions(store, agent, null, null)) {
                if ((type.isEmpty() || type.equals("0") || type.equals(Store.str(trn, "TrnType")))
                        && (mobile.isEmpty() || mobile.equals(Store.str(trn, "CustomerMobileNo")))) {
                    found.add(trn);
                }
            }
            if (found.isEmpty()) {
                return reply.status(1, NO_RECORD).json();
            }
            reply.status(0, "Success").put("TotalPages", pages(found.size(), number(call.get("rowLimit"), PAGE_SIZE)));
            for (JsonObject trn : page(found, call.get("pageNo"), number(call.get("rowLimit"), PAGE_SIZE))) {
                JsonObject customer = store.find("customers", "AadhaarNo", Store.str(trn, "AadhaarNo"));
                Map<String, String> row = new LinkedHashMap<>();
                row.put("TrnNo", Store.str(trn, "TrnNo"));
                row.put("TrnDate", Store.str(trn, "TrnDate"));
                row.put("TrnType", Store.str(trn, "TrnType"));
                row.put("BankName", Store.str(trn, "BankName"));
                row.put("CustomerMobileNo", Store.str(trn, "CustomerMobileNo"));
                row.put("AadharNo", Store.str(trn, "AadhaarNo"));
                row.put("AccountNo", accountNo(trn, customer));
                row.put("Amount", Store.str(trn, "Amount"));
                row.put("AccountBal", Store.str(trn, "Balance").isEmpty() ? "0" : Store.str(trn, "Balance"));
                row.put("Status", Store.str(trn, "Status"));
                row.put("RRNNo", Store.str(trn, "RRN"));
                row.put("STAN", Store.str(trn, "STAN"));
                row.put("TrnRefNo", trnRefNo(trn));
                row.put("ResponseMsg", responseMessage(trn));
                row.put("SMSCode", "");
                row.put("MemberCode", Store.str(agent, "MemberNo"));
                row.put("IsShowReceipt", success(trn) ? "1" : "0");
                reply.row("TrnList", row);
            }
            return reply.json();
        });

        // TransactionReceipt (ApiService, Gson): the receipt of one of the member's transactions.
        server.register("TransactionReceipt", call -> {
            JsonObject agent = call.agentOfHeader();
            Btresp reply = call.reply();
            if (reply.expired) {
                return reply.json();
            }
            JsonObject trn = memberTransaction(store, agent, call.get("transID"));
            if (trn == null) {
                return reply.status(1, "Receipt not found for transaction " + call.get("transID") + ".").json();
            }
            reply.status(0, "Success")
                    .put("TrnNo", Store.str(trn, "TrnNo")).put("TrnDate", Store.str(trn, "TrnDate"))
                    .put("TrnType", Store.str(trn, "TrnType")).put("TrnRefNo", trnRefNo(trn))
                    .put("AadharNo", Store.str(trn, "AadhaarNo")).put("CustomerMobileNo", Store.str(trn, "CustomerMobileNo"))
                    .put("BankName", Store.str(trn, "BankName")).put("Amount", Store.str(trn, "Amount"))
                    .put("AccountBal", Store.str(trn, "Balance")).put("Status", Store.str(trn, "Status"))
                    .put("StatusMsg", responseMessage(trn)).put("RRNNo", Store.str(trn, "RRN"))
                    .put("STAN", Store.str(trn, "STAN")).put("BCName", Store.str(agent, "FirmName"))
                    .put("BCLocation", Store.str(agent, "Location")).put("AgentID", Store.str(agent, "MemberNo"))
                    .put("TerminalID", Store.str(trn, "TerminalID")).put("UIDAIAuthCode", Store.str(trn, "UIDAIAuthCode"))
                    .put("mATMReqID", Store.str(trn, "mATMReqID")).put("ResponseCode", responseCode(trn))
                    .put("ResponseMessage", responseMessage(trn)).put("ErrorCode", success(trn) ? "0" : responseCode(trn))
                    .put("TimeStamp", Store.str(trn, "TrnDate"));
            return reply.json();
        });

        // CheckTransactionStatus (ApiService): the status of one of the member's transactions, found
        // by transaction number or reference number.
        server.register("CheckTransactionStatus", call -> {
            JsonObject agent = call.agentOfHeader();
            Btresp reply = call.reply();
            if (reply.expired) {
                return reply.xml();
            }
            JsonObject trn = memberTransaction(store, agent, call.get("transId"));
            if (trn == null) {
                trn = memberTransaction(store, agent, call.get("orderNo"));
            }
            if (trn == null) {
                return reply.status(1, "Transaction not found.").xml();
            }
            return reply.status(0, "Transaction " + Store.str(trn, "TrnNo") + " is " + Store.str(trn, "Status") + ".")
                    .put("TrnNo", Store.str(trn, "TrnNo")).put("ErrorCode", success(trn) ? "0" : responseCode(trn)).xml();
        });

        // EarningReport (SOAP screen): each successful transaction of the range with the commission
        // (discount) its type earns, one page of rows, and the totals of the whole range.
        server.register("EarningReport", call -> {
            JsonObject agent = store.find("agents", "MobileNo", call.get("mobileNo"));
            Btresp reply = call.reply(agent, call.get("newSessionKey"));
            if (reply.expired) {
                return reply.xml();
            }
            if (!Store.str(agent, "SmsPin").equals(call.get("pin"))) {
                return reply.status(1, "Invalid Mobile Number or SMS PIN.").xml();
            }
            List<JsonObject> found = new ArrayList<>();
            double totalAmount = 0;
            double totalDiscount = 0;
            for (JsonObject trn : memberTransactions(store, agent, call.get("fromDate"), call.get("toDate"))) {
                if (success(trn)) {
                    found.add(trn);
                    totalAmount += amount(trn);
                    totalDiscount += discount(store, trn);
                }
            }
            if (found.isEmpty()) {
                return reply.status(1, NO_RECORD).xml();
            }
            reply.status(0, "Success").put("MemberID", Store.str(agent, "MemberID")).put("MemberCode", Store.str(agent, "MemberNo"))
                    .put("FirmName", Store.str(agent, "FirmName")).put("TotalTrn", found.size())
                    .put("TotalAmt", money(totalAmount)).put("RTDisc", money(totalDiscount))
                    .put("TotalPages", pages(found.size(), PAGE_SIZE));
            for (JsonObject trn : page(found, call.get("pageNo"), PAGE_SIZE)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("TrnNo", Store.str(trn, "TrnNo"));
                row.put("CustomerMobile", Store.str(trn, "CustomerMobileNo"));
                row.put("Amount", Store.str(trn, "Amount"));
                row.put("DiscPer", discPer(store, trn));
                row.put("DiscRs", money(discount(store, trn)));
                row.put("ServiceName", serviceName(store, trn));
                reply.row("MyChildEarning", row);
            }
            return reply.xml();
        });
    }

    /** The agent's transactions, newest first, whose date lies in [from, to] (dd/MM/yyyy; null: any). */
    private static List<JsonObject> memberTransactions(Store store, JsonObject agent, String from, String to) throws ParseException {
        SimpleDateFormat requested = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        SimpleDateFormat recorded = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date start = from == null ? null : requested.parse(from);
        Date end = to == null ? null : requested.parse(to);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("transactions")) {
            JsonObject trn = element.getAsJsonObject();
            if (!Store.str(trn, "MemberID").equals(Store.str(agent, "MemberID"))) {
                continue;
            }
            Date day = recorded.parse(Store.str(trn, "TrnDate"));
            if ((start == null || !day.before(start)) && (end == null || !day.after(end))) {
                found.add(0, trn);
            }
        }
        return found;
    }

    /** One of the agent's transactions by its number, with or without its AB/AD/AW letters, or its reference. */
    private static JsonObject memberTransaction(Store store, JsonObject agent, String number) throws ParseException {
        for (JsonObject trn : memberTransactions(store, agent, null, null)) {
            String trnNo = Store.str(trn, "TrnNo");
            if (!number.isEmpty() && (number.equalsIgnoreCase(trnNo) || number.equals(trnNo.replaceAll("^A[BDW]", ""))
                    || number.equals(trnRefNo(trn)))) {
                return trn;
            }
        }
        return null;
    }

    private static List<JsonObject> page(List<JsonObject> rows, String pageNo, int pageSize) {
        int first = (number(pageNo, 1) - 1) * pageSize;
        return first < 0 || first >= rows.size() ? new ArrayList<>() : rows.subList(first, Math.min(rows.size(), first + pageSize));
    }

    private static int pages(int rows, int pageSize) {
        return (rows + pageSize - 1) / pageSize;
    }

    private static int number(String text, int otherwise) {
        try {
            int value = Integer.parseInt(text.trim());
            return value > 0 ? value : otherwise;
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static boolean success(JsonObject trn) {
        return "Success".equalsIgnoreCase(Store.str(trn, "Status"));
    }

    private static double amount(JsonObject trn) {
        try {
            return Double.parseDouble(Store.str(trn, "Amount"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject commission(Store store, JsonObject trn) {
        return store.find("commissions", "TrnType", Store.str(trn, "TrnType"));
    }

    private static String discPer(Store store, JsonObject trn) {
        String per = Store.str(commission(store, trn), "DiscPer");
        return per.isEmpty() ? "0.00" : per;
    }

    /** The commission a successful transaction earns: its amount times its type's percentage, in rupees. */
    private static double discount(Store store, JsonObject trn) {
        return success(trn) ? Math.round(amount(trn) * Double.parseDouble(discPer(store, trn))) / 100.0 : 0;
    }

    private static String serviceName(Store store, JsonObject trn) {
        String name = Store.str(commission(store, trn), "ServiceName");
        return name.isEmpty() ? Store.str(trn, "TrnType") : name;
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String trnRefNo(JsonObject trn) {
        return Store.str(trn, "TrnRefNo").isEmpty() ? Store.str(trn, "RRN") : Store.str(trn, "TrnRefNo");
    }

    private static String accountNo(JsonObject trn, JsonObject customer) {
        return Store.str(trn, "AccountNo").isEmpty() ? Store.str(customer, "AccountNo") : Store.str(trn, "AccountNo");
    }

    private static String responseCode(JsonObject trn) {
        String code = Store.str(trn, "ResponseCode");
        return !code.isEmpty() ? code : success(trn) ? "00" : "91";
    }

    private static String responseMessage(JsonObject trn) {
        String message = Store.str(trn, "ResponseMessage");
        return message.isEmpty() ? Store.str(trn, "Status") : message;
    }
}
