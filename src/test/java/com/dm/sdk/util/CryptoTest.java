/*
 * Pins the behaviour of the AES helper and the MD5 request signer. AES round-trips under the
 * shared key, encryption of the same text varies, and bad input gives an empty string instead of
 * an exception. signRequest hashes a fixed prefix followed by the parameters in key order.
 */
package com.dm.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dm.sdk.HostAppTest;
import com.dm.sdk.crypto.KeyProvider;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class CryptoTest extends HostAppTest {

    @Test
    public void aesRoundTripGivesTheExactText() {
        String cipher = AesUtil.encryptAes(KeyProvider.getKey(), "hello");
        assertEquals("hello", AesUtil.decryptAes(KeyProvider.getKey(), cipher));
        // Encrypting the same text twice must give different cipher texts, so callers cannot
        // compare cipher texts to detect equal messages.
        assertNotEquals(cipher, AesUtil.encryptAes(KeyProvider.getKey(), "hello"));
        // A short base64 input that is not a valid cipher text decrypts to an empty string instead
        // of throwing.
        assertEquals("", AesUtil.decryptAes(KeyProvider.getKey(), "c2hvcnQ="));
        // A key of the wrong length also yields an empty result.
        assertEquals("", AesUtil.encryptAes("short key", "hello"));
    }

    @Test
    public void md5AndTheRequestSign() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtil.md5("abc"));
        assertEquals("", SignUtil.md5(""));

        Map<String, Object> params = new HashMap<>();
        params.put("track_id", 2L);
        params.put("tms", 1L);
        params.put("sv", 30200);
        params.put("service", "ssp");
        params.put("search_id", 42L);
        params.put("posid", "9");
        params.put("data", "cipher");
        params.put("appid", "7");
        // After the prefix adsdk, the keys are joined in alphabetical order as key then value with
        // no separators, and the whole string is hashed. The map's own iteration order does not
        // matter.
        assertEquals(SignUtil.md5("adsdkappid7datacipherposid9search_id42servicesspsv30200tms1track_id2"),
                SignUtil.signRequest(params));
        // A null map gives an empty sign and reports 20007.
        assertEquals("", SignUtil.signRequest(null));
        assertTrue(reported(20007));
    }
}
