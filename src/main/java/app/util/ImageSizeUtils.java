package app.util;

import android.content.Context;

import com.dradera.app.model.MaterialModel;

import common.util.DensityUtil;

/**
 * The size a material image is kept at: two thirds of the screen width, at the image's own ratio.
 */
public class ImageSizeUtils {

    public static MaterialModel calculate(Context context, int width, int height) {
        MaterialModel size = new MaterialModel();
        size.width = DensityUtil.getScreenWidth(context) * 2 / 3;
        size.height = Math.max(1, Math.round((float) size.width * height / width));
        return size;
    }
}
