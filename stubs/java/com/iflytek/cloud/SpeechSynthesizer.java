// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which can't be had here. It cannot make a
// sound, so a session plays silently: it runs through the listener's callbacks on the main thread, with
// begin, buffer and speaking progress computed from the text length and the "speed" parameter
// (50 = normal, about 4 characters a second), pause/resume, and completion at the end.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private static final long MS_PER_CHAR_AT_NORMAL_SPEED = 250;
    private static final long TICK_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();

    private SynthesizerListener listener;
    private String text;
    private long durationMs;
    private long playedMs;
    private long resumedAt;
    private boolean speaking;
    private boolean paused;

    private final Runnable tick = this::onTick;

    private SpeechSynthesizer() {
    }

    /**
     * The engine is ready at once; listener hears onInit(0) on the main thread, after this returns.
     */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        final SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(() -> listener.onInit(0));
        }
        return synthesizer;
    }

    /**
     * key "params" with a null value clears every parameter.
     */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    /**
     * Starts a session for text, ending any running one without callbacks. Returns 0.
     */
    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        this.text = text == null ? "" : text;
        this.listener = listener;
        this.durationMs = Math.max(TICK_MS, this.text.length() * MS_PER_CHAR_AT_NORMAL_SPEED * 50 / speedValue());
        this.playedMs = 0;
        this.speaking = true;
        this.paused = false;
        this.resumedAt = SystemClock.uptimeMillis();
        if (listener != null) {
            listener.onSpeakBegin();
            // Nothing to synthesize here: the whole text counts as buffered.
            listener.onBufferProgress(100, 0, this.text.length(), null);
        }
        handler.postDelayed(tick, TICK_MS);
        return 0;
    }

    private int speedValue() {
        try {
            int speed = Integer.parseInt(params.get("speed"));
            return speed > 0 ? speed : 1;
        } catch (NumberFormatException e) {
            return 50;
        }
    }

    private void onTick() {
        if (!speaking || paused) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        playedMs += now - resumedAt;
        resumedAt = now;
        SynthesizerListener current = listener;
        if (playedMs >= durationMs) {
            speaking = false;
            if (current != null) {
                current.onSpeakProgress(100, 0, text.length());
                current.onCompleted(null);
            }
            return;
        }
        int percent = (int) (playedMs * 100 / durationMs);
        if (current != null) {
            current.onSpeakProgress(percent, 0, (int) (text.length() * playedMs / durationMs));
        }
        handler.postDelayed(tick, TICK_MS);
    }

    public void pauseSpeaking() {
        if (speaking && !paused) {
            handler.removeCallbacks(tick);
            playedMs += SystemClock.uptimeMillis() - resumedAt;
            paused = true;
            if (listener != null) {
                listener.onSpeakPaused();
            }
        }
    }

    public void resumeSpeaking() {
        if (speaking && paused) {
            paused = false;
            resumedAt = SystemClock.uptimeMillis();
            if (listener != null) {
                listener.onSpeakResumed();
            }
            handler.postDelayed(tick, TICK_MS);
        }
    }

    /**
     * Ends the session without telling the listener.
     */
    public void stopSpeaking() {
        handler.removeCallbacks(tick);
        speaking = false;
        paused = false;
    }

    /**
     * True from startSpeaking until the text is done or stopped, also while paused.
     */
    public boolean isSpeaking() {
        return speaking;
    }

    public boolean destroy() {
        stopSpeaking();
        listener = null;
        return true;
    }
}
