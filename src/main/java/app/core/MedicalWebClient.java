package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Loads the medical history screens' remote images through Glide, bound to the given context.
 */
public final class MedicalWebClient {
    public final RequestManager requestManager;

    public MedicalWebClient(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public static MedicalWebClient with(Context context) {
        return new MedicalWebClient(Glide.with(context));
    }

    /** Starts a load of the image at the given URL. */
    public RequestBuilder<Drawable> loadImage(String url) {
        return requestManager.load(url);
    }
}
