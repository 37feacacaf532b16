package app.session.events;

/**
 * The session ended: listeners refresh. counter: the user logged out; defaultCount: the server no
 * longer takes the login, and the main screen asks for a new login.
 */
public class StatusEvent {
    public static final int defaultCount = 1;
    public static final int counter = 2;

    public int code;

    public StatusEvent(int code) {
        this.code = code;
    }
}
