package com.dradera.menu.model;

import java.io.Serializable;

/**
 * The item's badge: style "RedDot"/"只有红点" or "TextOnRed"/"红底文字" with title as its text.
 */
public class MenuSecondary implements Serializable {
    public String icon;
    public String title;
    public String style;
}
