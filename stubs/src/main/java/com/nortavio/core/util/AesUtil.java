// Stand-in for the maker's core library, which can't be had: only the members this project calls.
package com.nortavio.core.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtil {

    /**
     * Decrypts Base64 cipher text made with AES/ECB and PKCS#5/#7 padding, keyed by the key's UTF-8 bytes.
     */
    public static String decryptByEcbPkcs7(String cipherText, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("AES decryption failed", e);
        }
    }
}
