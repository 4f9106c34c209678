package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for the Facebook SDK: a link to share, with its title, description and image. */
public final class ShareLinkContent {

    /**
     * This stub exposes public fields, where the SDK's class keeps these values private behind
     * getters such as getContentUrl.
     */
    public final String title;
    public final String description;
    public final Uri url;
    public final Uri imageUrl;

    private ShareLinkContent(Builder builder) {
        title = builder.title;
        description = builder.description;
        url = builder.url;
        imageUrl = builder.imageUrl;
    }

    public static final class Builder {
        private String title;
        private String description;
        private Uri url;
        private Uri imageUrl;

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setContentUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
