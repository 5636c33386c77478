/*
 * Loads one chapter's text and prepares the speech engine before playback can start. loadChapter
 * clamps the index and runs loadContent, which reads the chapter from the local cache on an IO
 * thread and splits it into lines with parseText; if that yields nothing, loadBookInfo fetches the
 * chapter through the repository instead. Either path stores the lines and calls initEngine. When
 * the synthesizer reports success, initListener hands synthesizer, lines and position to a new
 * PlayingState and installs it as the player's controller. contentDisposable, infoDisposable and
 * synthesizer together mark work in flight: they decide whether loadChapter reuses this instance
 * or replaces it, and what reportState reports.
 */
package com.ll.melbelix.storytelling.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.ll.melbelix.App;
import com.ll.melbelix.bookdetail.api.BookDetailRepository;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.ChapterBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.storytelling.StorytellingStateManager;
import com.ll.melbelix.storytelling.service.speed.Speed;
import com.ll.melbelix.storytelling.service.tone.Tone;
import com.ll.melbelix.utils.BookCacheUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ToastUtils;
import com.qihoo.ftreade.R;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 服务的初始状态
 */

public class InitializingState implements PlayerControl {
    private static String TAG = "b";
    /**
     * -1 means no chapter has been chosen yet; nextChapter, previousChapter and jumpToChapter
     * return early while it holds.
     */
    private int chapterIndex = -1;
    /**
     * Used for the cache lookup and passed to PlayingState; loadBookInfo may replace it with the
     * source the fetched chapter reports.
     */
    private String bookSource;
    private List<BookChapterBean> chapters;
    /**
     * Non-null from createSynthesizer until release or a failed init; a successful init hands it
     * to PlayingState.
     */
    private SpeechSynthesizer synthesizer;
    private TtsSpeechListener player;
    /**
     * Lines to speak, assigned only after parsing succeeds and null until then.
     */
    private List<String> lines;
    /**
     * When true, a successful engine init also calls player.resume, so speech starts without a
     * separate play call; only startState sets it, through the two-argument constructor.
     */
    private boolean autoPlay = false;

    public InitializingState(TtsSpeechListener player) {
        this.player = player;
    }

    /**
     * Clamps chapterIndex into the list's range the same way loadChapter does, but only stores the
     * values and starts no loading; with an empty list the index ends at -1.
     */
    public InitializingState(TtsSpeechListener player, int chapterIndex, String bookSource, @NonNull List<BookChapterBean> chapters) {
        if (chapters == null) {
            throw new IllegalArgumentException("InitializingState constructor failed! wrong argument!");
        }
        if (chapterIndex < 0) {
            chapterIndex = 0;
        }
        if (chapterIndex > chapters.size() - 1) {
            chapterIndex = chapters.size() - 1;
        }
        this.player = player;
        this.bookSource = bookSource;
        this.chapterIndex = chapterIndex;
        this.chapters = chapters;
    }

    public InitializingState(TtsSpeechListener player, boolean autoPlay) {
        this(player);
        this.autoPlay = autoPlay;
    }

    /**
     * Starts the load before installing the new state as controller. Subscribing registers the
     * disposable at once, so when a chapter exists the new state already counts as busy when it
     * becomes the controller, while results arrive later on the main thread.
     */
    public static void startState(TtsSpeechListener player, boolean autoPlay, int chapterIndex, List<BookChapterBean> chapters, String bookSource) {
        InitializingState initializingState = new InitializingState(player, autoPlay);
        initializingState.loadChapter(chapterIndex, bookSource, chapters);
        player.setController(initializingState);
    }

