/*
 * AES-CBC with PKCS5 padding over UTF-8 text, keyed by the raw UTF-8 bytes of the key string;
 * decryptAes reverses encryptAes when given the same key. Both methods log and return an empty
 * string on any exception rather than throwing.
 */
package com.dm.sdk.util;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtil {
    // 输出为 IV 与密文拼接后的 Base64
    public static String encryptAes(String key, String value) {
        try {
            // The key string's byte length must be 16, 24 or 32 for AES; any other length makes
            // init throw, and the method returns "".
            byte[] raw = key.getBytes("UTF-8");
            byte[] valueBytes = value.getBytes("UTF-8");
            SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = generateIv();
            // A fresh random IV per call makes equal inputs encrypt differently.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(valueBytes);
            // Example: a 20-byte value pads to 32 ciphertext bytes, and the 16-byte IV in front
            // makes 48 bytes, encoded as 64 Base64 characters.
            byte[] values = new byte[encrypted.length + iv.length];
            System.arraycopy(iv, 0, values, 0, iv.length);
            System.arraycopy(encrypted, 0, values, iv.length, encrypted.length);
            // DEFAULT wraps long output with newlines.
            byte[] base64 = Base64.encode(values, Base64.DEFAULT);
            return new String(base64);
        } catch (Exception ex) {
            Logger.logDebug(String.format("aesencrypt failed, info: %s", ex.toString()));
            return "";
        }
    }

    /**
     * Returns 16 random bytes, the AES block size, or null if SecureRandom fails.
     */
    public static byte[] generateIv() {
        try {
            byte[] iv = new byte[16];
            SecureRandom rn = new SecureRandom();
            rn.nextBytes(iv);

            return iv;
        } catch (Exception ex) {
            Logger.logDebug(String.format("random failed, info: %s", ex.toString()));
            return null;
        }
    }

    // 输入的前 16 字节为 IV
    public static String decryptAes(String key, String value) {
        try {
            byte[] raw = key.getBytes("UTF-8");
            byte[] base64 = Base64.decode(value, Base64.DEFAULT);
            // Input that decodes to fewer than 16 bytes makes this size negative; the exception is
            // caught and "" is returned.
            byte[] encrypted = new byte[base64.length - 16];
            System.arraycopy(base64, 16, encrypted, 0, base64.length - 16);
            byte[] iv = new byte[16];
            System.arraycopy(base64, 0, iv, 0, 16);
            SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            // A wrong key or damaged data usually fails the padding check here, which also yields
            // "".
            byte[] decrypted = cipher.doFinal(encrypted);
            return new String(decrypted, "UTF-8");
        } catch (Exception ex) {
            Logger.logDebug(String.format("aesdecrpyt failed, info: %s", ex.toString()));
            return "";
        }
    }
}
