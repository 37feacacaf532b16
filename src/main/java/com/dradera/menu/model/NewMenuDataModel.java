package com.dradera.menu.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * The server's menu config: menu groups by key, each an ordered list of menus.
 */
public class NewMenuDataModel implements Serializable {
    public Map<String, ArrayList<NewMenuModel>> menus;
}
