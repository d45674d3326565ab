/*
 * Holds one MessagingRpc reference, set once in the constructor.
 */
package unnamed;

public final class MessagingService {
    public final MessagingRpc rpc;

    public MessagingService(MessagingRpc rpc) {
        this.rpc = rpc;
    }
}
