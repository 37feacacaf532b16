package app.debug.model;

/**
 * Posted when the user's profile was changed (UserDetailActivity), so the profile reloads it.
 */
public class UserDetailChangeEvent {
}
