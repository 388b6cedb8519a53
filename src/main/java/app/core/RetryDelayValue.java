package app.core;

/** The RetryDelayResponse that parse() builds: the wait before the next request, in ms. */
final class RetryDelayValue extends RetryDelayResponse {
    public final long nextRequestWaitMillis;

    RetryDelayValue(long nextRequestWaitMillis) {
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    @Override
    public String toString() {
        return "RetryDelayResponse{nextRequestWaitMillis=" + nextRequestWaitMillis + "}";
    }
}
