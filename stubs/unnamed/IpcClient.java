package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play-services messaging IPC service, which is not rebuilt: it records each
 * request and acknowledges it at once, as the service does when it takes one.
 */
public final class IpcClient {
    private static IpcClient instance;

    public int nextRequestId;
    public final List<IpcRequest> sent = new ArrayList<>();

    public static synchronized IpcClient getInstance(Context context) {
        if (instance == null) {
            instance = new IpcClient();
        }
        return instance;
    }

    public synchronized PendingTaskImpl send(IpcRequest request) {
        sent.add(request);
        return CommonUtils.completedTask(null);
    }
}
