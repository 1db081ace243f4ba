/*
 * Stand-in for the CropIwa library's com.steelkiwi.cropiwa.config.CropIwaSaveConfig: where and how
 * CropIwaView.crop writes the cropped image (destination Uri, Bitmap.CompressFormat, quality).
 */
package com.steelkiwi.cropiwa.config;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Holds a destination Uri, compress format and quality that a Builder gathers; build copies them
 * into final fields, defaulting to JPEG at quality 90.
 */
public class CropIwaSaveConfig {

    private final Uri destination;
    private final Bitmap.CompressFormat compressFormat;
    private final int quality;

    private CropIwaSaveConfig(Builder builder) {
        destination = builder.destination;
        compressFormat = builder.compressFormat;
        quality = builder.quality;
    }

    public Uri getDestination() {
        return destination;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public int getQuality() {
        return quality;
    }

    public static class Builder {
        private final Uri destination;
        private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        private int quality = 90;

        public Builder(Uri destination) {
            this.destination = destination;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            this.compressFormat = compressFormat;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public CropIwaSaveConfig build() {
            return new CropIwaSaveConfig(this);
        }
    }
}
