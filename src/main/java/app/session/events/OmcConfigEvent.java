package app.session.events;

/**
 * The handshake brought the server config: changed when its parameters differ from the ones
 * held before, firstConfig when none were held before (the first config of this install).
 */
public class OmcConfigEvent {
    public boolean changed;
    public boolean firstConfig;

    public OmcConfigEvent(boolean changed, boolean firstConfig) {
        this.changed = changed;
        this.firstConfig = firstConfig;
    }
}
