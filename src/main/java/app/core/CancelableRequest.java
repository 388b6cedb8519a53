/*
 * Defines a request that can be cancelled and asked whether it was cancelled, plus a listener told
 * when loading starts, fails, or delivers a resource with its data source.
 */
package app.core;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;

public interface CancelableRequest {
    void cancel();

    boolean isCancelled();

    interface RequestListener {
        void onFailed(DigestUpdatable digestUpdatable, Exception e, Target<?> target, DataSource dataSource);

        void onResourceReady(DigestUpdatable digestUpdatable, Object obj, Target<?> target, DataSource dataSource, DigestUpdatable otherDigestUpdatable);

        void onStart();
    }
}
