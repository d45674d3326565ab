/*
 * Single-method callback; implementations receive one boolean for each key event reported.
 */
package unnamed;

/** Learns whether the Dart side handled a key event. */
public interface KeyEventReply {
    void onHandled(boolean handled);
}
