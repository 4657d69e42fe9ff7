// Part of the stand-in for the app's backend (see StandInServer): what the bank's confirmation of a
// cash withdrawal or a cash deposit does (TransactionMethods registers and confirms every Aadhaar
// transaction; this adds the two services to its tables). Money moves between the customer's
// account (customers[].Balance) and the agent:
//   withdrawal (ServiceType 3, codes "3" / "10"): the agent pays the customer cash, the customer's
//     account is debited and the agent's AEPS wallet credited; refused when the account holds less;
//   deposit (ServiceType 2, code "2" from Activity_DepositMoney): the agent takes the customer's
//     cash, the agent's balance is debited and the customer's account credited; refused when the
//     agent's balance holds less.
package server;

import com.google.gson.JsonObject;

import java.util.Locale;

final class WithdrawMethods {

    private WithdrawMethods() {
    }

    static void register(StandInServer server) {
        TransactionMethods.SERVICE_CODES.put("2", 2);
        TransactionMethods.SERVICES.put(3, (store, agent, customer, amount) -> {
            double balance = Double.parseDouble(Store.str(customer, "Balance"));
            if (amount > balance) {
                return "Insufficient Funds: the account balance is Rs. " + money(balance) + ".";
            }
            customer.addProperty("Balance", money(balance - amount));
            add(agent, "AEPSWallet", amount);
            return null;
        });
        TransactionMethods.SERVICES.put(2, (store, agent, customer, amount) -> {
            double agentBalance = Double.parseDouble(Store.str(agent, "Balance"));
            if (amount > agentBalance) {
                return "Insufficient agent balance for this deposit.";
            }
            agent.addProperty("Balance", money(agentBalance - amount));
            add(customer, "Balance", amount);
            return null;
        });
    }

    private static void add(JsonObject object, String field, double amount) {
        object.addProperty(field, money(Double.parseDouble(Store.str(object, field)) + amount));
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
