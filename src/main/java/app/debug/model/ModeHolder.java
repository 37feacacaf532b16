/*
 * Holds an int mode and a boolean enabled. Both constructors replace the -1 default, and enabled
 * stays false unless passed.
 */
package app.debug.model;

public class ModeHolder {
    public int mode = -1;
    public boolean enabled;

    public ModeHolder(int mode) {
        this.mode = mode;
    }

    public ModeHolder(int mode, boolean enabled) {
        this.mode = mode;
        this.enabled = enabled;
    }
}
