/*
 * Nothing is queued or caught, so a command's exception reaches the caller of execute.
 */
package unnamed;

import java.util.concurrent.Executor;

/** Runs each command on the calling thread. */
public class DirectExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
