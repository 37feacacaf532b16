package app.event;

/**
 * Posted on EventBus when an editor has saved a work.
 */
public class SaveSuccessEvent {
}
