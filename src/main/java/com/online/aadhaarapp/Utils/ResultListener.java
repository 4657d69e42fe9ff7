package com.online.aadhaarapp.Utils;

import java.util.HashMap;

/**
 * Receives the outcome of a SessionStore balance fetch. success is false only when the request
 * itself failed; response is the parsed reply (STCODE, STMSG, BAL, AEPSWallet, OldSessionKey,
 * NewSessionKey) and may be null.
 */
public interface ResultListener {

    void onBalanceResult(boolean success, HashMap<String, String> response);
}
