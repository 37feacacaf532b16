package app.session.events;

/**
 * A user logged in (the session's user changed): listeners reload the user's data.
 */
public class LoginEvent {
}
