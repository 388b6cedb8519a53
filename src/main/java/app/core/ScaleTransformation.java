package app.core;

import com.bumptech.glide.load.resource.bitmap.FitCenter;

/** The scale-only transformation of the shared image options: fits the image inside the target. */
public class ScaleTransformation extends FitCenter {
}
