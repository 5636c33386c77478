/*
 * Process-wide singleton that coordinates reader ads. It initialises the SDKs, keeps the layout
 * config, decides whether and where an ad goes on a page, and builds the view for it. Templates
 * live in TemplateViewManager and are fetched by the loader name carried on an AdShowRequest; a
 * deprecated map holds older loaders. arrangeAndCreateView gates default-position ads by a random
 * draw and a minimum interval, then calls arrangeAd for a request and createView for its view.
 * setEnabled releases all loaders and templates and notifies listeners on the main thread.
 */
package com.ll.melbelix.pangolin;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.shell.TorchAd;
import com.ll.melbelix.App;
import com.ll.melbelix.pangolin.config.mutable.AdLoadable;
import com.ll.melbelix.pangolin.config.strategy.AdRequestStrategy;
import com.ll.melbelix.pangolin.csj.AdInitializer;
import com.ll.melbelix.readerv2.ParagraphLine;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.widget.page.templates.view.PageViewListener;
import com.ll.melbelix.widget.page.templates.view.TemplateViewDrawable;
import com.ll.melbelix.widget.page.templates.view.TemplateViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class AdManager {

    public static final String TAG = "AdvertisementManager";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AdManager instance = new AdManager();

    // 广告排版配置
    private com.ll.melbelix.pangolin.config.AdManager config;

    private boolean enabled = false;

    /**
     * Guards the one-time config.loadAds call in onActivityAttached.
     */
    private boolean initialized = false;
    // 广告使能变化回调
    private List<AdEnabledListener> listeners = new ArrayList<>();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Uses the application context so the SDKs hold no activity. Creating config here is what
     * arrangeAd, loadConfig and shouldShowAdAt check for.
     */
    public void init(Context ctx) {
        // 使用APP生命周期的ctx
        ctx = ctx.getApplicationContext();
        AdInitializer.init(ctx);
        TorchAd.initSdk(ctx, "YOUR_TORCH_APP_ID", false, false);
        config = new com.ll.melbelix.pangolin.config.AdManager();
    }

    /**
     * 预加载广告
     */
    public void preloadAd(Activity activity, int pos, boolean load) {
        AdRegistry.getInstance().preload(activity, pos, load);
    }

    public io.reactivex.disposables.Disposable getAdHolder() {
        return AdRegistry.getInstance().getAdHolder();
    }

    /**
     * Acts only on a real change. It releases every legacy loader and every template, then posts
     * the listener calls to the main thread, so listeners run later and on that thread even when
     * this is called elsewhere.
     */
    public void setEnabled(boolean enable) {
        if (enabled != enable) {
            enabled = enable;

            for (Map.Entry<String, AdLoader> entry : loaders.entrySet()) {
                entry.getValue().release();
            }
            for (AdTemplate adTemplate : getTemplates()) {
                adTemplate.release();
            }
            io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> notifyListeners(enable));
        }
    }

    private void notifyListeners(boolean enable) {
        for (AdEnabledListener listener : listeners) {
            listener.onEnabledChanged(enable);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }


    /**
     * Time of the last default-position ad let through the interval gate. The flag lets the next
     * call skip the random draw after a draw passed but the interval did not.
     */
    private long lastRequestTime = 0;
    private boolean skipNextRequest = false;
    // 随机数，用于计算广告展示概率
    private Random random = new Random();

    /**
     * 广告排版，返回显示位置
     */
    @NonNull
    public AdShowRequest arrangeAd(String showPosType) {
        // Initialises lazily with the app context when the layout config is missing.
        if (config == null) {
            init(App.getContext());
        }

        long start = System.currentTimeMillis();
        AdShowRequest showData = config.getAdForPosition(AdSourceConstants.SHOW_POS, showPosType);
        if (showData.getShowType() == AdSourceConstants.NO_SOURCE) {
            if (LogUtils.enabled) {
                LogUtils.error(String.format(Locale.getDefault(), "AD arrange failed! showPosType=%s", showPosType));
            }
            if (!getInstance().isEnabled()) {
                ShowReporter.event("ggtcpdsb").page("reader").put("curpage_id", ReadActivity.currentBookId).report();
            }
        } else {
            // The success event carries the stat name from AdSourceConstants.sourceName for the
            // request's adSource.
            ShowReporter.event("ggtcpdcg").page("reader").put("curpage_id", ReadActivity.currentBookId).put("attr", AdSourceConstants.sourceName(showData.getAdSource())).report();
        }
        if (LogUtils.enabled) {
            LogUtils.info(TAG, String.format(Locale.getDefault(), "广告排版完成,耗时%dms,结果%s", System.currentTimeMillis() - start, showData.toString()));
        }
        return showData;
    }

    /**
     * 广告排版，返回显示位置和对象
     */
    @Nullable
    public Pair<AdShowRequest, View> arrangeAndCreateView(@NonNull ParagraphLine paragraphLine, @NonNull Context context, @NonNull ViewGroup parent) {
        String adShowPosType;
        // The last line of a paragraph gets the next-page type. For example, with count 5, index 4
        // is next-page and indices 0 to 3 are default.
        boolean notLastPage = paragraphLine.getIndex() < paragraphLine.getCount() - 1;
        if (notLastPage) {
            adShowPosType = AdSourceConstants.TYPE_DEFAULT;
        } else {
            adShowPosType = AdSourceConstants.TYPE_NEXT_PAGE;
        }

        // Only default-position ads are gated; next-page ads go straight to arrangeAd.
        if (!AdSourceConstants.TYPE_NEXT_PAGE.equals(adShowPosType)) {
            // 上次因间隔过短被跳过时，不再重新计算概率
            if (!skipNextRequest && random.nextFloat() > AdSourceConstants.RANDOM_RATE) {
                return null;
            }
            // Example with DELAY_SECONDS at 5: an ad accepted at 0 ms starts the interval. A call
            // at 3000 ms passes the draw but falls within 5000 ms, so it sets skipNextRequest and
            // returns null. The next call at 6000 ms skips the draw, passes the interval and is
            // accepted.
            if (System.currentTimeMillis() - lastRequestTime > AdSourceConstants.DELAY_SECONDS * 1000) {
                skipNextRequest = false;
                lastRequestTime = System.currentTimeMillis();
            } else {
                skipNextRequest = true;
                return null;
            }
        }

        // Returns null when the chosen source yields no view, even though the arrangement has
        // already been reported.
        AdShowRequest request = arrangeAd(adShowPosType);
        View view = createView(request, context, parent);
        if (view != null) {
            return new Pair<>(request, view);
        }
        return null;
    }


    /**
     * Screen width minus 64dp of margins, scaled by 222/296, plus 186dp. For example, 1080 px wide
     * at 3 px per dp gives (1080 - 192) * 222 / 296 + 558 = 666 + 558 = 1224 px. Multiplying
     * before dividing keeps the integer result exact here. It is computed once at class load.
     */
    private static final int adHeight = (DisplayUtils.getDisplayMetrics2().widthPixels - DisplayUtils.dip2px(32 + 32)) * 222 / 296 + DisplayUtils.dip2px(156 + 30);

    public int getAdHeight() {
        return adHeight;
    }

    /**
     * Legacy registry keyed by usageName; setEnabled still releases every entry.
     */
    @Deprecated
    private Map<String, AdLoader> loaders = new HashMap<>();

    /**
     * 注册广告源
     *
     * @param key    广告usageName
     * @param loader 广告源
     */
    @Deprecated
    public void registerLoader(@NonNull String key, @NonNull AdLoader loader) {
        loaders.put(key, loader);
    }


    /**
     * 清除所有已经注册的广告源
     */
    @Deprecated
    public void clearLoaders() {
        loaders.clear();
    }


    /**
     * 获取广告源
     *
     * @param loaderName 广告位标识
     */
    @Deprecated
    @Nullable
    public AdLoader getLoader(@NonNull String loaderName) {
        return loaders.get(loaderName);
    }

    /**
     * 通过排版后获得的AdShowRequest上绑定的LoaderName参数，获取对应的广告对象
     *
     * @param showData 广告排版后得到的AdShowRequest对象
     * @return 广告对象
     */
    @Deprecated
    @Nullable
    public FeedNativeAdBean findLegacyAd(@Nullable AdShowRequest showData) {
        // Only a request with the SOURCE_JUHE show type maps to a legacy loader.
        if (showData == null || showData.getShowType() != AdSourceConstants.SOURCE_JUHE) {
            return null;
        }
        AdLoader loader = loaders.get(showData.getLoaderName());
        if (loader != null) {
            return loader.getAdData();
        }
        return null;
    }



    /**
     * 此方法用于新的广告drawable创建,必须再根据广告源选择好广告后使用
     *
     * @param showData 广告排版后得到的AdShowRequest对象
     * @return 广告drawable对象
     */
    @Nullable
    public TemplateViewDrawable findTemplateAd(@Nullable AdShowRequest showData) {
        // Only SOURCE_CSJ requests produce a drawable; the loader name picks the template and the
        // preloaded flag is passed through.
        if (showData == null || showData.getShowType() != AdSourceConstants.SOURCE_CSJ) {
            return null;
        }
        return TemplateViewManager.getInstance().createDrawableForKey(showData.getLoaderName(), showData.isPreloaded());
    }

    /**
     * 根据广告位标识获取对应的广告View
     */
    @Nullable
    private View createView(@NonNull AdShowRequest showData, @NonNull Context context, @NonNull ViewGroup parent) {
        if (showData == null || showData.getShowType() == AdSourceConstants.NO_SOURCE) {
            return null;
        }
        // The source registered under the loader name must also implement AdViewFactory; otherwise
        // no view is made.
        PageViewListener source = TemplateViewManager.getInstance().getSource(showData.getLoaderName());
        if (source instanceof AdViewFactory) {
            AdViewFactory factory = (AdViewFactory) source;
            return factory.createView(context, parent);
        }
        return null;
    }

    /**
     * 注册广告源
     *
     * @param key      广告usageName
     * @param template 广告源
     */
    public void registerTemplate(@NonNull String key, @NonNull AdTemplate template) {
        if (!(template instanceof PageViewListener)) {
            return;
        }
        TemplateViewManager.getInstance().putSource(key, (PageViewListener) template);
    }

    /**
     * 清除所有已经注册的广告位
     */
    public void clearTemplates() {
        TemplateViewManager.getInstance().releaseSources();
    }

    /**
     * 获取所注册的广告位
     */
    public List<AdTemplate> getTemplates() {
        // Builds a new list on each call, holding only the registered sources that are AdTemplate
        // instances, in the order TemplateViewManager returns them.
        List<AdTemplate> adTemplateList = new ArrayList();
        for (PageViewListener listener : TemplateViewManager.getInstance().getSources()) {
            if (listener instanceof AdTemplate) adTemplateList.add((AdTemplate) listener);
        }
        return adTemplateList;
    }



    /**
     * 获取广告源
     *
     * @param displayName 广告位标识
     * @return 广告位
     */
    @Nullable
    public AdTemplate getTemplate(@NonNull String displayName) {
        PageViewListener source = TemplateViewManager.getInstance().getSource(displayName);
        if (source instanceof AdTemplate) {
            return (AdTemplate) source;
        }
        return null;
    }


    /**
     * 获取广告排版配置
     */
    public com.ll.melbelix.pangolin.config.AdManager getConfig() {
        return config;
    }


    /**
     * activity附着到window
     */
    public void onActivityAttached(Activity activity) {
        for (AdTemplate template : getTemplates()) {
            template.onActivityAttached(activity);
        }

        // The first attach after config exists triggers one full ad load with no listener; later
        // attaches only forward to the templates and AdRegistry.
        if (!initialized && config != null) {
            initialized = true;
            config.loadAds(activity, null);
        }

        AdRegistry.getInstance().onActivityAttached(activity);
    }

    /**
     * 加载广告配置和数据
     */
    public void loadConfig(@NonNull Context context, @Nullable com.ll.melbelix.pangolin.config.AdManager.LoadListener listener) {
        if (config != null) {
            config.loadAds(context, listener);
        }
    }

    /**
     * 广告前置条件检查
     */
    public boolean shouldShowAd(String paragraphIndex) {
        return shouldShowAdAt(paragraphIndex, false);
    }

    // 广告请求计数器
    private int requestCounter = 0;

    /**
     * 广告前置条件检查
     *
     * @param countRequest 计数请求
     */
    public boolean shouldShowAdAt(String paragraphIndex, boolean countRequest) {
        if (isEnabled()) {
            return false;
        }

        // With no config or no strategies the answer is false.
        if (config != null && config.getStrategies().size() != 0) {
            if (countRequest) {
                // Resetting at Integer.MAX_VALUE keeps the counter from wrapping to a negative
                // value; the increment follows the reset, so counting resumes at 1.
                if (requestCounter == Integer.MAX_VALUE) {
                    // 防止溢出
                    requestCounter = 0;
                }
                requestCounter++;
                // Example with SHOW_POS at 3: counted calls 1 and 2 return false, call 3 goes on
                // to the strategies, and the pattern repeats every third call.
                if (requestCounter % AdSourceConstants.SHOW_POS != 0) {
                    return false;
                }
            }

            // Strategies are tried in list order, and the first acceptable one decides.
            for (AdRequestStrategy strategy : config.getStrategies()) {
                if (strategy.canShow(AdSourceConstants.SHOW_POS, paragraphIndex, false, true)) {
                    // A template that is missing or not AdLoadable counts as showable. Only an
                    // AdLoadable that refuses hasCachedItems moves on to the next strategy.
                    AdTemplate template = getInstance().getTemplate(strategy.getKey());
                    if (template instanceof AdLoadable) {
                        if (!((AdLoadable) template).hasCachedItems(true)) {
                            continue;
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Listeners are held until removed and are called in the order they were added.
     */
    public void addListener(AdEnabledListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AdEnabledListener listener) {
        listeners.remove(listener);
    }

    /**
     * 广告使能变化回调
     */
    public interface AdEnabledListener {
        void onEnabledChanged(boolean enabled);
    }
}
