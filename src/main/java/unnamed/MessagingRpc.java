/*
 * Bundles a Context with a Metadata helper built from that same Context. Metadata asks the
 * PackageManager about the Play services package and reports its version code.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public final class MessagingRpc {
    public final Context context;
    public final Metadata metadata;

    public MessagingRpc(Context context) {
        this.context = context;
        this.metadata = new Metadata(context);
    }

    /** Facts about the installed Play services. */
    public static final class Metadata {
        public final Context context;

        public Metadata(Context context) {
            this.context = context;
        }

        /** The Play-services version code, or -1 when it is not installed. */
        public int getServiceVersion() {
            try {
                // Flag 0 requests only basic PackageInfo; versionCode is deprecated since API 28
                // but still returns the int code.
                return context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package maps to -1, so callers test for a negative value instead of
                // catching an exception.
                return -1;
            }
        }
    }
}
