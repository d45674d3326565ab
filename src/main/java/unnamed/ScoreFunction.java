/*
 * Maps any object to an int through its single matches method.
 */
package unnamed;

public interface ScoreFunction {
    int matches(Object obj);
}
