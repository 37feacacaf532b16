/*
 * Mutable box around one public String text, read directly or through getText.
 */
package app.debug.model;

public class StringHolder {
    public String text;

    public StringHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
