package app.session.events;

/**
 * The app came back to the foreground.
 */
public class ForegroundEvent {
}
