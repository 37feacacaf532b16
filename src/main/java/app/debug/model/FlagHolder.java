/*
 * Mutable box around one public boolean flag, writable after construction.
 */
package app.debug.model;

public class FlagHolder {
    public boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
