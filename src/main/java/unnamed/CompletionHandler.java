/*
 * A MediaPlayer completion listener that forwards to MainActivity.stopPlayer, holding the activity
 * for as long as the player keeps the listener.
 */
package unnamed;

import android.media.MediaPlayer;

import com.yourcompany.sakina.MainActivity;

/** Releases the activity's player once its sound has played to the end. */
public final class CompletionHandler implements MediaPlayer.OnCompletionListener {

    public final MainActivity activity;

    public CompletionHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.stopPlayer();
    }
}
