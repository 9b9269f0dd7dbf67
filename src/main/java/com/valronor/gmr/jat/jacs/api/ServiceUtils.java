package com.valronor.gmr.jat.jacs.api;

import android.content.Context;
import android.util.Base64;

import com.valronor.gmr.jat.jacs.providers.JBSMSharedPreference;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class ServiceUtils {

    /**
     * AES-128 (ECB, PKCS#5 padding) of the UTF-8 text under the first 16 bytes of the key's SHA-256,
     * in Base64. Base64's DEFAULT flag ends the result with a line break, which callers trim.
     */
    public static String encryptString(String text, String key) {
        try {
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void saveAppTitle(Context context, String appTitle) {
        JBSMSharedPreference.INSTANCE.saveAppTitle(context, appTitle);
    }
}
