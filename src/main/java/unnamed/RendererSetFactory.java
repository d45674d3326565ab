/*
 * Builds the renderer array, receiving the Handler and one listener for each output kind.
 */
package unnamed;

import android.os.Handler;

public interface RendererSetFactory {
    MediaRenderer[] createHandlers(Handler handler, PlayerComponentListener videoListener, PlayerComponentListener audioListener, PlayerComponentListener textOutput, PlayerComponentListener metadataOutput);
}
