/*
 * Holds a chapter whose lines and synthesizer are ready, and reports itself as paused. play
 * configures the synthesizer from saved preferences, speaks the current line with the player as
 * listener and hands control to a TtsPlayer carrying the same data. Chapter changes destroy the
 * synthesizer and go back through InitializingState.startState. seekLine, setSpeed and setTone
 * stop any speech, so the next play reconfigures and starts from the current position.
 */
package com.ll.melbelix.storytelling.service;

import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.util.ResourceUtil;
import com.ll.melbelix.App;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.storytelling.service.speed.Speed;
import com.ll.melbelix.storytelling.service.tone.Tone;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.UIUtils;

import java.util.List;

/**
 * 自动播放状态
 */

public class PlayingState implements PlayerControl {
    private TtsSpeechListener player;
    private int chapterIndex;
    private List<BookChapterBean> chapters;
    /**
     * Index into lines that play speaks from; seekLine keeps it in range.
     */
    private int lineIndex = 0;
    private SpeechSynthesizer synthesizer;
    private List<String> lines;
    private String bookSource;
    private static String TAG = "c";

    public PlayingState(TtsSpeechListener player, SpeechSynthesizer synthesizer, List<String> lines, int lineIndex, int chapterIndex, List<BookChapterBean> chapters, String bookSource) {
        this.player = player;
        this.synthesizer = synthesizer;
        this.lines = lines;
        this.chapterIndex = chapterIndex;
        this.chapters = chapters;
        this.bookSource = bookSource;
        this.lineIndex = lineIndex;
    }

    /**
     * A synthesizer still speaking is only resumed, keeping its settings; otherwise parameters are
     * reapplied before lines[lineIndex] is spoken. Either way TtsPlayer becomes the controller.
     */
    @Override
    public void play() {
        if (synthesizer.isSpeaking()) {
            synthesizer.resumeSpeaking();
        } else {
            configureSynthesizer();
            String s = lines.get(lineIndex);
            synthesizer.startSpeaking(s, player);
        }
        TtsPlayer playingState = new TtsPlayer(player, synthesizer, lines, lineIndex, chapterIndex, chapters, bookSource);
        player.setController(playingState);
    }

    /**
     * 配置语音的参数
     */
    private void configureSynthesizer() {
        // 清空参数
        synthesizer.setParameter("params", null);
        // 根据合成引擎设置相应参数
        if (!UIUtils.isOnline()) {
            // Offline, the local engine is selected and voice resources come from files built by
            // buildVoiceResources.
            synthesizer.setParameter("engine_type", "local");
        }
        String tone = PrefsHelper.getInstance().getString2("storytelling_tone");
        // Without a saved tone the default depends on connectivity: one voice offline, another
        // online.
        if (TextUtils.isEmpty(tone)) {
            if (!UIUtils.isOnline()) {
                tone = "xiaoyan";
            } else {
                tone = "x2_dahuilang";
            }
        }
        if (!UIUtils.isOnline()) {
            // 设置发音人资源路径
            synthesizer.setParameter("tts_res_path", buildVoiceResources(tone));
        }
        // 设置发音人
        synthesizer.setParameter("voice_name", tone);
        // 设置合成语速
        String speed = PrefsHelper.getInstance().getString2("storytelling_speed");
        // An unset speed falls back to "50", matching PlayerBinder.getSpeed.
        speed = TextUtils.isEmpty(speed) ? "50" : speed;
        synthesizer.setParameter("speed", speed);
        // 设置合成音调
        synthesizer.setParameter("pitch", "50");
        // 设置合成音量
        synthesizer.setParameter("volume", "50");

        // 设置播放器音频流类型
        synthesizer.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        synthesizer.setParameter("request_audio_focus", "true");
        // 设置音频保存路径
        synthesizer.setParameter("audio_format", "wav");
        synthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }

    /**
     * Joins two resource paths with ";": the shared common.jet and a voice file named after the
     * tone, both under filesDir/tts. Tone xiaoyan gives tts/common.jet then tts/xiaoyan.jet, each
     * passed through generateResourcePath.
     */
    private String buildVoiceResources(String tone) {
        StringBuffer tempBuffer = new StringBuffer();
        String filesDir = App.getContext().getFilesDir().getAbsolutePath();
        // 通用资源
        tempBuffer.append(ResourceUtil.generateResourcePath(App.getContext(), ResourceUtil.RESOURCE_TYPE.path, filesDir + "/" + "tts" + "/" + "common" + ".jet"));
        tempBuffer.append(";");
        // 发音人资源
        tempBuffer.append(ResourceUtil.generateResourcePath(App.getContext(), ResourceUtil.RESOURCE_TYPE.path, filesDir + "/" + "tts" + "/" + tone + ".jet"));
        return tempBuffer.toString();
    }

    @Override
    public void loadChapter(int chapterIndex, String bookSource, List<BookChapterBean> chapters) {
        // Any chapter load leaves this state: the synthesizer is destroyed and a new
        // InitializingState takes over without auto play.
        release();
        InitializingState.startState(player, false, chapterIndex, chapters, bookSource);
    }

    /*检查参数并创建InitializingState*/
    @Override
    public void nextChapter() {
        // Stays on the last chapter; otherwise the next chapter loads with autoPlay on, so speech
        // continues once the engine is ready.
        if (chapterIndex < chapters.size() - 1) {
            release();
            int newIndex = chapterIndex + 1;
            InitializingState.startState(player, true, newIndex, chapters, bookSource);
        }

    }

    @Override
    public void previousChapter() {
        if (chapterIndex > 0) {
            release();
            int newIndex = chapterIndex - 1;
            InitializingState.startState(player, true, newIndex, chapters, bookSource);
        }

    }

    @Override
    public void jumpToChapter(int chapterIndex) {
        release();
        // The new InitializingState clamps the index.
        InitializingState.startState(player, true, chapterIndex, chapters, bookSource);
    }

    /**
     * Clamps first: with 10 lines, 15 becomes 9 and -2 becomes 0. It then stops speech, so the
     * next play speaks from the new line.
     */
    @Override
    public void seekLine(int lineIndex) {
        if (lineIndex < 0) {
            lineIndex = 0;
        }
        if (lineIndex >= lines.size()) {
            lineIndex = lines.size() - 1;
        }
        this.lineIndex = lineIndex;
        synthesizer.stopSpeaking();
    }

    @Override
    public void release() {
        if (synthesizer != null) {
            synthesizer.destroy();
            synthesizer = null;
        }
        // Leaves the player with no controller until a caller installs a new one.
        player.setController(null);
    }

    @Override
    public void reportState() {
        // Reports paused with the number of lines, then the current line through onChapterChanged.
        player.playerBinder.onStateChanged(STATE_PAUSED, chapters, chapterIndex, lines.size());
        player.playerBinder.onChapterChanged(lineIndex);
    }

    @Override
    public void reload() {
        loadChapter(chapterIndex, bookSource, chapters);
    }

    @Override
    public void setSpeed(Speed speed) {
        PrefsHelper.getInstance().putString2("storytelling_speed", speed.getSpeed());
        // Stopping speech makes play reconfigure the synthesizer and pick up the new value.
        synthesizer.stopSpeaking();
    }

    @Override
    public void setTone(Tone tone) {
        PrefsHelper.getInstance().putString2("storytelling_tone", tone.getTone());
        // Same as setSpeed: the next play applies the new voice.
        synthesizer.stopSpeaking();
    }

    @Nullable
    @Override
    public List<String> getLines() {
        return lines;
    }

    @Override
    public int getLineIndex() {
        return lineIndex;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {

    }

    @Override
    public void pause() {
    }
}
