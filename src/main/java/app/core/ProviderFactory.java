/*
 * Factory whose get builds a new DatabaseStore on each call from the context, name and version
 * that its three providers supply at that moment.
 */
package app.core;

import android.content.Context;

public final class ProviderFactory implements Factory {

    public final Provider<Context> contextProvider;
    public final Provider<String> nameProvider;
    public final Provider<Integer> versionProvider;

    public ProviderFactory(Provider<Context> contextProvider, Provider<String> nameProvider, Provider<Integer> versionProvider) {
        this.contextProvider = contextProvider;
        this.nameProvider = nameProvider;
        this.versionProvider = versionProvider;
    }

    @Override
    public Object get() {
        // The version provider must not return null, because intValue unboxes it.
        return new DatabaseStore(this.contextProvider.get(), this.nameProvider.get(), this.versionProvider.get().intValue());
    }
}
