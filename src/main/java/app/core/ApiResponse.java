package app.core;

import androidx.annotation.Keep;

/** Common envelope of the plain JSON endpoints: a status code and an optional message. */
@Keep
public class ApiResponse {
    public Integer status;
    public String message;
}
