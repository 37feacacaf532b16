/*
 * A plain record holding its own id, a numeric item id and a string item key. Each field is public
 * and also has a getter and setter. The no-argument constructor leaves every field null until it
 * is set.
 */
package app.db.entity;

public class ItemReadRecord {
    public Long id;
    public Long itemId;
    public String itemKey;
    public ItemReadRecord(Long id, Long itemId, String itemKey) {
        this.id = id;
        this.itemId = itemId;
        this.itemKey = itemKey;
    }
    public ItemReadRecord() {
    }
    public Long getId() {
        return this.id;
    }
    public Long getItemId() {
        return this.itemId;
    }
    public String getItemKey() {
        return this.itemKey;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }
     public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

}
