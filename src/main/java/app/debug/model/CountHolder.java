/*
 * Mutable box around one public int count, writable after construction.
 */
package app.debug.model;

public class CountHolder {
    public int count;

    public CountHolder(int count) {
        this.count = count;
    }
}
