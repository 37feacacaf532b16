package com.dradera.menu.model;

import java.io.Serializable;

public class MenuItemModel implements Serializable {
    public MenuPrimary primary;
    public MenuSecondary secondary;
    /**
     * Set on the client once the item's badge was seen; the server never sends it.
     */
    public boolean local_is_read;
}
