package sdk.core.main.notify;

/**
 * Posted when the app comes back to the foreground after the feed's data has expired; the feed
 * reloads its templates.
 */
public class RefreshEvent {
}
