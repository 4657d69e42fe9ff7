// Part of the stand-in for the app's backend (see StandInServer): one reply, written as the XML
// <BTRESP> that the app's ResponseParser reads, or as the {"BTRESP": {...}} JSON its Gson beans read.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Btresp {

    private final Map<String, Object> values = new LinkedHashMap<>();
    /** True when the request's session key was not the one the server issued last. */
    public boolean expired;

    public Btresp put(String key, Object value) {
        values.put(key, value == null ? "" : value);
        return this;
    }

    public Btresp status(int code, String message) {
        return put("STCODE", String.valueOf(code)).put("STMSG", message);
    }

    /** Adds one row: an element named tag whose children are the row's fields. */
    public Btresp row(String tag, Map<String, String> row) {
        @SuppressWarnings("unchecked")
        List<Map<String, String>> rows = (List<Map<String, String>>) values.computeIfAbsent(tag, k -> new ArrayList<Map<String, String>>());
        rows.add(row);
        return this;
    }

    public String xml() {
        StringBuilder xml = new StringBuilder("<BTRESP>");
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() instanceof List) {
                for (Object row : (List<?>) entry.getValue()) {
                    xml.append('<').append(entry.getKey()).append('>');
                    for (Map.Entry<?, ?> field : ((Map<?, ?>) row).entrySet()) {
                        element(xml, field.getKey().toString(), field.getValue());
                    }
                    xml.append("</").append(entry.getKey()).append('>');
                }
            } else {
                element(xml, entry.getKey(), entry.getValue());
            }
        }
        return xml.append("</BTRESP>").toString();
    }

    public String json() {
        JsonObject body = new JsonObject();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() instanceof List) {
                JsonArray rows = new JsonArray();
                for (Object row : (List<?>) entry.getValue()) {
                    JsonObject fields = new JsonObject();
                    ((Map<?, ?>) row).forEach((k, v) -> fields.addProperty(k.toString(), v == null ? "" : v.toString()));
                    rows.add(fields);
                }
                body.add(entry.getKey(), rows);
            } else {
                body.addProperty(entry.getKey(), entry.getValue().toString());
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("BTRESP", body);
        return reply.toString();
    }

    private static void element(StringBuilder xml, String name, Object value) {
        xml.append('<').append(name).append('>').append(escape(String.valueOf(value == null ? "" : value)))
                .append("</").append(name).append('>');
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
