/*
 * Keeps the player's ongoing notification in step with playback. As a PlaybackCallback it reacts
 * only in onStateChanged: it stores the title of the chapter at the given index and reposts under
 * one fixed id, so the shown card is replaced rather than duplicated. build reads the current book
 * from StorytellingStateManager each time, creates the low-importance channel on Android 8 and
 * later, and points a tap at StorytellingOperationActivity; cancel removes the card.
 */
package com.ll.melbelix.storytelling.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ll.melbelix.App;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.storytelling.StoryTellingConstants;
import com.ll.melbelix.storytelling.StorytellingStateManager;
import com.ll.melbelix.storytelling.activity.StorytellingOperationActivity;
import com.ll.melbelix.storytelling.service.PlayerService;
import com.qihoo.ftreade.R;

import java.util.List;

/**
 * The foreground notification of PlayerService: the book being read aloud and its current
 * chapter; a tap opens the player screen. It follows every state change of the player.
 */
public class PlayerNotification implements PlayerService.PlaybackCallback {

    public static final int NOTIFICATION_ID = StoryTellingConstants.NotificationIds.PLAYER;

    /**
     * Creating a channel whose id already exists adds no second channel, so build can make the
     * call on every rebuild.
     */
    private static final String CHANNEL_ID = "storytelling_player";

    /**
     * Last chapter title seen; null until a state change carries a usable index, so the text line
     * is empty until then.
     */
    private String chapterTitle;

    /**
     * The notification for the current book and chapter.
     */
    public Notification build() {
        Context context = App.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        CollBookBean book = StorytellingStateManager.getInstance().getCurrentBook();
        Intent intent = new Intent(context, StorytellingOperationActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is the notification id and FLAG_UPDATE_CURRENT reuses one PendingIntent
        // across rebuilds; FLAG_IMMUTABLE keeps the receiver from altering the intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(book == null ? null : book.getTitle())
                .setContentText(chapterTitle)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    public void cancel() {
        NotificationManager manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    @Override
    public void onStateChanged(int state, List<BookChapterBean> chapters, int index, int lines) {
        // An index out of range, e.g. -1 or chapters.size(), keeps the previous title, but the
        // notification is still reposted with the current book title.
        if (chapters != null && index >= 0 && index < chapters.size()) {
            chapterTitle = chapters.get(index).getTitle();
        }
        NotificationManager manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, build());
        }
    }

    @Override
    public void onChapterChanged(int line) {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void onSpeechProgress(int error, int total, int progress, int index, String text) {
    }
}
