package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's HTTP client for the plain JSON endpoints (send/check verification code, user data,
 * setup, session token). A request is a GET of an absolute URL that already holds its query; the
 * map's entries (apiKey, sessionToken) travel as headers. The callback runs on the main thread
 * with the error (null when the server answered), the HTTP status (0 without an answer) and the
 * body text.
 */
public final class ApiClient {

    /** Result of a request. */
    public interface ResultCallback {
        void onResult(Exception error, int statusCode, Object response);
    }

    private static ApiClient instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(ServerOverride.INSTANCE)
            .build();

    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private ApiClient() {
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void get(String url, TreeMap<String, String> headers, ResultCallback callback) {
        request(url, headers, callback);
    }

    public void request(String url, TreeMap<String, String> headers, final ResultCallback callback) {
        final Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getValue() != null) {
                        builder.header(header.getKey(), header.getValue());
                    }
                }
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            mainThread.post(() -> callback.onResult(e, 0, null));
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainThread.post(() -> callback.onResult(e, 0, null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int status = response.code();
                String text = null;
                Exception error = null;
                try (ResponseBody body = response.body()) {
                    text = body != null ? body.string() : null;
                } catch (IOException e) {
                    error = e;
                }
                final String result = text;
                final Exception failure = error;
                mainThread.post(() -> callback.onResult(failure, status, result));
            }
        });
    }
}
