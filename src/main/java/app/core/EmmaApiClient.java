/*
 * Builds a Retrofit service for the EMMA API and sends operations through it. The constructor sets
 * up an OkHttp client with 30-second timeouts, a server-override interceptor, a body logger and a
 * network interceptor that adds the apiUser and apiKey headers. It then builds a Gson mapper with
 * an InAppResponseAdapter registered for InAppResponse and a fixed date pattern. sendOperation
 * enqueues the call asynchronously and routes the outcome to the OperationCallback.
 */
package app.core;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.InstanceCreator;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.internal.bind.TreeTypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;

import io.emma.android.net.EMMAApiService;
import io.emma.android.net.InAppResponseAdapter;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EmmaApiClient {

    public final EMMAApiService apiService;


    public EmmaApiClient(final Context context, final String baseUrl, final String apiUser, final String apiKey) {

        // Query Logger
        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Body logging is always enabled on the interceptor, but messages reach Logger
                // only while Logger.level is 2.
                if (message != null && Logger.level == 2)
                    Logger.log(message);
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(ServerOverride.INSTANCE)
                .addInterceptor(loggingInterceptor)
                .addNetworkInterceptor(new Interceptor() {
                    // As a network interceptor it runs after ServerOverride and the logger, so the
                    // logged request does not show the headers added here.
                    @Override public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request original = chain.request();

                        // Request customization: add request headers
                        Request.Builder requestBuilder = original.newBuilder()
                                .header("apiUser", apiUser) // Add API user key
                                .header("apiKey", apiKey) // Add API key
                                .method(original.method(), original.body());

                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                });

        Retrofit.Builder restBuilder = new Retrofit.Builder();

        // JSON mapper with the in-app response adapter registered for InAppResponse
        JsonMapperBuilder jsonBuilder = new JsonMapperBuilder();
        InAppResponseAdapter adapter = new InAppResponseAdapter();
        // The adapter also serves as an instance creator only if it implements InstanceCreator.
        if (adapter instanceof InstanceCreator)
            jsonBuilder.instanceCreators.put(InAppResponse.class, (InstanceCreator<?>) adapter);
        TypeToken<InAppResponse> typeKey = TypeToken.get(InAppResponse.class);
        List<TypeAdapterFactory> factories = jsonBuilder.factories;
        // InAppResponse is a plain class, so its raw and full types are equal and the chosen
        // factory also matches any parameterized form of that raw type.
        boolean matchRawType = typeKey.getRawType() == typeKey.getType();
        factories.add(matchRawType ? TreeTypeAdapter.newFactoryWithMatchRawType(typeKey, adapter) : TreeTypeAdapter.newFactory(typeKey, adapter));
        // The cast through Object lets the instanceof compile; if the adapter is a TypeAdapter it
        // is registered a second time as a direct factory.
        if ((Object) adapter instanceof TypeAdapter)
            jsonBuilder.factories.add(TypeAdapters.newFactory(typeKey, (TypeAdapter<InAppResponse>) (Object) adapter));
        // Dates in JSON are read and written in this pattern, down to seconds and with no time
        // zone.
        jsonBuilder.datePattern = "yyyy-MM-dd HH:mm:ss";
        Gson gson = jsonBuilder.create();

        GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);
        List<Converter.Factory> converterFactories = restBuilder.converterFactories();
        Checks.requireNonNull(converterFactory, "factory == null");
        converterFactories.add(converterFactory);
        restBuilder.baseUrl(baseUrl);
        restBuilder.client(client.build());
        // create builds an implementation of EMMAApiService from its annotations, using the client
        // and converter set up above.
        apiService = restBuilder.build().create(EMMAApiService.class);
    }

    /**
     * Sends an operation to the EMMA API
     */
    public synchronized void sendOperation(final OperationRequest request, final OperationCallback callback) {
        // synchronized only guards the enqueue; the callbacks run later, outside the lock.
        apiService.sendOperation(request).enqueue(new Callback<OperationResponse>() {
            @Override
            public void onFailure(Call<OperationResponse> call, Throwable t) {
                Logger.log("Error processing operation call");
                callback.onFailure(request, t);
            }

            @Override
            public void onResponse(Call<OperationResponse> call, retrofit2.Response<OperationResponse> result) {
                // Check error level http response
                if (result.body() != null && result.body().statusCode >= 500) {
                    callback.onFailure(request, null);
                    return;
                }

                callback.onSuccess(request, result.body());

            }
        });
    }

}
