package com.dradera.app.model;

import java.io.Serializable;

/**
 * One entry of a template's font_color list; kept as parsed, no field of it is read.
 */
public class FontColorModel implements Serializable {
}
