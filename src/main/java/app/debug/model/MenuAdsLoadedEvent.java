package app.debug.model;

/**
 * Posted when ads requested for menus have loaded, so screens showing those menus redraw them.
 */
public class MenuAdsLoadedEvent {
}
