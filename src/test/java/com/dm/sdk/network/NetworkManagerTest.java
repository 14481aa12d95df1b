/*
 * Drives NetworkManager against the local test server. A GET with no form returns the file body as
 * it is, and a POST with a form returns a body that the manager decrypts with the shared AES key.
 * A missing file ends in onError with the HTTP status. Results from both callbacks land in one
 * list, so their order shows which request answered.
 */
package com.dm.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dm.sdk.HostAppTest;
import com.dm.sdk.crypto.KeyProvider;
import com.dm.sdk.util.AesUtil;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkManagerTest extends HostAppTest {
    /**
     * The list is synchronized because the callbacks can run on another thread while the test
     * thread polls the list.
     */
    private final List<Object> results = Collections.synchronizedList(new ArrayList<>());

    private final RequestCallback callback = new RequestCallback() {
        @Override
        public void onError(int errorCode, String msg) {
            results.add(errorCode);
        }

        @Override
        public void onSuccess(Object object) {
            results.add(object);
        }
    };

    @Test
    public void getAndPostAnswersReachTheCallback() throws Exception {
        Files.write(new File(folder, "hello.txt").toPath(), "hello".getBytes("UTF-8"));
        NetworkManager.getInstance().request(server.url("hello.txt"), null, callback);
        assertTrue(waitFor(() -> !results.isEmpty()));
        assertEquals("hello", results.get(0));

        // The POST answer is written already encrypted with KeyProvider's key, so seeing the plain
        // text in results shows that the manager decrypted this answer.
        Files.write(new File(folder, "answer.txt").toPath(), AesUtil.encryptAes(KeyProvider.getKey(), "secret answer").getBytes("UTF-8"));
        Map<String, Object> form = new HashMap<>();
        form.put("name", "a b&c");
        NetworkManager.getInstance().request(server.url("answer.txt"), form, callback);
        assertTrue(waitFor(() -> results.size() == 2));
        assertEquals("secret answer", results.get(1).toString());
        // The form body is URL-encoded: the space becomes + and & becomes %26, so the value a b&c
        // arrives as one field.
        assertEquals("POST /answer.txt name=a+b%26c", server.requests.get(1));
    }

    @Test
    public void aNon200AnswerGivesOnErrorAndReport10017() throws Exception {
        NetworkManager.getInstance().request(server.url("missing.json"), null, callback);
        assertTrue(waitFor(() -> !results.isEmpty()));
        // onError receives the HTTP status itself, here the 404 the server sends for a missing
        // file.
        assertEquals(404, results.get(0));
        assertTrue(reported(10017));
    }
}
