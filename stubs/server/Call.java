// Part of the stand-in for the app's backend (see StandInServer): one decoded request.
package server;

import com.google.gson.JsonObject;

public final class Call {

    public final StandInServer server;
    public final Store store;
    public final String method;
    /** The decoded payload (sRequest, or the "<Method>Request" of a JSON post). */
    public final JsonObject fields;
    /** The JSON post itself (AuthenticationKey, Kyc1...), or null for SOAP calls. */
    public final JsonObject outer;
    /** From the SOAP header; null where the call has none. */
    public final String sessionKey;
    public final String memberId;

    Call(StandInServer server, String method, JsonObject fields, JsonObject outer, String sessionKey, String memberId) {
        this.server = server;
        this.store = server.store;
        this.method = method;
        this.fields = fields;
        this.outer = outer;
        this.sessionKey = sessionKey;
        this.memberId = memberId;
    }

    public String get(String field) {
        return Store.str(fields, field);
    }

    /** The agent the SOAP header names, or null. */
    public JsonObject agentOfHeader() {
        return store.find("agents", "MemberID", memberId);
    }

    /**
     * Starts the reply of a call made within a session: echoes the key the app sent as
     * OldSessionKey and, when it is the key the server issued last, rotates it. Otherwise the reply
     * says the session has expired (STCODE -2) and the handler stops.
     */
    public Btresp reply(JsonObject agent, String sentKey) {
        Btresp reply = new Btresp().put("RESPTYPE", method).put("OldSessionKey", sentKey);
        String fresh = rotate(agent, sentKey);
        if (fresh != null) {
            return reply.put("NewSessionKey", fresh);
        }
        reply.expired = true;
        return reply.put("NewSessionKey", sentKey).status(-2, EXPIRED);
    }

    public static final String EXPIRED = "Session Expired. Please Login Again.";

    /** Gives the agent a new session key when sentKey is the one issued last; returns it, or null. */
    public String rotate(JsonObject agent, String sentKey) {
        if (agent == null || sentKey == null || !sentKey.equals(Store.str(agent, "SessionKey"))) {
            return null;
        }
        String fresh = store.newKey();
        agent.addProperty("SessionKey", fresh);
        return fresh;
    }

    /** The reply of a call under the SOAP header's session. */
    public Btresp reply() {
        return reply(agentOfHeader(), sessionKey);
    }
}
