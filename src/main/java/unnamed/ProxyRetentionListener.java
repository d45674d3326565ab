/*
 * Success callback that ignores the task result and writes the retention flag given at
 * construction into the messaging preferences.
 */
package unnamed;

import android.content.Context;

/** Stores the proxy retention choice once the service has taken it. */
public final class ProxyRetentionListener implements SuccessListener {
    public final Context context;
    public final boolean retention;

    public ProxyRetentionListener(Context context, boolean retention) {
        this.context = context;
        this.retention = retention;
    }

    @Override
    public void deliverLocation(Object obj) {
        // apply makes the value visible in memory at once but writes it to disk asynchronously.
        CommonUtils.getMessagingPrefs(context).edit().putBoolean("proxy_retention", retention).apply();
    }
}
