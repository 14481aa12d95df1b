/*
 * Runs the SDK's network work as AsyncTasks on one shared cached thread pool: form-encoded GET and
 * POST requests, batches of bitmap downloads, and APK downloads to external storage. Each task
 * does its I/O in doInBackground and keeps its connection in a field. In onPostExecute, on the
 * main thread, it disconnects that connection from a new thread and reports to its callback. POST
 * responses are AES-decrypted with KeyProvider's key, while GET responses are returned as read.
 * Empty or null results become onError calls with a code, so callbacks receive either data or an
 * error.
 */
package com.dm.sdk.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dm.sdk.core.AdsConfig;
import com.dm.sdk.crypto.KeyProvider;
import com.dm.sdk.util.AesUtil;
import com.dm.sdk.util.Logger;
import com.dm.sdk.util.UrlUtil;
import com.dm.sdk.view.DomobProgressButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NetworkManager {

    /**
     * Shared by every task, so tasks run in parallel instead of through AsyncTask's default serial
     * executor; idle threads are reused and new ones are created as needed.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Built eagerly when the class loads, so getInstance needs no locking.
     */
    private static final NetworkManager instance = new NetworkManager();

    public static NetworkManager getInstance() {
        return instance;
    }

    /**
     * For POST it encodes the body with UrlUtil and writes it at once, and getOutputStream opens
     * the connection. For GET nothing is sent until getResponseCode is called. On any failure it
     * reports code 10013 and returns null, which RequestTask turns into error 10014.
     */
    private HttpURLConnection createConnection(String url, Map<String, Object> body, String method) {
        try {
            URL mUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2062.120 Safari/537.36");
            connection.setRequestProperty("Accept-Encoding", "identity");
            // Both timeouts are 10 seconds: one for connecting and one for each read wait.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Only POST writes a body, so the map that requestGet passes is never sent.
            if ("POST".equals(method)) {
                String data = UrlUtil.encodeParams(body);
                connection.setRequestProperty("Content-Length", String.valueOf(data.length()));
                PrintWriter writer = new PrintWriter(connection.getOutputStream());
                writer.write(data);
                writer.flush();
                writer.close();
            }
            return connection;
        } catch (Exception e) {
            Logger.reportEvent(String.format("HttpURLConnection create failed, info: %s", e.toString()), 10013, AdsConfig.getInstance().getSessionId(), 1);
            return null;
        }
    }

    /**
     * Disconnects only when called on the main thread, doing the disconnect on a new thread;
     * called from any other thread it does nothing. Each handleResult reaches it from
     * onPostExecute, which runs on the main thread.
     */
    private void disconnectAsync(final HttpURLConnection connection) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }).start();
        }
    }

    /**
     * The button must not be null, since DownloadTask calls setMaxProgress on it. Like every start
     * method here, this must run on the main thread, as AsyncTask requires for executeOnExecutor,
     * and it returns the running task.
     */
    public DownloadTask downloadFile(String url, DomobProgressButton button, DownloadListener listener) {
        DownloadTask task = new DownloadTask(listener, button);
        task.executeOnExecutor(executor, new String[]{url});
        return task;
    }

    /**
     * The whole URL list travels as the single task parameter, so one task fetches every image in
     * order.
     */
    public BitmapLoadTask loadBitmaps(List<String> url, RequestCallback callback) {
        BitmapLoadTask task = new BitmapLoadTask(callback);
        task.executeOnExecutor(executor, new List[]{url});
        return task;
    }

    /**
     * A GET with no callback, so the response is read and dropped. The type=get map only keeps the
     * body array non-null so that doRequest goes on.
     */
    public RequestTask requestGet(String url) {
        RequestTask task = new RequestTask(url, "GET", null);
        Map<String, Object> map = new HashMap<>();
        map.put("type", "get");
        task.executeOnExecutor(executor, new Map[]{map});
        return task;
    }

    /**
     * A null body selects GET and a non-null one selects POST; the body is still passed as the
     * single array element, so body[0] is null for GET.
     */
    public RequestTask request(String url, Map<String, Object> body, RequestCallback callback) {
        RequestTask task = new RequestTask(url, body == null ? "GET" : "POST", callback);
        task.executeOnExecutor(executor, new Map[]{body});
        return task;
    }

    /**
     * Downloads one URL into a new .apk file. The background thread writes the progress field, and
     * ProgressHandler copies it to the button on the thread that built the task.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {
        private DownloadListener callback;
        private HttpURLConnection connection;
        private int progress;
        private ProgressHandler progressHandler;

        private DownloadTask(DownloadListener callback, DomobProgressButton button) {
            this.callback = callback;

            // Progress values are percentages, so the button's range is 0 to 100.
            button.setMaxProgress(100);
            // The no-argument Handler binds to the Looper of the thread running this constructor,
            // where its button updates then run; it throws if that thread has no Looper.
            progressHandler = new ProgressHandler(button);
        }

        @Override
        protected String doInBackground(String... url) {
            return download(url);
        }

        protected String download(String... params) {
            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();

                // Any status other than 200 gives an empty path, which handleResult reports as
                // error 60200.
                if (connection.getResponseCode() == 200) {
                    String sdState = Environment.getExternalStorageState(); // 判断sd卡是否存在
                    // If external storage is not mounted, this branch is skipped and the method
                    // falls through to return an empty path.
                    if (sdState.equals(Environment.MEDIA_MOUNTED)) {
                        InputStream is = connection.getInputStream();

                        // 返回文件总长
                        int fileLength = connection.getContentLength();

                        // 下载的文件路径
                        String storagePath = Environment.getExternalStorageDirectory().getPath();
                        // mkdir below creates only this last folder, so the storage root must
                        // already exist.
                        String filePath = storagePath + "/domob";

                        // 创建文件夹
                        File dir = new File(filePath);
                        if (!dir.exists()) {
                            dir.mkdir();
                        }

                        // 写到本地
                        String timeStamp = System.currentTimeMillis() + "";
                        // The name is the current System.currentTimeMillis value plus .apk.
                        File apk = new File(dir, timeStamp + ".apk");
                        if (!apk.exists()) {
                            apk.createNewFile();
                        }

                        FileOutputStream fileOutputStream = new FileOutputStream(apk);

                        byte[] buffer = new byte[1024];
                        int length;
                        int readTotal = 0;
                        while ((length = is.read(buffer)) != -1) {
                            readTotal += length;
                            // Percentage of bytes so far: 512 of 2048 bytes gives (512 / 2048.0) *
                            // 100 = 25, and the float cast keeps the integer division from
                            // truncating to 0.
                            progress = (int) ((readTotal / (float) fileLength) * 100);
                            callback.onProgress(progress);
                            // Queues a button refresh 100 ms later for each chunk; the handler
                            // reads the progress field when the message runs, so it shows the
                            // latest value rather than this chunk's value.
                            progressHandler.sendEmptyMessageDelayed(1, 100);

                            if (length < 0) {
                                progressHandler.sendEmptyMessage(2);
                                break;
                            }
                            fileOutputStream.write(buffer, 0, length);
                        }

                        fileOutputStream.close();
                        is.close();
                        return apk.getPath();
                    }
                } else {
                    Logger.logDebugIfEnabled(String.format("http reuqest respond failed"));
                    return "";
                }
            } catch (Exception e) {
                Logger.logDebugIfEnabled(String.format("download video caused exception, info: %s", e.toString()));
                return "";
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String path) {
            handleResult(path);
        }

        /**
         * Runs on the main thread from onPostExecute; a non-empty path means the whole stream was
         * written to the file.
         */
        protected void handleResult(String path) {
            disconnectAsync(connection);
            if (callback == null) {
                Logger.logDebugIfEnabled("callback is null");
                return;
            }

            if (TextUtils.isEmpty(path)) {
                callback.onError(60200, "download bitmap failed");
                return;
            }

            callback.onSuccess(path);
        }

        /**
         * Message 1 copies the shared progress value into the button's bar and its percent label.
         */
        class ProgressHandler extends Handler {

            private DomobProgressButton button;

            public ProgressHandler(DomobProgressButton button) {
                if (button != null) {
                    this.button = button;
                }
            }

            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    button.setProgress(progress);
                    button.setText(progress + "%");
                }
            }
        }
    }

    /**
     * Downloads and decodes a list of images in order; one failed URL discards the whole batch.
     */
    public class BitmapLoadTask extends AsyncTask<List<String>, Void, List<Bitmap>> {
        private RequestCallback callback;
        private HttpURLConnection connection;

        private BitmapLoadTask(RequestCallback callback) {
            this.callback = callback;
        }

        @Override
        protected List<Bitmap> doInBackground(List<String>... url) {
            return loadImages(url);
        }

        protected List<Bitmap> loadImages(List<String>... url) {
            List<Bitmap> resultList = new ArrayList<>();
            try {
                // Only url[0] is read. Each iteration replaces the connection field, so
                // handleResult disconnects only the last connection.
                for (int i = 0; i < url[0].size(); i++) {
                    URL mUrl = new URL(url[0].get(i));
                    connection = (HttpURLConnection) mUrl.openConnection();
                    connection.setDoInput(true);
                    connection.connect();

                    if (connection.getResponseCode() == 200) {
                        InputStream inputStream = connection.getInputStream();
                        // decodeStream returns null for data it cannot decode, so the list can
                        // hold null entries.
                        resultList.add(BitmapFactory.decodeStream(inputStream));
                        inputStream.close();
                    } else {
                        Logger.logDebugIfEnabled(String.format("http reuqest respond failed"));
                        // A non-200 status for any URL returns null, dropping the images already
                        // decoded.
                        return null;
                    }
                }
            } catch (Exception e) {
                Logger.logDebugIfEnabled(String.format("download bitmap caused exception, info: %s", e.toString()));
                return null;
            }
            return resultList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmap) {
            handleResult(bitmap);
        }

        protected void handleResult(List<Bitmap> bitmap) {
            disconnectAsync(connection);
            if (callback == null) {
                Logger.logDebugIfEnabled("callback is null");
                return;
            }

            // A null result or an empty list, including the one from an empty URL list, becomes
            // error 60200.
            if (bitmap == null || bitmap.size() <= 0) {
                callback.onError(60200, "download bitmap failed");
                return;
            }

            callback.onSuccess(bitmap);
        }
    }

    /**
     * Performs one form request and keeps the status code and message for error reporting; the
     * method string decides whether a body is written and whether the reply is decrypted.
     */
    public class RequestTask extends AsyncTask<Map<String, Object>, Integer, String> {
        private String url;
        private String method;
        private RequestCallback callback;
        private HttpURLConnection connection;
        /**
         * Read on the background thread, so the main thread never touches the connection.
         */
        private int responseCode;
        private String responseMessage;

        private RequestTask(String url, String method, RequestCallback callback) {
            this.url = url;
            this.method = method;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Map<String, Object>... map) {
            return doRequest(map);
        }

        protected String doRequest(Map<String, Object>... body) {
            // Guards against a null varargs array; a null first element is still allowed and means
            // no body.
            if (body == null) {
                return "";
            }

            // body[0] is encoded only when the method is POST.
            connection = createConnection(this.url, body[0], method);
            if (connection != null) {
                try {
                    // For GET this call sends the request; for POST the body was already sent in
                    // createConnection.
                    responseCode = connection.getResponseCode();
                    responseMessage = connection.getResponseMessage();
                    if (responseCode == 200) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                        StringBuffer buffer = new StringBuffer();
                        String str;
                        // readLine drops line breaks, so a multi-line reply is joined into one
                        // string before decryption.
                        while ((str = reader.readLine()) != null) {
                            buffer.append(str);
                        }
                        reader.close();
                        connection.getInputStream().close();

                        if ("POST".equals(method)) {
                            // An empty decryption result returns "", which handleResult reports as
                            // an error carrying the 200 status.
                            String result = AesUtil.decryptAes(KeyProvider.getKey(), buffer.toString());
                            if (!TextUtils.isEmpty(result)) {
                                return result;
                            }
                            return "";
                        } else if ("GET".equals(method)) {
                            String result = buffer.toString();
                            if (!TextUtils.isEmpty(result)) {
                                return result;
                            }
                            return "";
                        } else {
                            return "";
                        }
                    } else {
                        // Non-200 replies return "" but keep the real code and message, which
                        // handleResult passes on, for example onError(404, the server's status
                        // text).
                        Logger.reportEvent(String.format("error response code"), 10017, AdsConfig.getInstance().getSessionId(), 1);
                        return "";
                    }
                } catch (IOException e) {
                    Logger.logDebug(String.format("request stream IOException, info: %s", e.toString()));
                    // Stream failures report code 50101, with the exception text as the message.
                    responseCode = 50101;
                    responseMessage = e.toString();
                    return "";
                } catch (Exception e) {
                    Logger.logDebug(String.format("request stream Exception, info: %s", e.toString()));
                    responseCode = 50101;
                    responseMessage = e.toString();
                    return "";
                }
            } else {
                Logger.logDebug("create request failed");
                // With no connection the field stays null, which handleResult maps to
                // onError(10014, ...).
                Logger.reportEvent(String.format("httpURLConnection is null"), 10014, AdsConfig.getInstance().getSessionId(), 1);
            }

            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        /**
         * Non-empty results go to onSuccess. Otherwise the error code shows what failed: 10014
         * when there was no connection, 50101 after a stream exception, or the HTTP status, such
         * as 200 when a POST reply decrypted to nothing.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            disconnectAsync(this.connection);
            if (this.callback == null) {
                Logger.logDebug("callback is null");
                return;
            }

            if (!TextUtils.isEmpty(result)) {
                callback.onSuccess(result);
            } else {
                if (this.connection == null) {
                    callback.onError(10014, "httpURLConnection is null");
                    return;
                }

                callback.onError(responseCode, responseMessage);
            }
        }
    }
}
