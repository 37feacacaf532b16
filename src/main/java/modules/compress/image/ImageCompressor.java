/*
 * The settings live in a Builder, and each compressToFile call applies only the set ones to a new
 * Compressor, names the output, then compresses into it. The instance keeps the Builder itself, so
 * changing the Builder after build changes later compressions.
 */
package modules.compress.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

import id.zelory.compressor.Compressor;

/**
 * Compresses an image file into destination/fileName (+ the format's extension) through the
 * zelory Compressor; sizes, quality and format left unset keep that library's defaults.
 */
public class ImageCompressor {
    private final Builder builder;

    private ImageCompressor(Builder builder) {
        this.builder = builder;
    }

    /** The compressed file, or null when the image could not be read or written. */
    public File compressToFile(File imageFile) {
        Compressor compressor = new Compressor(builder.context);
        // A limit of zero or less counts as unset. The float is cast to int, so 1080.9 becomes
        // 1080.
        if (builder.maxWidth > 0) {
            compressor.setMaxWidth((int) builder.maxWidth);
        }
        if (builder.maxHeight > 0) {
            compressor.setMaxHeight((int) builder.maxHeight);
        }
        // Quality 0 counts as unset and leaves the library's default in place.
        if (builder.quality > 0) {
            compressor.setQuality(builder.quality);
        }
        if (builder.format != null) {
            compressor.setCompressFormat(builder.format);
        }
        // A null destination leaves the library's own output directory.
        if (builder.destination != null) {
            compressor.setDestinationDirectoryPath(builder.destination);
        }
        // The extension follows the format set here, and JPEG is assumed when none is set.
        Bitmap.CompressFormat format = builder.format != null ? builder.format : Bitmap.CompressFormat.JPEG;
        // For example, with no fileName, input photo.png and format WEBP, the output name is
        // photo.png.webp, because the input name is kept whole with its extension.
        String name = (builder.fileName != null ? builder.fileName : imageFile.getName())
                + "." + (format == Bitmap.CompressFormat.JPEG ? "jpg" : format.name().toLowerCase());
        try {
            // An IOException gives null; the try catches no other exception.
            return compressor.compressToFile(imageFile, name);
        } catch (IOException e) {
            return null;
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * The sizes are kept as floats but handed to the Compressor as ints.
         */
        private float maxWidth;
        private float maxHeight;
        private int quality;
        private String fileName;
        private Bitmap.CompressFormat format;
        private String destination;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMaxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public Builder setDestinationDirectoryPath(String destination) {
            this.destination = destination;
            return this;
        }

        public ImageCompressor build() {
            return new ImageCompressor(this);
        }
    }
}
