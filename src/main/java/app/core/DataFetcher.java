/*
 * Declares a contract for loading a T, which can fail with IOException, plus a factory that builds
 * fetchers from a model.
 */
package app.core;

import java.io.IOException;

public interface DataFetcher<T> {
    T loadData() throws IOException;

    void cleanup();

    interface DataFetcherFactory<T> {
        Class<T> getDataClass();

        DataFetcher<T> build(T model);
    }
}
