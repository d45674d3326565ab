package unnamed;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the media library's default renderers factory (renderers are not rebuilt): one
 * plain renderer per output it is given, in the order video, audio, text, metadata.
 */
public final class StandardRendererFactory implements RendererSetFactory {
    public StandardRendererFactory(Context context, int mode) {
    }

    @Override
    public MediaRenderer[] createHandlers(Handler handler, PlayerComponentListener videoListener, PlayerComponentListener audioListener, PlayerComponentListener textOutput, PlayerComponentListener metadataOutput) {
        return new MediaRenderer[] {
                new OutputRenderer(handler, videoListener),
                new OutputRenderer(handler, audioListener),
                new OutputRenderer(handler, textOutput),
                new OutputRenderer(handler, metadataOutput)
        };
    }

    /** Delivers its track's output to one listener on the given handler. */
    public static final class OutputRenderer implements MediaRenderer {
        public final Handler handler;
        public final PlayerComponentListener output;

        OutputRenderer(Handler handler, PlayerComponentListener output) {
            this.handler = handler;
            this.output = output;
        }
    }
}
