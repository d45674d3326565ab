/*
 * Immutable value: all four fields are final and set once, and the Bundle is stored by reference,
 * so later changes to it show through.
 */
package unnamed;

import android.os.Bundle;

/** One message to the messaging service: what names the operation, data its arguments. */
public final class IpcRequest {
    public final int id;
    public final int what;
    public final Bundle data;
    public final int flags;

    public IpcRequest(int id, int what, Bundle data, int flags) {
        this.id = id;
        this.what = what;
        this.data = data;
        this.flags = flags;
    }
}
