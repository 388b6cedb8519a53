package app.core;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The one setting that points the app's hosts at another server: with the system property
 * {@code app.server} set (for instance http://127.0.0.1:8080), every request of the app's HTTP clients
 * goes to that server with its path and query kept. Without it requests are unchanged.
 */
public class ServerOverride implements Interceptor {
    public static final String PROPERTY = "app.server";
    public static final ServerOverride INSTANCE = new ServerOverride();

    @Override
    public Response intercept(Chain chain) throws IOException {
        String server = System.getProperty(PROPERTY);
        if (server == null) return chain.proceed(chain.request());
        HttpUrl target = HttpUrl.get(server);
        HttpUrl url = chain.request().url().newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return chain.proceed(chain.request().newBuilder().url(url).build());
    }
}
