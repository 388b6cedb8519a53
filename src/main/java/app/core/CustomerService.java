/*
 * Keeps the CustomerApi endpoint in a public field for callers, while the DoctorHelper argument is
 * accepted but not stored.
 */
package app.core;

import com.seldano.chat.data.webservices.endpoints.CustomerApi;

import org.jetbrains.annotations.NotNull;

public final class CustomerService {
    public final CustomerApi api;

    public CustomerService(@NotNull CustomerApi api, @NotNull DoctorHelper doctorHelper) {
        this.api = api;
    }
}
