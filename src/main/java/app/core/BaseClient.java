package app.core;

import okhttp3.OkHttpClient;

/** The app's HTTP client base: OkHttp's client (the HTTP stack every client of this app uses). */
public class BaseClient extends OkHttpClient {
}
