// Part of the stand-in for the app's backend (see StandInServer): the in-memory store, loaded from a
// small JSON data file (agents, banks, customers); transactions and the rest are added as calls come.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class Store {

    private final JsonObject root;
    private final Map<String, String> otps = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String lastOtp;

    Store(Path data) throws IOException {
        root = JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public synchronized JsonArray list(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** The first object of the list whose field equals value, or null. */
    public synchronized JsonObject find(String list, String field, String value) {
        for (JsonElement element : list(list)) {
            if (value != null && value.equals(str(element.getAsJsonObject(), field))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    public static String str(JsonObject object, String field) {
        return object == null || !object.has(field) || object.get(field).isJsonNull() ? "" : object.get(field).getAsString();
    }

    /** True when the mobile number and SMS PIN sent are the agent's own. */
    public static boolean loginMatches(JsonObject agent, String mobile, String pin) {
        return agent != null && str(agent, "MobileNo").equals(mobile) && str(agent, "SmsPin").equals(pin);
    }

    /** The next number of a counter, starting after the data file's value (or 1000). */
    public synchronized long next(String counter) {
        JsonObject counters = root.has("counters") ? root.getAsJsonObject("counters") : new JsonObject();
        root.add("counters", counters);
        long value = (counters.has(counter) ? counters.get(counter).getAsLong() : 1000) + 1;
        counters.addProperty(counter, value);
        return value;
    }

    /** A fresh session (freshness) key. */
    public String newKey() {
        byte[] bytes = new byte[15];
        random.nextBytes(bytes);
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** Issues a six-digit OTP for a mobile number and purpose; it is printed as an SMS would be sent. */
    public synchronized String issueOtp(String mobile, String purpose) {
        String otp = String.valueOf(100000 + random.nextInt(900000));
        otps.put(mobile + "/" + purpose, otp);
        lastOtp = otp;
        System.out.println("[stand-in server] OTP for " + mobile + " (" + purpose + "): " + otp);
        return otp;
    }

    /** True when otp is the one issued for this mobile and purpose; a matched OTP is used up. */
    public synchronized boolean checkOtp(String mobile, String purpose, String otp) {
        String key = mobile + "/" + purpose;
        if (otp != null && otp.equals(otps.get(key))) {
            otps.remove(key);
            return true;
        }
        return false;
    }

    /** The OTP issued last (what the SMS would have said). */
    public synchronized String lastOtp() {
        return lastOtp;
    }
}
