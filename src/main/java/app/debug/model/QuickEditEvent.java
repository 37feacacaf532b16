package app.debug.model;

/**
 * Posted to open the first template of the current tab at once (quick edit).
 */
public class QuickEditEvent {}
