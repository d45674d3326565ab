/*
 * Receives one callback per kind of player state change; cues arrive as a raw, untyped List.
 */
package unnamed;

import java.util.List;

public interface PlayerListener {
    void onMetadataChanged(MetadataInfo metadata);

    void onAudioSettingsChanged(AudioSettings settings);

    void onDeviceDetailsChanged(DeviceDetails details);

    void onCommandsChanged(CommandSet commands);

    void onCuesChanged(List cues);
}
