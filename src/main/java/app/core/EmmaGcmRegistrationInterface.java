package app.core;

/** An activity that wants the push token once it is registered. */
public interface EmmaGcmRegistrationInterface {
    void onPushTokenRegistered(String token);
}
