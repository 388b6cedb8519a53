/*
 * Retrofit interface for two tracking POSTs; each returned Call sends nothing until it is executed
 * or enqueued.
 */
package io.emma.android.net;

import app.core.OperationResponse;
import retrofit2.http.POST;
import retrofit2.Call;
import app.core.TrackEventRequest;
import retrofit2.http.Body;
import app.core.OperationRequest;

/**
 * Interface for making the operational requests simpler.
 */
public interface EMMAApiService {

    /**
     * A leading slash resolves from the host root, dropping any path in the base URL.
     */
    @POST("/ws/tracker")
    Call<OperationResponse> sendOperation(@Body OperationRequest operation);

    @POST("/ws/trackevent")
    Call<Object> trackEvent(@Body TrackEventRequest request);
}
