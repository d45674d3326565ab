/*
 * Holds one Context reference set at construction, and nothing else.
 */
package unnamed;

import android.content.Context;

public final class RendererOptions {
    public final Context context;

    public RendererOptions(Context context) {
        this.context = context;
    }
}
