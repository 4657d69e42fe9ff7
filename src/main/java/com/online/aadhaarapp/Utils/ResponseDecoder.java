package com.online.aadhaarapp.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The payload cipher shared with the server: AES/CBC/PKCS5Padding with the key and IV of
 * AppConstants, carried as Base64 text without line breaks. Replies beginning with "Error:" are
 * sent plain and must not be passed here.
 */
public class ResponseDecoder {

    public static String encode(String text) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns null when the text is not a payload of this cipher. */
    public static String decode(String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AppConstants.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AppConstants.AES_IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
