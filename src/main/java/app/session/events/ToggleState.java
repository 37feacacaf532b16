package app.session.events;

/**
 * The handshake brought the server config: enabled when its parameters differ from the ones
 * held before, checked when none were held before (the first config of this install).
 */
public class ToggleState {
    public boolean enabled;
    public boolean checked;

    public ToggleState(boolean enabled, boolean checked) {
        this.enabled = enabled;
        this.checked = checked;
    }
}
