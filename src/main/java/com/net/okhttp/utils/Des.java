/*
 * Decrypts reply text that arrives as Base64 of DES-encrypted UTF-8, using a fixed key built into
 * the class.
 */
package com.net.okhttp.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The server sends the "data" of a POST reply as Base64 of DES (ECB, PKCS5 padding) over the
 * UTF-8 text, with the key below.
 */
public class Des {
    private static final String KEY = "lija2017";

    public static String decode(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec uses the first eight bytes of the key bytes.
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
        // Bad Base64, padding or key errors are thrown to the caller, not handled here.
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
    }
}
