package com.dradera.app.view.freefont.data;

import java.io.Serializable;

/**
 * How one template text is drawn, parsed from the server's font_type_json: the font style and its
 * animation; id is the font_type_id it came from.
 */
public class DrawData implements Serializable {
    public String id;
    public String fontType;
    public Integer aniType;

    public DrawData copy() {
        DrawData data = new DrawData();
        data.id = id;
        data.fontType = fontType;
        data.aniType = aniType;
        return data;
    }
}
