/*
 * A serializable holder for a menu item's main entry, as plain public string fields.
 */
package com.dradera.menu.model;

import java.io.Serializable;

public class MenuPrimary implements Serializable {
    public String id;
    public String title;
    public String icon;
    public String goto_url;
    public String tags;
}
