package app.event;

/**
 * Tells the person-swap editor that another template was chosen (LocalResourceState.getMould()).
 */
public class SelectMouldEvent {
}
