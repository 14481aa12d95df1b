/*
 * Supplies the key string that NetworkManager passes to AesUtil when decrypting POST responses.
 */
package com.dm.sdk.crypto;

public final class KeyProvider {

    public static String getKey() {
        byte[] keyBytes = "REPLACE_WITH_KEY".getBytes();

        return new String(keyBytes);
    }
}
