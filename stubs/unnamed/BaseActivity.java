package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Flutter engine's activity (the engine is a host, not rebuilt): on create it
 * starts the engine's messenger and lets the app register its channels on it.
 */
public abstract class BaseActivity extends Activity {

    /** The platform end; messenger.peer is the Dart end. */
    public EngineMessenger messenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new EngineMessenger();
        configureEngine(messenger);
    }

    /** Called once the engine's messenger is ready. */
    public abstract void configureEngine(Messenger messenger);
}
