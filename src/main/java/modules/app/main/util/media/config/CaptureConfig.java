package modules.app.main.util.media.config;

/**
 * Whether the album picker offers the camera as its first entry.
 */
public class CaptureConfig {
    private static final CaptureConfig instance = new CaptureConfig();

    public boolean enabled = true;

    public static CaptureConfig getInstance() {
        return instance;
    }
}
