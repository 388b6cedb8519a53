package io.emma.android.net;

import app.core.OperationResponse;
import app.core.GetRequest;
import app.core.Call;
import app.core.TrackEventRequest;
import app.core.Body;
import app.core.OperationRequest;

/**
 * Interface for making the operational requests simpler.
 */
public interface EMMAApiService {

    /**
     * The operation object is sent as the request body.
     */
    @GetRequest("/ws/tracker")
    Call<OperationResponse> sendOperation(@Body OperationRequest operation);

    /**
     * The response body is untyped, so callers get a plain Object.
     */
    @GetRequest("/ws/trackevent")
    Call<Object> trackEvent(TrackEventRequest request);
}