    @Override
    public void play() {
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {

    }

    @Override
    public int getLineIndex() {
        return -1;
    }

    /**
     * Clamps the index: with 5 chapters, 7 becomes 4 and -3 becomes 0, and an empty list leaves -1
     * so nothing loads. An idle instance records the arguments and loads itself. A busy one
     * disposes its work and hands over to a new state with autoPlay off, so callbacks from the
     * earlier load never fill in the new chapter.
     */
    @Override
    public void loadChapter(int chapterIndex, String bookSource, List<BookChapterBean> chapters) {
        if (chapters == null) {
            throw new IllegalArgumentException("InitializingState constructor failed! wrong argument!");
        }
        if (chapterIndex < 0) {
            chapterIndex = 0;
        }
        if (chapterIndex > chapters.size() - 1) {
            chapterIndex = chapters.size() - 1;
        }
        // All three being null means no load or engine init is in flight.
        if (contentDisposable == null && infoDisposable == null && synthesizer == null) {
            this.bookSource = bookSource;
            this.chapterIndex = chapterIndex;
            this.chapters = chapters;
            // Skips loading when an empty list clamped the index to -1.
            if (chapterIndex >= 0) {
                startLoading();
            }
        } else {
            release();
            startState(player, false, chapterIndex, chapters, bookSource);
        }
    }

    @Override
    public void pause() {

    }

    /**
     * Does nothing until a chapter is set, or on the last chapter; otherwise releases this state
     * and starts the following chapter with autoPlay on, so speech begins once the engine is
     * ready.
     */
    @Override
    public void nextChapter() {
        if (chapterIndex == -1 || chapters == null || bookSource == null) {
            return;
        }
        if (chapterIndex < chapters.size() - 1) {
            release();
            int newIndex = chapterIndex + 1;
            startState(player, true, newIndex, chapters, bookSource);
        }
    }

    @Override
    public void previousChapter() {
        if (chapterIndex == -1 || chapters == null || bookSource == null) {
            return;
        }
        // Stays on the first chapter; otherwise the previous one loads with autoPlay on.
        if (chapterIndex > 0) {
            release();
            int newIndex = chapterIndex - 1;
            startState(player, true, newIndex, chapters, bookSource);
        }
    }

    /**
     * Passes the index unchecked; loadChapter in the new state clamps it, so 99 in a 10-chapter
     * list becomes 9.
     */
    @Override
    public void jumpToChapter(int chapterIndex) {
        if (this.chapterIndex == -1 || chapters == null || bookSource == null) {
            return;
        }
        release();
        startState(player, true, chapterIndex, chapters, bookSource);
    }

    @Override
    public void seekLine(int lineIndex) {

    }

    /**
     * Subscription of the cache read in loadContent, non-null while it runs.
     */
    private io.reactivex.disposables.Disposable contentDisposable;
    /**
     * Subscription of the repository fallback in loadBookInfo, non-null while it runs.
     */
    private io.reactivex.disposables.Disposable infoDisposable;

    /**
     * Stops whichever stage is in flight and detaches this state from the player; callers that
     * carry on install a new controller right after.
     */
    @Override
    public void release() {
        if (contentDisposable != null) {
            contentDisposable.dispose();
            contentDisposable = null;
        }
        if (infoDisposable != null) {
            infoDisposable.dispose();
            infoDisposable = null;
        }
        if (synthesizer != null) {
            synthesizer.destroy();
            synthesizer = null;
        }
        player.setController(null);
    }

    @Override
    public void reportState() {
        // INITIALIZING while idle, READY once a load or engine init is under way; -1 stands for no
        // line count yet.
        if (contentDisposable == null && infoDisposable == null && synthesizer == null) {
            player.playerBinder.onStateChanged(STATE_INITIALIZING, chapters, chapterIndex, -1);
        } else {
            player.playerBinder.onStateChanged(STATE_READY, chapters, chapterIndex, -1);
        }
    }

    @Override
    public void reload() {
        // A failed fetch or engine init leaves all three markers null, so this starts loading
        // again on this same instance.
        loadChapter(chapterIndex, bookSource, chapters);
    }

    @Override
    public void setSpeed(Speed speed) {
        // Only persisted here; PlayingState reads the same key when it configures the synthesizer.
        PrefsHelper.getInstance().putString2("storytelling_speed", speed.getSpeed());
    }

    @Override
    public void setTone(Tone tone) {
        PrefsHelper.getInstance().putString2("storytelling_tone", tone.getTone());
    }

    @Nullable
    @Override
    public List<String> getLines() {
        return lines;
    }

    /**
     * 开始获取源文件
     */
    private void startLoading() {
        loadContent();
    }

    /**
     * Reads the cached chapter on an IO thread and delivers the parsed lines on the main thread. A
     * missing file, or text that yields no lines, ends in onError, which switches to loadBookInfo.
     */
    private void loadContent() {

        Single.create(new SingleOnSubscribe<String>() {
            // Field initializers run when the Single is built on the calling thread, so the
            // background read uses the chapter and source chosen at that moment.
            final BookChapterBean chapter = chapters.get(chapterIndex);
            final String source = bookSource;

            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                File bookFile = BookCacheUtils.getBookFile(chapter.getBookId(), source, chapter.getChapterId(), false);
                if (!bookFile.exists()) {
                    // An empty string parses to no lines, which sends the missing-cache case to
                    // the repository fallback.
                    emitter.onSuccess("");
                    return;
                }
                String content = readFile(bookFile);
                if (chapter.getTitle() != null) {
                    // The title becomes the first spoken line.
                    content = chapter.getTitle().concat("\n").concat(content);
                }
                emitter.onSuccess(content);
            }

        }).flatMap(new Function<String, SingleSource<ParsedChapter>>() {
            @Override
            public SingleSource<ParsedChapter> apply(String s) throws Exception {
                return parseContent(s);
            }

            public SingleSource<ParsedChapter> parseContent(String source) throws Exception {
                return Single.create(new SingleOnSubscribe<ParsedChapter>() {
                    @Override
                    public void subscribe(SingleEmitter<ParsedChapter> emitter) throws Exception {
                        ParsedChapter result = parseText(source, null);
                        // Text made only of blank lines gives an empty list rather than null; both
                        // count as failure.
                        if (result.lines != null && result.lines.size() > 0) {
                            emitter.onSuccess(result);
                        } else {
                            emitter.onError(new RuntimeException("错误的实体对象！"));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ParsedChapter>() {
            @Override
            public void onSubscribe(Disposable d) {
                contentDisposable = d;
            }

            /*加载成功，准备播放*/
            @Override
            public void onSuccess(ParsedChapter parsedChapter) {
                onParsed(parsedChapter);
            }

            public void onParsed(ParsedChapter parsedChapter) {
                // On the last chapter a closing line is appended, chosen by the book's isOver
                // flag; nothing is added when there is no current book.
                if (chapterIndex == chapters.size() - 1) {
                    CollBookBean book = StorytellingStateManager.getInstance().getCurrentBook();
                    if (book != null) {
                        if (book.getIsOver() == 1) {
                            parsedChapter.lines.add("全书已完结");
                        } else {
                            parsedChapter.lines.add("本书连载中");
                        }
                    }
                }
                lines = parsedChapter.lines;
                initEngine();
                // Cleared only after initEngine has set synthesizer, so the state never looks idle
                // in between.
                contentDisposable = null;
            }

            /*源文件加载失败*/
            @Override
            public void onError(Throwable e) {
                // loadBookInfo subscribes and sets infoDisposable before contentDisposable is
                // cleared, so the state stays busy throughout the switch.
                loadBookInfo();
                contentDisposable = null;
            }
        });
    }

    /**
     * Reads the whole file into a buffer sized from its length and decodes it as UTF-8. Read
     * errors are printed and the buffer is decoded as it stands; an unsupported charset yields an
     * empty string.
     */
    private String readFile(File file) {
        byte[] buffer = new byte[Long.valueOf(file.length()).intValue()];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            fis.read(buffer);
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            return new String(buffer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.err.println("The OS does not support " + "UTF-8");
            e.printStackTrace();
            return "";
        }
    }

    /*按换行把正文拆成朗读的行*/
    private ParsedChapter parseText(String source, String chapterSource) {
        ParsedChapter result = new ParsedChapter();
        if (!TextUtils.isEmpty(source)) {
            int position = 0;
            while (position < source.length()) {
                int i = source.indexOf("\n", position);
                if (i != -1) {
                    int nextPosition = i + 1;
                    if (result.lines == null) {
                        result.lines = new ArrayList<>();
                    }
                    String line = source.substring(position, i).trim();
                    if (!TextUtils.isEmpty(line)) {
                        result.lines.add(line);
                    }
                    position = nextPosition;
                } else {
                    int nextPosition = source.length();
                    if (result.lines == null) {
                        result.lines = new ArrayList<>();
                    }
                    String line = source.substring(position, nextPosition);
                    result.lines.add(line);
                    position = nextPosition;
                }
            }
        }
        if (!TextUtils.isEmpty(chapterSource)) {
            result.source = chapterSource;
        }
        return result;
    }

    /**
     * Result of parsing: the lines to speak and, from the repository path only, the chapter's
     * source.
     */
    private static class ParsedChapter {
        String source;
        List<String> lines;
    }

    /**
     * Fallback when the cache yields nothing. It fetches the chapter through the repository, takes
     * the body of the first returned entry, prepends the title and parses it with that entry's
     * source. Success continues as in loadContent and also adopts the new source; failure leaves
     * the state idle.
     */
    private void loadBookInfo() {
        BookChapterBean chapter = chapters.get(chapterIndex);
        BookDetailRepository.getInstance()
                .loadChapters(Collections.singletonList(chapter))
                .flatMap(new Function<List<ChapterBean>, SingleSource<ParsedChapter>>() {
                    @Override
                    public SingleSource<ParsedChapter> apply(List<ChapterBean> s) throws Exception {
                        return parseChapterList(s);
                    }

                    /**
                     * 解析章节列表
                     */
                    public SingleSource<ParsedChapter> parseChapterList(List<ChapterBean> list) throws Exception {
                        return Single.create(new SingleOnSubscribe<ParsedChapter>() {
                            @Override
                            public void subscribe(SingleEmitter<ParsedChapter> emitter) throws Exception {
                                String content = "";
                                ParsedChapter result = new ParsedChapter();
                                if (list != null && list.size() > 0) {
                                    content = list.get(0).getBody();
                                    if (chapter.getTitle() != null) {
                                        content = chapter.getTitle().concat("\n").concat(content);
                                    }
                                    result = parseText(content, list.get(0).getChapterSource());
                                }
                                if (result.lines != null && result.lines.size() > 0) {
                                    emitter.onSuccess(result);
                                } else {
                                    emitter.onError(new RuntimeException("错误的实体对象！"));
                                }
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ParsedChapter>() {
            @Override
            public void onSubscribe(Disposable d) {
                infoDisposable = d;
            }

            @Override
            public void onSuccess(ParsedChapter parsedChapter) {
                onParsed(parsedChapter);
            }

            public void onParsed(ParsedChapter parsedChapter) {
                if (chapterIndex == chapters.size() - 1) {
                    CollBookBean book = StorytellingStateManager.getInstance().getCurrentBook();
                    if (book != null) {
                        if (book.getIsOver() == 1) {
                            parsedChapter.lines.add("全书已完结");
                        } else {
                            parsedChapter.lines.add("本书连载中");
                        }
                    }
                }
                lines = parsedChapter.lines;
                initEngine();
                String source = parsedChapter.source;
                if (!TextUtils.isEmpty(source)) {
                    // Only a non-empty reported source replaces bookSource.
                    bookSource = source;
                }
                infoDisposable = null;
            }

            @Override
            public void onError(Throwable e) {
                infoDisposable = null;
                // Reinstalls this idle state as the player's controller, where reload can retry
                // the load.
                player.setController(InitializingState.this);
            }
        });
    }

    private void initEngine() {
        initSpeechUtility();
        createSynthesizer();
    }

    /**
     * Kept per instance, so each new state calls createUtility once before creating its
     * synthesizer.
     */
    private boolean utilityReady = false;

    private void initSpeechUtility() {
        if (!utilityReady) {
            utilityReady = true;
            StringBuffer param = new StringBuffer();
            // Builds the init string "appid=<configured id>,engine_mode=msc".
            param.append("appid=" + App.getContext().getString(R.string.xunfei_appId));
            param.append(",");
            param.append("engine_mode=msc");
            SpeechUtility.createUtility(App.getContext(), param.toString());
        }
    }

    private void createSynthesizer() {
        // Assigning synthesizer marks the state busy; the outcome arrives through initListener.
        synthesizer = SpeechSynthesizer.createSynthesizer(App.getContext(), initListener);
    }

    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (synthesizer != null) {
                if (code != 0) {
                    ToastUtils.showToastAsync("初始化失败,错误码：" + code);
                    synthesizer.destroy();
                    synthesizer = null;
                    player.setController(InitializingState.this);
                } else {
                    PlayingState playingState = new PlayingState(player, synthesizer, lines, 0, chapterIndex, chapters, bookSource);
                    player.setController(playingState);
                    if (autoPlay) {
                        player.resume();
                    }
                }
            }
        }
    };
}
