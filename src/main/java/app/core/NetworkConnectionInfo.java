/*
 * Holds a connection's network type and mobile subtype as an immutable value. Equality and hashing
 * use only these two fields, so instances with the same pair act as the same key in hash-based
 * collections.
 */
package app.core;

import com.google.android.datatransport.cct.internal.NetworkConnectionInfo.Builder;
import com.google.android.datatransport.cct.internal.NetworkConnectionInfo.MobileSubtype;
import com.google.android.datatransport.cct.internal.NetworkConnectionInfo.NetworkType;

/**
 * Value class holding the network type and the mobile subtype of a connection.
 *
 */
public final class NetworkConnectionInfo extends NetworkInfo {
    public final NetworkType networkType;
    public final MobileSubtype mobileSubtype;

    public NetworkConnectionInfo(final NetworkType networkType, final MobileSubtype mobileSubtype, final Builder builder) {
        this.networkType = networkType;
        this.mobileSubtype = mobileSubtype;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof NetworkInfo) {
            NetworkConnectionInfo that = (NetworkConnectionInfo) o;
            // Each field matches when both sides are null or both are equal, so the same type with
            // null subtypes on both sides counts as equal.
            return ((this.networkType == null) ? (that.networkType == null) : this.networkType.equals(that.networkType))
                    && ((this.mobileSubtype == null) ? (that.mobileSubtype == null) : this.mobileSubtype.equals(that.mobileSubtype));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The field hashes are mixed by multiplying by 1000003 before each XOR, with null counting
        // as 0, so the order of the fields matters; with both fields null the result is 1000003
        // squared wrapped to int, -721379959.
        int h = 1;
        h *= 1000003;
        h ^= (this.networkType == null) ? 0 : this.networkType.hashCode();
        h *= 1000003;
        h ^= (this.mobileSubtype == null) ? 0 : this.mobileSubtype.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "NetworkConnectionInfo{"
                + "networkType=" + networkType
                + ", "
                + "mobileSubtype=" + mobileSubtype
                + "}";
    }
}
