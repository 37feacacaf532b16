package app.session.events;

/**
 * The session ended (logout): listeners refresh, the main screen asks for a new login.
 */
public class StatusEvent {
    public static final int defaultCount = 1;

    public int code;

    public StatusEvent(int code) {
        this.code = code;
    }
}
