package app.session.events;

/**
 * The session ended: listeners refresh. LOGGED_OUT: the user logged out; LOGIN_EXPIRED: the server no
 * longer takes the login, and the main screen asks for a new login.
 */
public class StatusEvent {
    public static final int LOGIN_EXPIRED = 1;
    public static final int LOGGED_OUT = 2;

    public int code;

    public StatusEvent(int code) {
        this.code = code;
    }
}
