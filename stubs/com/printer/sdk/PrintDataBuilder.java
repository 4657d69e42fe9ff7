// Stand-in for the Bluetooth reader's printer SDK class com.printer.sdk.PrintDataBuilder (not served
// by any registry): collects the lines to print, each with its font byte, and builds them into the
// text the RD service's POSTAUTH print request carries (Base64 of "<font>|<text>" lines). A failed
// build returns null and leaves the reason in getErrorCode().
package com.printer.sdk;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class PrintDataBuilder {

    public static final int ERROR_NO_DATA = -8;
    public static final int ERROR_INVALID_PARAMETER = -10;
    public static final int ERROR_DATA_LIMIT = -13;
    public static final int ERROR_CHARACTER = -14;
    private static final int DATA_LIMIT = 8192;

    private StringBuilder lines;
    private int errorCode;

    /** lineMode has no effect here: every line goes out as added. */
    public PrintDataBuilder(boolean lineMode) {
        initialize();
    }

    /** Starts a new print: no lines, no error. */
    public void initialize() {
        lines = new StringBuilder();
        errorCode = 0;
    }

    public void addText(byte font, String text) {
        lines.append(font).append('|').append(text == null ? "" : text).append('\n');
    }

    /** The print data, or null (see getErrorCode) when there is nothing to print or it cannot be printed. */
    public String build(String apiKey, String key, String iv) {
        if (apiKey == null || apiKey.isEmpty() || key == null || iv == null) {
            errorCode = ERROR_INVALID_PARAMETER;
            return null;
        }
        if (lines.length() == 0) {
            errorCode = ERROR_NO_DATA;
            return null;
        }
        if (lines.length() > DATA_LIMIT) {
            errorCode = ERROR_DATA_LIMIT;
            return null;
        }
        for (int i = 0; i < lines.length(); i++) {
            char c = lines.charAt(i);
            if (c != '\n' && (c < 0x20 || c > 0x7e)) {
                errorCode = ERROR_CHARACTER;
                return null;
            }
        }
        errorCode = 0;
        return Base64.getEncoder().encodeToString(lines.toString().getBytes(StandardCharsets.US_ASCII));
    }

    public int getErrorCode() {
        return errorCode;
    }
}
