/*
 * Parcelable carrier of one push, written by EmmaCore.handleMessage and rebuilt through CREATOR.
 * The Parcel constructor must read the same seven strings in the same order that writeToParcel
 * writes them. The target activity travels as its class name and is loaded back with
 * Class.forName.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/** A received push, parcelled into the notification that opens EMMAInternalPushActivity. */
public class InternalPushMessage implements Parcelable {
    public String id;
    public String message;
    public String productId;
    public String url;
    public String richPictureUrl;
    public String sound;
    /** The activity opened when the push is tapped. */
    public Class<?> targetActivity;

    public InternalPushMessage() {
    }

    protected InternalPushMessage(Parcel in) {
        // The read order mirrors writeToParcel exactly, so a new field has to go at the same
        // position in both.
        id = in.readString();
        message = in.readString();
        productId = in.readString();
        url = in.readString();
        richPictureUrl = in.readString();
        sound = in.readString();
        String target = in.readString();
        try {
            // A name that no longer resolves leaves the target null instead of throwing.
            targetActivity = target == null ? null : Class.forName(target);
        } catch (ClassNotFoundException e) {
            targetActivity = null;
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(message);
        out.writeString(productId);
        out.writeString(url);
        out.writeString(richPictureUrl);
        out.writeString(sound);
        // A Class cannot be parcelled, so its name is written; a null target stays null.
        out.writeString(targetActivity == null ? null : targetActivity.getName());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<InternalPushMessage> CREATOR = new Parcelable.Creator<InternalPushMessage>() {
        @Override
        public InternalPushMessage createFromParcel(Parcel in) {
            return new InternalPushMessage(in);
        }

        @Override
        public InternalPushMessage[] newArray(int size) {
            return new InternalPushMessage[size];
        }
    };
}
