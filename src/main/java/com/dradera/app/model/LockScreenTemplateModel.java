package com.dradera.app.model;

import java.util.List;

/**
 * The lock-screen template tags already shown today, stored as JSON: the day's time and the tags.
 */
public class LockScreenTemplateModel {
    public long time;
    public List<String> tags;
}
