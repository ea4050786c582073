/*
 * Describes an image to load: its URL, an optional target size and aspect ratio, and a placeholder
 * resource id. The static crop and with methods start a builder that fills one ImageSpec, and
 * create settles the final URL: with passes the raw URL through, while crop rewrites it to name a
 * sized variant. Callers then read only the final URL and the placeholder id.
 */
package com.ralreren.component.sportsservice.param;

import java.io.Serializable;

public class ImageSpec implements Serializable {

    /**
     * Immutable width and height pair; two sizes are equal when both dimensions match.
     */
    public static class Size implements Serializable {
        private final int mWidth;
        private final int mHeight;

        public Size(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        @Override
        public boolean equals(Object obj) {
            boolean areEqual = false;
            if (obj != null) {
                if (this == obj) {
                    areEqual = true;
                } else if (obj instanceof Size) {
                    Size castedObject = (Size) obj;
                    areEqual = this.mWidth == castedObject.mWidth &&
                            this.mHeight == castedObject.mHeight;
                }
            }
            return areEqual;
        }
    }

    public static ImageSpecBuilder crop(String baseURL) {
        return new ImageSpecBuilder(baseURL, true);
    }

    public static ImageSpecBuilder with(String imageURL) {
        return new ImageSpecBuilder(imageURL, false);
    }

    public static class ImageSpecBuilder {

        /**
         * The builder fills a single spec in place, so create returns that same object each time.
         */
        ImageSpec imageSpec = new ImageSpec();
        private boolean needCropProcessing;

        private ImageSpecBuilder(String baseURL, boolean cropping) {
            imageSpec.rawImageUrl = baseURL;
            needCropProcessing = cropping;
        }

        public ImageSpecBuilder aspectRatio(String aspectRatio) {
            imageSpec.aspectRatio = aspectRatio;
            return this;
        }

        public ImageSpecBuilder size(Size size) {
            imageSpec.imageSize = size;
            return this;
        }

        public ImageSpecBuilder placeholder(int placeholaderResourceID) {
            imageSpec.placeholderResourceID = placeholaderResourceID;
            return this;
        }

        public ImageSpec create() {
            // Cropping needs aspectRatio and size set first; a missing size throws a
            // NullPointerException, and a missing ratio appears as "null" in the URL.
            if (needCropProcessing && imageSpec.rawImageUrl != null) {
                final String rawImageURL = imageSpec.rawImageUrl;
                // Splits at the last dot, and a URL with no dot gives -1, which makes substring
                // throw. Example: "a/pic.jpg" with ratio "16x9" and size 320 by 180 becomes
                // "a/pic/16x9_320_180.jpg".
                final int extensionIndex = rawImageURL.lastIndexOf(".");
                final String imageBaseURL = rawImageURL.substring(0, extensionIndex);
                final String imageExtension = rawImageURL.substring(extensionIndex + 1, rawImageURL.length());
                StringBuilder sb = new StringBuilder(imageBaseURL);
                sb.append("/").append(imageSpec.aspectRatio)
                        .append("_").append(imageSpec.imageSize.getWidth())
                        .append("_").append(imageSpec.imageSize.getHeight())
                        .append(".").append(imageExtension);
                imageSpec.validImageUrl = sb.toString();
            } else {
                // Used for with, and for crop when no URL was given, which leaves the result null.
                imageSpec.validImageUrl = imageSpec.rawImageUrl;
            }
            return imageSpec;
        }
    }

    private String aspectRatio;
    private Size imageSize;
    private int placeholderResourceID;
    private String rawImageUrl;
    private String validImageUrl;

    public String getImageUrl() {
        return validImageUrl;
    }

    public int getPlaceholderResourceID() {
        return placeholderResourceID;
    }
}
