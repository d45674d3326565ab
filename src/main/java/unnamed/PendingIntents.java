/*
 * Builds an immutable PendingIntent that launches MainActivity when it is fired.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.yourcompany.sakina.MainActivity;

public final class PendingIntents {
    public static PendingIntent openApp(Context context) {
        // Apps targeting API 31 or higher must pass FLAG_IMMUTABLE or FLAG_MUTABLE here.
        return PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
    }
}
