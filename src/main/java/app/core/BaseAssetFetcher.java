package app.core;

import android.content.res.AssetManager;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.DataFetcher.DataCallback;

import java.io.IOException;

/**
 * A base DataFetcher class for loading different types of data (T) out of an AssetManager.
 */
public abstract class BaseAssetFetcher<T> implements DataFetcher<T> {
  public final AssetManager assetManager;
  public final String assetPath;
  public T data;

  public BaseAssetFetcher(AssetManager assetManager, String assetPath) {
    this.assetManager = assetManager;
    this.assetPath = assetPath;
  }

  @Override
  public void loadData(Priority priority, DataCallback<? super T> callback) {
    try {
      // Kept in a field so cleanup can close it later.
      data = loadResource(assetManager, assetPath);
    } catch (IOException e) {
      // Returning here ensures each load reports exactly one outcome, either failure or data.
      callback.onLoadFailed(e);
      return;
    }
    callback.onDataReady(data);
  }

  @Override
  public void cleanup() {
    // Nothing to close before a load has succeeded.
    if (data == null) {
      return;
    }
    try {
      // Close errors are swallowed so cleanup never throws.
      close(data);
    } catch (IOException e) {
      // Ignored.
    }
  }

  /**
   * loadData finishes synchronously, so there is no pending work to stop.
   */
  @Override
  public void cancel() {
    // Do nothing.
  }

  @Override
  public DataSource getDataSource() {
    return DataSource.LOCAL;
  }

  /**
   * Load and return the appropriate data (T) out of the AssetManager.
   */
  public abstract T loadResource(AssetManager assetManager, String path) throws IOException;

  /**
   * Close and clean up open resources.
   */
  public abstract void close(T data) throws IOException;
}
