package app.debug.model;

/**
 * Posted when a tab has finished reloading after a pull-to-refresh, so the refresh layout stops.
 */
public class FinishRefreshEvent {}
