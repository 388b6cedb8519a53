package app.core;

import okhttp3.OkHttpClient;

/**
 * Declares no members, so all of its behaviour comes from OkHttpClient.
 */
public class ClientBase extends OkHttpClient
{
}
