/*
 * Unit tests for media helpers reached through CallbackHandler and CommonUtils. apply() folds
 * decoder counters, failures and load errors into a MetricsCollector, or forwards player changes
 * to a PlayerListener. matches() and scaleIndex() cover codec support and index scaling. The
 * remaining tests check renderer creation, MPEG audio frame sizes, and AAC AudioSpecificConfig
 * parsing from bit strings.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MediaTest {
    @Test
    public void applyUpdatesCollectorAndForwardsToListener() {
        MetricsCollector c = new MetricsCollector();
        // Mode 7 adds the stats to the running totals: dropped 2 + 1 = 3 and played 30 + 10 = 40.
        new CallbackHandler(null, new DecoderStats(2, 30), 7).apply(c);
        new CallbackHandler(null, new DecoderStats(1, 10), 7).apply(c);
        PlaybackFailure failure = new PlaybackFailure("decoder");
        new CallbackHandler(null, failure, 8).apply(c);
        // The five-argument form carries LoadData whose type 4 ends up as ioErrorType.
        new CallbackHandler(null, null, new LoadData(4), null, false).apply(c);
        assertEquals(Arrays.asList(3, 40, failure, 4),
                Arrays.asList(c.droppedFrames, c.playedFrames, c.pendingFailure, c.ioErrorType));

        List<Object> seen = new ArrayList<>();
        PlayerListener listener = new PlayerListener() {
            public void onMetadataChanged(MetadataInfo m) { seen.add(m); }
            public void onAudioSettingsChanged(AudioSettings s) { seen.add(s); }
            public void onDeviceDetailsChanged(DeviceDetails d) { seen.add(d); }
            public void onCommandsChanged(CommandSet s) { seen.add(s); }
            public void onCuesChanged(List cues) { seen.add(cues); }
        };
        PlayerComponentListener.Player player = new PlayerComponentListener.Player();
        player.metadata = new MetadataInfo();
        List<Object> payloads = Arrays.asList(new MetadataInfo(), new AudioSettings(), new DeviceDetails(),
                new PlayerComponentListener(player), new CommandSet(), Arrays.asList("cue"));
        for (int i = 0; i < payloads.size(); i++) {
            // Modes 13 to 18 each call one listener method with their payload, in the order the
            // payload list shows.
            new CallbackHandler(null, payloads.get(i), 13 + i).apply(listener);
        }
        List<Object> expected = new ArrayList<>(payloads);
        // Mode 16's payload is a PlayerComponentListener, and the listener receives that player's
        // metadata instead of the payload.
        expected.set(3, player.metadata);
        assertEquals(expected, seen);
    }

    private static int match(String mime, String codecs, CodecDescription codec) {
        // Mode 0 wraps the track format; the result is 1 when the codec can decode it and 0
        // otherwise, per the checks below.
        return new CallbackHandler(0, new TrackFormat(mime, codecs)).matches(codec);
    }

    @Test
    public void matchesOwnOrAlternativeMimeTypeAndScalesIndex() {
        CodecDescription hevc = new CodecDescription("video/hevc", "hvc1", "dvhe");
        CodecDescription avc = new CodecDescription("video/avc", "dvav");
        // Own type supported / not supported, Dolby Vision 8 and 9 via HEVC and AVC, profile 5 has
        // no alternative, another type.
        assertArrayEquals(new int[] {1, 0, 1, 1, 0, 0}, new int[] {
                match("video/hevc", "hvc1.1.6.L93", hevc), match("video/hevc", "hev1.1.6", hevc),
                match("video/dolby-vision", "dvhe.08.07", hevc), match("video/dolby-vision", "dvav.09.05", avc),
                match("video/dolby-vision", "dvhe.05.06", hevc), match("video/av01", "hvc1", hevc)});

        CallbackHandler seek = new CallbackHandler(0, new StreamInfo(44100, 100000));
        // 500000 maps to 500000 × 44100 / 1000000 = 22050; larger results clamp to 99999, one
        // below the 100000 count, and negative input clamps to 0.
        assertArrayEquals(new long[] {22050, 99999, 0},
                new long[] {seek.scaleIndex(500000), seek.scaleIndex(10000000), seek.scaleIndex(-5)});
    }

    @Test
    public void createHandlersAppendsExtraRendererLast() {
        RendererOptions options = new RendererOptions(null);
        PlayerComponentListener out = new PlayerComponentListener(null);
        // Four renderers come from the outputs passed in, and the extra renderer holding the
        // options is always fifth.
        MediaRenderer[] renderers = new CallbackHandler(0, options).createHandlers(null, out, out, out, out);
        assertEquals(5, renderers.length);
        assertSame(options, ((ExtraRenderer) renderers[4]).options);
    }

    @Test
    public void computeFrameSize() {
        // MPEG-1 layers I, II, III (and padded), MPEG-2 layers I and III, MPEG-2.5 layer II.
        assertArrayEquals(new int[] {384, 768, 417, 418, 512, 208, 768}, new int[] {
                CommonUtils.computeFrameSize(0xFFFEC400), CommonUtils.computeFrameSize(0xFFFCC400),
                CommonUtils.computeFrameSize(0xFFFB9000), CommonUtils.computeFrameSize(0xFFFB9200),
                CommonUtils.computeFrameSize(0xFFF6E400), CommonUtils.computeFrameSize(0xFFF28000),
                CommonUtils.computeFrameSize(0xFFE48400)});
        // No sync, reserved version, reserved layer, free and bad bitrate, reserved sample rate.
        for (int header : new int[] {0x7FFB9000, 0xFFEA9000, 0xFFF99000, 0xFFFB0000, 0xFFFBF000, 0xFFFB9C00}) {
            // Each invalid header yields -1 rather than a frame size.
            assertEquals(-1, CommonUtils.computeFrameSize(header));
        }
    }

    /**
     * Takes a string of '0' and '1' with spaces ignored and packs it most significant bit first,
     * zero-padding the last byte; "101" becomes one byte 1010 0000.
     */
    private static BitReader bits(String s) {
        s = s.replace(" ", "");
        byte[] data = new byte[(s.length() + 7) / 8];
        for (int i = 0; i < s.length(); i++) {
            data[i / 8] |= (s.charAt(i) - '0') << (7 - i % 8);
        }
        return new BitReader(data);
    }

    private static String config(String s, boolean parse) throws MediaParseException {
        AacConfig c = CommonUtils.parseAudioSpecificConfig(bits(s), parse);
        // The parsed config is reduced to rate, codec string and channel count so cases compare as
        // one string.
        return c.sampleRate + " " + c.codecs + " " + c.channelCount;
    }

    private static String failure(String s, boolean parse) {
        MediaParseException e = assertThrows(MediaParseException.class,
                () -> CommonUtils.parseAudioSpecificConfig(bits(s), parse));
        // Reports whether the exception is flagged malformed, then its message.
        return e.malformed + " " + e.getMessage();
    }

    @Test
    public void parseAudioSpecificConfig() throws Exception {
        assertEquals("44100 mp4a.40.2 2", config("00010 0100 0010 000", true));
        assertEquals("50000 mp4a.40.2 1", config("00010 1111 000000001100001101010000 0001", false));
        // SBR over AAC-LC; PS over ER BSAC, which brings its own channel configuration.
        assertEquals("44100 mp4a.40.5 2", config("00101 0111 0010 0100 00010 000", true));
        assertEquals("48000 mp4a.40.29 6", config("11101 0111 0001 0011 10110 0110 000 00", true));

        // Input that ends mid-field is flagged malformed with "insufficient data".
        assertEquals("true AAC header insufficient data", failure("00010 1111 0000000", true));
        assertEquals("true AAC header wrong Sampling Frequency Index", failure("00010 1101 0010", true));
        assertEquals("false Unsupported audio object type: 8", failure("01000 0100 0010", true));
        assertEquals("false Unsupported epConfig: 2", failure("10001 0100 0010 000 10", true));
        // With parse false this input still fails, flagged malformed but with no message.
        assertEquals("true null", failure("00010 0100 1000", false));
    }
}
