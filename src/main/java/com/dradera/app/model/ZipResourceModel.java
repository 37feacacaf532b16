/*
 * Collects the background and foreground paths found for one template id. isUnZipSuccess counts
 * the result as usable only when both lists have at least one entry. release empties both lists in
 * place and keeps the template id.
 */
package com.dradera.app.model;

import common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ZipResourceModel {
    private String templateId;
    /**
     * Both lists start empty and the getters return these same objects, so callers fill them by
     * adding to the returned list.
     */
    private List<String> backgrounds = new ArrayList<>();
    private List<String> foregrounds = new ArrayList<>();


    public List<String> getBackgrounds() {
        return backgrounds;
    }

    public List<String> getForegrounds() {
        return foregrounds;
    }

    public String getTemplateId() {
        return templateId;
    }

    public boolean isUnZipSuccess() {
        return CollectionUtils.isNotEmpty(backgrounds) && CollectionUtils.isNotEmpty(foregrounds);
    }

    public void release() {
        // Clears the existing lists rather than replacing them, so a list reference taken earlier
        // from a getter also ends up empty, and isUnZipSuccess turns false.
        backgrounds.clear();
        foregrounds.clear();
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
