package app.core;

import com.bumptech.glide.request.RequestOptions;

/** Glide RequestOptions under the name AppImageContext uses for its default options. */
public class AppConfig extends RequestOptions {
}
