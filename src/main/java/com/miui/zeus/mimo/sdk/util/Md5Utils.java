/*
 * Hashes strings or bytes with MD5 into 32 lowercase hex digits.
 */
package com.miui.zeus.mimo.sdk.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public final class Md5Utils {

    public static String md5(String str) {
        if (str == null) {
            str = "";
        }
        // Null hashes as the empty string; getBytes uses the platform charset.
        return md5(str.getBytes());
    }

    public static String md5(byte[] bytes) {
        String hex = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            // %032X zero-pads so leading zero bytes are kept; any failure returns the empty
            // string.
            hex = String.format("%1$032X", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
        }
        return hex.toLowerCase();
    }
}
