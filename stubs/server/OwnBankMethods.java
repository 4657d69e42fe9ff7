// Part of the stand-in for the app's backend (see StandInServer): the agent's balances, the agent's
// own bank accounts (list, add, update, IFSC check against the store's bank branches) and the
// withdrawal of the AEPS wallet to one of those accounts.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class OwnBankMethods {

    private OwnBankMethods() {
    }

    static void register(StandInServer server) {
        Store store = server.store;

        // getBalance(mobile, pin, type): the agent's balances, as SessionStore reads them.
        server.register("GetBalance", call -> {
            JsonObject agent = call.agentOfHeader();
            Btresp reply = call.reply();
            if (reply.expired) {
                return reply.xml();
            }
            if (!Store.loginMatches(agent, call.get("emailId"), call.get("amountInRs"))) {
                return reply.status(1, "Invalid Mobile Number or SMS PIN.").xml();
            }
            return reply.status(0, "Success").put("BAL", Store.str(agent, "Balance"))
                    .put("DISC", Store.str(agent, "Discount")).put("AEPSWallet", Store.str(agent, "AEPSWallet")).xml();
        });

        // getMemberBankList(mobile, pin, "0", key): the agent's accounts as BANK rows, which the
        // app's SAX handler reads before the session keys.
        server.register("GetMemberBankList", call -> {
            JsonObject agent = call.agentOfHeader();
            if (!Store.loginMatches(agent, call.get("loginId"), call.get("didAuth"))) {
                return rowsReply(call, agent, 1, "Invalid Mobile Number or SMS PIN.", null);
            }
            Map<String, Map<String, String>> rows = new LinkedHashMap<>();
            for (JsonElement element : store.list("selfBanks")) {
                JsonObject account = element.getAsJsonObject();
                if (Store.str(account, "MemberID").equals(Store.str(agent, "MemberID"))) {
                    rows.put(Store.str(account, "AutoNo"), accountRow(store, account));
                }
            }
            return rows.isEmpty() ? rowsReply(call, agent, 1, "No Bank Account Found.", null)
                    : rowsReply(call, agent, 0, "Success", rows);
        });

        // getAllBanks(mobile, pin, "0"): the banks an account can be added for; the bank picker of the
        // Aadhaar services also reads each bank's IIN, logo address and the services it offers.
        server.register("GetAllBank", call -> {
            JsonObject agent = call.agentOfHeader();
            if (!Store.loginMatches(agent, call.get("loginId"), call.get("smspin"))) {
                return rowsReply(call, agent, 1, "Invalid Mobile Number or SMS PIN.", null);
            }
            Map<String, Map<String, String>> rows = new LinkedHashMap<>();
            for (JsonElement element : store.list("banks")) {
                JsonObject bank = element.getAsJsonObject();
                Map<String, String> row = new LinkedHashMap<>();
                row.put("AUTONO", Store.str(bank, "BankID"));
                row.put("BANKNAME", Store.str(bank, "BankName"));
                row.put("BankID", Store.str(bank, "BankID"));
                row.put("IIN", Store.str(bank, "IINNo"));
                row.put("LogoUrl", server.address("/BankLogo/" + Store.str(bank, "IINNo") + ".png"));
                row.put("IsInquiry", String.valueOf("1".equals(Store.str(bank, "IsInquiry"))));
                row.put("IsWithdraw", String.valueOf("1".equals(Store.str(bank, "IsWithdraw"))));
                row.put("IsDeposit", String.valueOf("1".equals(Store.str(bank, "IsDeposit"))));
                rows.put(Store.str(bank, "BankID"), row);
            }
            return rowsReply(call, agent, 0, "Success", rows);
        });

        // validateIfsc(mobile, pin, ifsc, bankId, branch): the branch of a known IFSC of that bank.
        server.register("ValidateIFSC", call -> {
            JsonObject agent = call.agentOfHeader();
            Btresp reply = call.reply();
            if (reply.expired) {
                return reply.xml();
            }
            if (!Store.loginMatches(agent, call.get("loginId"), call.get("smspin"))) {
                return reply.status(1, "Invalid Mobile Number or SMS PIN.").xml();
            }
            String refusal = ifscRefusal(store, call.get("ifscCode"), call.get("ifscNo"));
            if (refusal != null) {
                return reply.status(1, refusal).xml();
            }
            JsonObject branch = store.find("bankBranches", "IFSCCode", call.get("ifscCode").toUpperCase(Locale.US));
            return reply.status(0, "Valid IFSC Code.").put("BRANCHNAME", Store.str(branch, "BranchName")).xml();
        });

        // addSelfBankWithDetails / addSelfBank(mobile, pin, bankId, holder, ifsc, key, device id,
        // branch, [AutoNo,] account no): adds an account, or updates the agent's account AutoNo.
        server.register("AddSelfBank", call -> {
            JsonObject agent = call.agentOfHeader();
            Btresp reply = call.reply();
            if (reply.expired) {
                return reply.xml();
            }
            if (!Store.loginMatches(agent, call.get("loginId"), call.get("smspin"))) {
                return reply.status(1, "Invalid Mobile Number or SMS PIN.").xml();
            }
            String bankId = call.get("customerNo");
            String accountNo = call.get("bankActNo").trim();
            String ifsc = call.get("verificationCode").toUpperCase(Locale.US);
            if (store.find("banks", "BankID", bankId) == null) {
                return reply.status(1, "Select Bank.").xml();
            }
            String refusal = ifscRefusal(store, ifsc, bankId);
            if (refusal != null) {
                return reply.status(1, refusal).xml();
            }
            if (!accountNo.matches("[0-9]{9,18}")) {
                return reply.status(1, "Invalid Account No.").xml();
            }
            if (call.get("customerName").trim().isEmpty()) {
                return reply.status(1, "Enter Account Holder Name.").xml();
            }
            String autoNo = call.get("newVerifyCode");
            JsonObject account;
            if (autoNo.isEmpty()) {
                account = new JsonObject();
                account.addProperty("MemberID", Store.str(agent, "MemberID"));
                account.addProperty("AutoNo", String.valueOf(store.next("selfBank")));
                store.list("selfBanks").add(account);
            } else {
                account = ownAccount(store, agent, autoNo);
                if (account == null) {
                    return reply.status(1, "Bank Account Not Found.").xml();
                }
            }
            account.addProperty("BankID", bankId);
            account.addProperty("AccountNo", accountNo);
            account.addProperty("IFSCCode", ifsc);
            account.addProperty("BranchName", call.get("address").trim());
            account.addProperty("AccountHolderName", call.get("customerName").trim());
            return reply.status(0, autoNo.isEmpty() ? "Bank Account Added Successfully." : "Bank Account Updated Successfully.").xml();
        });

        // requestNeft(mobile, pin, device id, member no, amount, bank, branch, account no, IFSC,
        // AutoNo, remarks, key): moves the amount from the AEPS wallet to the agent's account.
        server.register("NeftRequest", call -> {
            JsonObject agent = call.agentOfHeader();
            Btresp reply = call.reply();
            if (reply.expired) {
                return reply.xml();
            }
            if (!Store.loginMatches(agent, call.get("loginId"), call.get("smspin"))) {
                return reply.status(1, "Invalid Mobile Number or SMS PIN.").put("ErrorCode", "1").xml();
            }
            JsonObject account = ownAccount(store, agent, call.get("ifscNo"));
            if (account == null) {
                return reply.status(1, "Bank Account Not Found.").put("ErrorCode", "1").xml();
            }
            double amount;
            try {
                amount = Double.parseDouble(call.get("bankCode"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            double wallet = Double.parseDouble(Store.str(agent, "AEPSWallet"));
            if (amount <= 0) {
                return reply.status(1, "Invalid Amount.").put("ErrorCode", "1").xml();
            }
            if (amount > wallet) {
                return reply.status(1, "Insufficient AEPS Wallet Balance.").put("ErrorCode", "1").xml();
            }
            String balance = money(wallet - amount);
            agent.addProperty("AEPSWallet", balance);
            String trnRefNo = "NEFT" + store.next("neft");
            JsonObject request = new JsonObject();
            request.addProperty("TrnRefNo", trnRefNo);
            request.addProperty("MemberID", Store.str(agent, "MemberID"));
            request.addProperty("AutoNo", Store.str(account, "AutoNo"));
            request.addProperty("Amount", money(amount));
            request.addProperty("Remarks", call.get("customerMobNo"));
            request.addProperty("Date", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date()));
            request.addProperty("Status", "Success");
            store.list("neftRequests").add(request);
            return reply.status(0, "Rs. " + money(amount) + " sent to A/c " + Store.str(account, "AccountNo")
                    + ". AEPS wallet balance Rs. " + balance + ".").put("ErrorCode", "0").put("TrnRefNo", trnRefNo).xml();
        });
    }

    /** Why an IFSC is refused for a bank ("0" or "" = any bank), or null when it is a known branch of it. */
    private static String ifscRefusal(Store store, String ifsc, String bankId) {
        JsonObject branch = store.find("bankBranches", "IFSCCode", ifsc.toUpperCase(Locale.US));
        if (branch == null) {
            return "Invalid IFSC Code.";
        }
        if (!bankId.isEmpty() && !bankId.equals("0") && !bankId.equals(Store.str(branch, "BankID"))) {
            return "IFSC Code does not belong to the selected bank.";
        }
        return null;
    }

    private static JsonObject ownAccount(Store store, JsonObject agent, String autoNo) {
        for (JsonElement element : store.list("selfBanks")) {
            JsonObject account = element.getAsJsonObject();
            if (Store.str(account, "AutoNo").equals(autoNo) && Store.str(account, "MemberID").equals(Store.str(agent, "MemberID"))) {
                return account;
            }
        }
        return null;
    }

    private static Map<String, String> accountRow(Store store, JsonObject account) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("AUTONO", Store.str(account, "AutoNo"));
        row.put("BANKNAME", Store.str(store.find("banks", "BankID", Store.str(account, "BankID")), "BankName"));
        row.put("BranchName", Store.str(account, "BranchName"));
        row.put("AccountNo", Store.str(account, "AccountNo"));
        row.put("IFSCCode", Store.str(account, "IFSCCode"));
        row.put("BankID", Store.str(account, "BankID"));
        row.put("AccountHolderName", Store.str(account, "AccountHolderName"));
        return row;
    }

    /**
     * A reply with BANK rows: status first, then the rows, then the session keys (the app's
     * MemberBankListSAXXMLHandler sets the keys on the last row, so they must follow the rows).
     */
    private static String rowsReply(Call call, JsonObject agent, int code, String message, Map<String, Map<String, String>> rows) {
        Btresp reply = new Btresp().put("RESPTYPE", call.method);
        String fresh = call.rotate(agent, call.sessionKey);
        if (fresh == null) {
            reply.status(-2, Call.EXPIRED);
        } else {
            reply.status(code, message);
            if (rows != null) {
                rows.values().forEach(row -> reply.row("BANK", row));
            }
        }
        return reply.put("OldSessionKey", call.sessionKey).put("NewSessionKey", fresh == null ? call.sessionKey : fresh).xml();
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
