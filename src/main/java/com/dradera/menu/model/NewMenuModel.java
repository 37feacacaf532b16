package com.dradera.menu.model;

import java.io.Serializable;
import java.util.List;

/**
 * One menu of a group: a title and its items (a tab's items are its normal and selected looks).
 */
public class NewMenuModel implements Serializable {
    public String group_title;
    public List<MenuItemModel> items;
}
