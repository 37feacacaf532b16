/*
 * Mutable box around one public int index, writable after construction.
 */
package app.debug.model;

public class IndexHolder {
    public int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
