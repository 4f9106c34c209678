package com.facebook.share.model;

/** Stand-in for the Facebook SDK: the message of a game request. */
public final class GameRequestContent {

    public final String message;

    private GameRequestContent(String message) {
        this.message = message;
    }

    public static final class Builder {
        private String message;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(message);
        }
    }
}
