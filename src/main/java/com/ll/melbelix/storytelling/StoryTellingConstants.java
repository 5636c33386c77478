package com.ll.melbelix.storytelling;

/**
 * Constants shared by the listening feature and the services that post notifications.
 */
public final class StoryTellingConstants {

    private StoryTellingConstants() {
    }

    /**
     * Ids of the app's ongoing notifications, kept apart so that one never replaces the other.
     */
    public static final class NotificationIds {
        /** ActiveService's reading card. */
        public static final int ACTIVE = 1001;
        /** PlayerNotification, while a book is being read aloud. */
        public static final int PLAYER = 1002;

        private NotificationIds() {
        }
    }
}
