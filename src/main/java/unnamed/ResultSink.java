/*
 * Callback receiving a finished ResultBox; it has one method and returns nothing.
 */
package unnamed;

public interface ResultSink {
    void complete(ResultBox result);
}
