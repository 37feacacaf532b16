package com.appkit.app.event;

/**
 * Tells the works screen that the saved works changed; it rescans when shown again.
 */
public class UpdateWorksEvent {
}
