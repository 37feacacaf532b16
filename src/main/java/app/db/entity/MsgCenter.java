/*
 * Carries one message as plain public fields: several text and link strings, a type, a creation
 * time, status and priority numbers, four Boolean flags and two string lists. The full constructor
 * assigns every field in parameter order, and the no-argument one leaves them all null. Every
 * field has a getter, but id is the only one with a setter, so other values change through the
 * public fields.
 */
package app.db.entity;

import java.util.List;

public class MsgCenter {
    public Long id;
    public String title;
    public String content;
    public String jumpUrl;
    public String imageUrl;
    public String actionText;
    public String coverUrl;
    public String type;
    public Long createTime;
    public Integer status;
    public Integer priority;
    public Boolean read;
    public Boolean deleted;
    public Boolean top;
    public Boolean pinned;
    /**
     * The constructor stores the caller's list reference as given, so later changes the caller
     * makes to that list show up here.
     */
    public List<String> images;
    public List<String> tags;
    /**
     * Arguments map to fields in the same order as declared; with seventeen parameters, swapping
     * two same-typed neighbours, such as the four Booleans or the two lists, still compiles.
     */
    public MsgCenter(Long id, String title, String content, String jumpUrl, String imageUrl, String actionText,
            String coverUrl, String type, Long createTime, Integer status, Integer priority, Boolean read,
            Boolean deleted, Boolean top, Boolean pinned, List<String> images, List<String> tags) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.jumpUrl = jumpUrl;
        this.imageUrl = imageUrl;
        this.actionText = actionText;
        this.coverUrl = coverUrl;
        this.type = type;
        this.createTime = createTime;
        this.status = status;
        this.priority = priority;
        this.read = read;
        this.deleted = deleted;
        this.top = top;
        this.pinned = pinned;
        this.images = images;
        this.tags = tags;
    }
    public MsgCenter() {
    }
    public List<String> getTags() {
        return this.tags;
    }
    public String getJumpUrl() {
        return this.jumpUrl;
    }
    public String getType() {
        return this.type;
    }
    public Long getId() {
        return this.id;
    }
    public List<String> getImages() {
        return this.images;
    }
    /**
     * Returns the Boolean wrapper, which is null when never set; testing it directly in an if
     * unboxes it and throws NullPointerException.
     */
    public Boolean isPinned() {
        return this.pinned;
    }
    public Boolean isTop() {
        return this.top;
    }
    public Boolean isRead() {
        return this.read;
    }
    public Boolean isDeleted() {
        return this.deleted;
    }
    public String getActionText() {
        return this.actionText;
    }
    public Integer getPriority() {
        return this.priority;
    }
    public String getTitle() {
        return this.title;
    }
    public Long getCreateTime() {
        return this.createTime;
    }
    public String getContent() {
        return this.content;
    }
    public Integer getStatus() {
        return this.status;
    }
    public String getImageUrl() {
        return this.imageUrl;
    }
    public String getCoverUrl() {
        return this.coverUrl;
    }
    public void setId(Long id) {
        this.id = id;
    }


}
