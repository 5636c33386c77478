/*
 * Singleton that fetches ads from an external ad module for splash, interstitial, native and
 * reward-video placements, turns the returned entities into display objects, and reports each
 * stage of their lifecycle. Every load method goes through requestAds, which queries dataModule
 * for source settings and adModule for entities on a background thread, keeps the entities tied to
 * an enabled source, and posts an AdBundle back on the main thread. Load results are parked in the
 * Setting's object slots, and the show, bind and play methods read them back, so a show call must
 * follow a successful load on the same Setting. User actions are reported both to EventReporter
 * and, through dispatchEvent, to adModule, with the two using separate numeric codes. init must
 * run before any of this, because it creates both modules and the click map.
 */
package com.pw.ad.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pw.ad.helper.ClickInfo;
import com.pw.ad.helper.Content;
import com.pw.ad.helper.DownloadEvents;
import com.pw.player.AdActionHandler;
import com.pw.player.AdWebView;
import com.pw.player.FinishListener;
import com.pw.player.VideoAdController;
import com.pw.us.AdInfo;
import com.pw.us.Setting;
import com.pw.bu.util.Encryptor;
import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;
import com.pw.bu.util.ThreadUtils;
import com.pw.bu.util.ViewUtils;
import com.tmsdk.module.ad.AdConfig;
import com.tmsdk.module.ad.StyleAdEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 广告加载器2
 */
public class AdManager2 {
	/**
	 * Ad module from init; fetches entities in requestAds and receives every dispatchEvent call.
	 * Until init succeeds it is null, and those calls throw inside their own try blocks and only
	 * log.
	 */
	private com.tmsdk.module.ad.a_2 adModule;
	/**
	 * Data module from init; requestAds reads source settings through it and uploadEntry sends a
	 * source back through it.
	 */
	private com.tmsdk.module.a.c dataModule;
	/**
	 * Written on the caller's thread by every requestAds call and read by its background task and
	 * by uploadEntry, so an upload always carries the value from the most recent request, not from
	 * the request that loaded that entity.
	 */
	private String deviceId;
	private String deviceToken;
	/**
	 * Passed to every EventReporter call; loadConfig writes back the same 343, so it never
	 * changes.
	 */
	private int sdkId = 343;
	/**
	 * configValue1 to configValue3 are copied from RemoteConfig by loadConfig and go into every
	 * report. They stay 0 until a config has loaded, and a failed config read keeps the previous
	 * values.
	 */
	private int configValue1;
	private int configValue2;
	private int configValue3;
	/**
	 * Shared first argument of every Logger call in this class.
	 */
	private static final String EMPTY_TEXT = "";
	/**
	 * 暂存广告结果，key是Setting，value是StyleAdEntity
	 */
	private HashMap<Setting, StyleAdEntity> entriesBySetting;

	/**
	 * Holder idiom: the JVM creates the instance when getInstance first touches InstanceHolder,
	 * giving lazy creation with no explicit locking.
	 */
	private static class InstanceHolder{
		private static AdManager2 instance = new AdManager2();
	}
	/**
	 * Decoded once when the class initializes, then passed as the last constructor argument of
	 * every AdInfo that createAdInfo builds.
	 */
	private static final String channelTag = StringDecoder.decode("");
	public static AdManager2 getInstance(){
		return InstanceHolder.instance;
	}
	/**
	 * requestAds passes its bundle to onResult on the main thread, except when the remote config
	 * disables ads: then onResult runs at once on the caller's thread with an empty bundle.
	 */
	private interface LoadCallback{
		void onResult(AdBundle bundle);
	}
	/**
	 * 随机选取一条广告转换为AdData2
	 */
	private AdData2 createEntryItem(AdBundle bundle, final Setting setting) {
		// The result is never null: with a null or empty ad list, a blank AdData2 comes back and
		// the caller still proceeds with it.
		AdData2 entry = new AdData2();
		try {
			if (bundle.ads != null && bundle.ads.size() > 0) {
				// The index goes straight into get, so this relies on randomBetween staying below
				// size. After the load methods trim the list to one entity, size is 1 and the same
				// entity is always picked.
				int index = AdUtils.randomBetween(0, bundle.ads.size());
				StyleAdEntity item = bundle.ads.get(index);
				// The deep link comes from bundle.extras under the entity's d key, which
				// selectEntry filled in. findEntryByItem later matches on the same q and i values
				// copied here into click URL and icon URL.
				entry.setPackageName(item.h).setDescription(item.f).setTitle(item.g)
				.setIconUrl(item.i).setDownloadUrl(item.k).setImageUrl(item.j)
				.setDeepLink(bundle.extras.get(item.d)).setClickUrl(item.q).setName(item.d);
				//类型：有图片为1，否则有下载地址为2
				if (!TextUtils.isEmpty(item.j)) {
					// Count is 1 when an image URL exists, 2 when only a download URL exists, and
					// left unset when neither does. Splash and interstitial reports pass it on as
					// the display type.
					entry.setCount(1);
				} else if (!TextUtils.isEmpty(item.k)) {
					entry.setCount(2);
				}
			}
		} catch(Throwable e) {
			Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
		}
		return entry;
	}
	/**
	 * Ends an interstitial load. On success it stores the bundle where showAd will read it and
	 * notifies the listener; otherwise it reports failure and calls onError. The second
	 * EventReporter argument is 1 on the loaded branch and 0 on the other.
	 */
	private void reportInterstitialLoad(final Context context, final Setting setting, final int reportType, final String reportId, final int developerType, final AdBundle bundle) {
		try {
			if (bundle.loaded) {
				int webType = 0;
				if (bundle.ads != null && !bundle.ads.isEmpty()) {
					StyleAdEntity item = bundle.ads.get(0);
					// Display type for the report: 1 when the first, and after trimming the only,
					// entity has an image (j), else 2. It stays 0 when the list is empty.
					webType = !TextUtils.isEmpty(item.j) ? 1 :2;
				}
				Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
				EventReporter.getInstance().report(context,2, 1, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, webType, "", "", "");
				// showAd casts getObject back to AdBundle, so this slot must hold the bundle until
				// the ad is shown.
				setting.setObject(bundle);
				if (setting.getInterstitialListener() != null) {
					setting.getInterstitialListener().onLoaded(setting);
				}
			} else {
				Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
				EventReporter.getInstance().report(context,2, 0, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, 0, "", "", "");
				if (setting.getInterstitialListener() != null) {
					setting.getInterstitialListener().onError(StringDecoder.decode(""));
				}
			}
		} catch(Throwable e) {return;}
	}
	/**
	 * Ends a splash load. It builds the AdData2, wraps it in a SplashAdView stored on the Setting,
	 * reports, and hands the view to the listener. getObject2 must hold a SlotConfig; a cast
	 * failure falls into the silent catch.
	 */
	private void reportSplashLoad(final Context context, final Setting setting, final int reportType, final String reportId, final int developerType, final AdBundle bundle) {
		try {
			if (bundle.loaded) {
				SlotConfig slotConfig = (SlotConfig)setting.getObject2();
				AdData2 entry = createEntryItem(bundle,setting);
				// Width, height and source are reused to carry the ad type, report type and report
				// id onto the entry.
				entry.setBrand(setting.getUuid()).setAdTag(setting.getPlacementId()).setWidth(setting.getAdType()).setHeight(reportType).setSource(reportId);
				//注意，只要有一种类型，就是可用的了
				if (!TextUtils.isEmpty(entry.getVideoUrl()) || !TextUtils.isEmpty(entry.getImageUrl())) {
					// The code 500 or 501 is sent as the developer-type report argument, and the
					// entry's count as the display type.
					entry.setDuration(500);
				} else {
					entry.setDuration(501);//表示没有广告
				}
				SplashAdView view = new SplashAdView(context, entry, setting,bundle,slotConfig.getQuota());
				setting.setObject(view);
				Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
				EventReporter.getInstance().report(context,2, 1, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), entry.getDuration(), entry.getCount(), "", "", "");
				if (setting.getSplashAdListener() != null) {
					setting.getSplashAdListener().onLoaded(view, setting);
				}
			} else {
				Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
				EventReporter.getInstance().report(context,2, 0, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, 0, "", "", "");
				if (setting.getSplashAdListener() != null) {
					setting.getSplashAdListener().onError(StringDecoder.decode(""));
				}
			}
		} catch(Throwable e) {return;}
	}
	/**
	 * 通过显示实体查找
	 */
	public StyleAdEntity findEntryByItem(AdBundle bundle, AdData2 entry) {
		// Finds the entity an AdData2 was built from by comparing the two fields createEntryItem
		// copied, q as click URL and i as icon URL. Returns null when nothing matches or when a
		// null q makes equals throw.
		StyleAdEntity target = null;
		try {
			if (bundle.ads != null && bundle.ads.size() > 0) {
				int size = bundle.ads.size();
				for (int i = 0;i < size;i++) {
					StyleAdEntity item = bundle.ads.get(i);
					if (item.q.equals(entry.getClickUrl()) && item.i.equals(entry.getIconUrl())) {
						target = item;
						break;
					}
				}
			}
		} catch(Throwable e) {
			Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
		}
		return target;
	}
	/**
	 * 通过广告信息对象查找
	 */
	private StyleAdEntity findEntryByInfo(AdBundle bundle, AdInfo info) {
		// Compares q with getPkgName and i with getIconUrl. This finds the entity only if AdInfo
		// returns its third and fourth constructor arguments, as createAdInfo passes q and i,
		// through those getters.
		StyleAdEntity target = null;
		try {
			if (bundle.ads != null && bundle.ads.size() > 0) {
				int size = bundle.ads.size();
				for (int i = 0;i < size;i++) {
					StyleAdEntity item = bundle.ads.get(i);
					if (item.q.equals(info.getPkgName()) && item.i.equals(info.getIconUrl())) {
						target = item;
						break;
					}
				}
			}
		} catch(Throwable e) {
			Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
		}
		return target;
	}
	/**
	 * 通过video播放器查找相应的广告数据
	 */
	private StyleAdEntity findEntryForPlayer(AdBundle bundle, VideoAdController controller) {
		// buildResultFromPick stored q as the icon URL and i as the category, so comparing them in
		// that crossed order finds the entity the video controller was configured with.
		StyleAdEntity target = null;
		try {
			if (bundle.ads != null && bundle.ads.size() > 0) {
				int size = bundle.ads.size();
				// Read once before the loop; a controller with no request throws into the catch,
				// which returns null.
				Content request = controller.getAdRequest();
				for (int i = 0;i < size;i++) {
					StyleAdEntity item = bundle.ads.get(i);
					if (item.q.equals(request.getIconUrl()) && item.i.equals(request.getCategory())) {
						target = item;
						break;
					}
				}
			}
		} catch(Throwable e) {
			Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
		}
		return target;
	}
	/**
	 * Picks a random entity for the reward-video controller and maps its fields into a Content.
	 * The record's delay and interval go into type and count, and the Setting's uuid becomes the
	 * id even when no ads exist.
	 */
	private Content buildResultFromPick(AdBundle bundle, Setting setting, AdRecord record) {
		Content result = new Content();
		try {
			if (bundle.ads != null && bundle.ads.size() > 0) {
				//随机产生广告源
				int index = AdUtils.randomBetween(0, bundle.ads.size());
				StyleAdEntity entity = bundle.ads.get(index);
				result.setBannerUrl(entity.h).setName(entity.l).setSubtitle(entity.f).setExtra(entity.g)
				.setCategory(entity.i).setShareUrl(entity.k).setIconUrl(entity.q).setCoverUrl(entity.j).setWebUrl(entity.d)
				.setType(record.delay).setCount(record.interval);
			}
			if (setting != null) {
				result.setId(setting.getUuid());
			}
		} catch(Throwable e) {
			Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
		}
		return result;
	}
	/**
	 * 随机选取一条广告创建AdInfo
	 */
	private AdInfo createAdInfo(AdBundle bundle) {
		// Returns null when the bundle has no ads, and loadAdInfo passes that null to the listener
		// as it is.
		AdInfo info = null;
		try {
			if (bundle.ads != null && bundle.ads.size() > 0) {
				//随机产生广告源
				int index = AdUtils.randomBetween(0, bundle.ads.size());
				StyleAdEntity entity = bundle.ads.get(index);
				info = new AdInfo(entity.g,entity.f,entity.q,entity.i,entity.h,channelTag);
			}
		} catch(Throwable e) {
			Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
		}
		return info;
	}
	/**
	 * Same match as findEntryByInfo, but it copies fields into a new Content that has no cover or
	 * web URL. When nothing matches, an empty Content is returned.
	 */
	private Content fillResultFromInfo(AdBundle bundle, AdInfo info) {
		Content result = new Content();
		try {
			if (bundle.ads != null && bundle.ads.size() > 0) {
				int size = bundle.ads.size();
				for (int i = 0;i < size;i++) {
					StyleAdEntity item = bundle.ads.get(i);
					if (item.q.equals(info.getPkgName()) && item.i.equals(info.getIconUrl())) {
						result.setBannerUrl(item.h).setName(item.l).setSubtitle(item.f).setExtra(item.g)
						.setCategory(item.i).setShareUrl(item.k).setIconUrl(item.q);
						break;
					}
				}
			}
		} catch(Throwable e) {
			Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
		}
		return result;
	}
	/**
	 * 初始化
	 */
	public void init() {
		try {
			adModule = com.tmsdk.d.a(com.tmsdk.module.ad.a_2.class);
			adModule.b();
			dataModule = com.tmsdk.d.a(com.tmsdk.module.a.c.class);
			entriesBySetting = new HashMap<>();
		} catch(Throwable e) {
			Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
		}
	}
	/**
	 * Reads the current RemoteConfig into the report fields. A null config or an exception keeps
	 * the old values.
	 */
	private void loadConfig(Context context) {
		try {
			RemoteConfig config = ConfigManager2.getInstance().getConfig(context);
			if (config != null) {
				sdkId = 343;
				configValue1 = config.getSlotWidth();
				configValue2 = config.getSlotHeight();
				configValue3 = config.getFlags();
			}
		} catch(Throwable e) {
			
		}
	}
	/**
	 * 
	 * @param context
	 * @param setting
	 * @param type 广告位id
	 * @param callback
	 */
	public void requestAds(final Context context, final Setting setting, final int type, final LoadCallback callback) {
		//判断是否需要禁用
		RemoteConfig config = ConfigManager2.getInstance().getConfig(context);
		// A config whose version is 0 turns ads off: the caller gets a fresh, unloaded AdBundle
		// right away and no request is made.
		if (config != null) {
			if (config.getVersion() == 0) {
				if (callback != null) {
					callback.onResult(new AdBundle());
				}
				Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
				return;
			}
		}
		// The result is discarded; only the call itself remains.
		TextUtils.isEmpty(com.tmsdk.e.f());
		// One bundle per request, unloaded until every step succeeds. Every exit path below posts
		// this same object, so callers check loaded rather than null.
		final AdBundle bundle = new AdBundle();
		bundle.loaded = false;
		loadConfig(context);
		deviceId = ViewUtils.getDeviceId(context);
		deviceToken = AdUtils.getDeviceKey(context);
		Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + ViewUtils.getDebugInfo(context));
		Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + com.tmsdk.e.f());
		// Both module calls block (one with an explicit 5000 ms timeout), so they run off the main
		// thread. Each result is posted back with runOnMain.
		ThreadUtils.runInBackground(new Runnable() {
			public void run() {
				try {
					com.tmsdk.module.a.d argRequest = new com.tmsdk.module.a.d();
					argRequest.a = deviceId;
					argRequest.b = deviceToken;
					ArrayList<com.tmsdk.module.a.f> configList = new ArrayList<>();
					com.tmsdk.module.a.b response = new com.tmsdk.module.a.b();
					ArrayList<Integer> numList = new ArrayList<>();
					numList.add(type);
					// A non-zero return means the source query failed, and the unloaded bundle is
					// returned.
					int ret = dataModule.a(argRequest, numList, response, configList);
					if (ret != 0) {
						Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
						ThreadUtils.runOnMain(new Runnable() {
							
							@Override
							public void run() {
								if (callback != null) {
									callback.onResult(bundle);
								}
							}
						});
						return;
					}
					//进行广告加载
					List<AdConfig> argList = new ArrayList<>();
					Bundle adExtra = new Bundle();
					// Asks the ad module for 2 ads for this slot type, tagged with the cached
					// channel number.
					adExtra.putInt(com.tmsdk.module.ad.AdConfig.AD_KEY.AD_NUM.name(), 2);
					//传入渠道号
					String adChannel = PrefStore.getCachedConfig(context);
					adExtra.putString(com.tmsdk.module.ad.AdConfig.AD_KEY.AD_CHANNEL_NO.name(), adChannel);
					com.tmsdk.module.ad.AdConfig adConfig = new com.tmsdk.module.ad.AdConfig(type, adExtra);
					argList.add(adConfig);
					HashMap<com.tmsdk.module.ad.AdConfig, List<com.tmsdk.module.ad.StyleAdEntity>> entities = adModule.a(argList, 5000L);
					bundle.ads = new ArrayList<>();
					bundle.adSourceMap = new HashMap<>();
					List<com.tmsdk.module.ad.StyleAdEntity> tmpList = entities.get(adConfig);
					// Only the first config entry is read; an empty list throws into the catch
					// below, which reports no ads. For every source whose c is 1, each returned
					// entity not yet in the map is added. Each entity therefore appears once and
					// stays linked to the first enabled source, which uploadEntry later sends
					// back.
					for (com.tmsdk.module.a.e sourceItem : configList.get(0).b) {
						if (sourceItem.c == 1) {
							for (com.tmsdk.module.ad.StyleAdEntity adItem : tmpList) {
								if (!bundle.adSourceMap.containsKey(adItem)) {
									bundle.adSourceMap.put(adItem, sourceItem);
									bundle.ads.add(adItem);
								}
							}
						}
					}
					// No enabled source, or no returned entity, leaves the list empty, and the
					// bundle is posted as unloaded.
					if (bundle.ads == null || bundle.ads.size() == 0) {
						Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
						ThreadUtils.runOnMain(new Runnable() {
							
							@Override
							public void run() {
								if (callback != null) {
									callback.onResult(bundle);
								}
							}
						});
						return;
					}
					bundle.loaded = true;
					ThreadUtils.runOnMain(new Runnable() {
						
						@Override
						public void run() {
							if (callback != null) {
								callback.onResult(bundle);
							}
						}
					});
				} catch (Throwable e) {
					Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
					try {
						// When the exception text contains a marker, the module is initialized
						// again with a key from ConfigManager.tmsKey. The current request still
						// ends as unloaded, so only a later request can benefit.
						if (e.toString().contains(StringDecoder.decode(""))) {
							com.tmsdk.e.a(context, new com.tmsdk.a_2() {
								
								@Override
								public String a() {
									return ConfigManager.tmsKey;
								}
							});
						}
					} catch (Throwable ex) {
						Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + ex.toString());
					}
					ThreadUtils.runOnMain(new Runnable() {
						
						@Override
						public void run() {
							if (callback != null) {
								callback.onResult(bundle);
							}
						}
					});
				}
			}
		});
	}
	/**
	 * 选择一个有效的实体，供插屏和开屏显示
	 */
	private StyleAdEntity selectEntry(AdBundle bundle) {
		// Picks the one entity the splash and interstitial flows will show. Only the first entity
		// with both i and j set is sent through Encryptor, and it is chosen if the JSON result
		// holds a non-empty deep link, which is stored in extras under d. Otherwise the first
		// entity with a download URL (k) wins. For example, with [A(i, j, no link, no k), B(i, j),
		// C(k)], A is tried and fails, B is skipped because the flag is already set, and C is
		// returned.
		try {
			List<StyleAdEntity> filterList = bundle.ads;
			if (filterList != null && !filterList.isEmpty()) {
				boolean selected = false;
				for (StyleAdEntity item : filterList) {
					if (!selected && !TextUtils.isEmpty(item.j) && !TextUtils.isEmpty(item.i)) {
						selected = true;
						Encryptor crypt = new Encryptor();
						JSONObject extraObj = new JSONObject();
						extraObj.put(StringDecoder.decode(""), item.i);
						extraObj.put(StringDecoder.decode(""), item.j);
						String resultStr = crypt.process(StringDecoder.decode(""), extraObj.toString());
						JSONObject resultObj = new JSONObject(resultStr);
						String deepLink = resultObj.optString(StringDecoder.decode(""));
						if (!TextUtils.isEmpty(deepLink)) {
							bundle.extras.put(item.d, deepLink);
							return item;
						}
					}
					//下载类型
					if (!TextUtils.isEmpty(item.k)) {
						return item;
					}
				}
			}
		} catch(Throwable e) {
			
		}
		// Also reached on any exception, including a non-JSON result from the Encryptor.
		return null;
	}
	/**
	 * 显示插屏广告
	 */
	public void showAd(final Activity activity, final Setting setting, final int slotId, final String uuid, final int type) {
		// Shows an interstitial from the bundle that reportInterstitialLoad stored on the Setting.
		// Because loading trimmed the list to one entity, the random pick in createEntryItem
		// always gets that entity.
		try {
			Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
			if (setting != null) {
				AdBundle bundle = (AdBundle)setting.getObject();
				AdData2 item = createEntryItem(bundle,setting);
				InterstitialAdManager.getInstance().showAd(activity, setting, item, slotId, uuid, type);
				// EventReporter code 3 marks the show; the same show then goes to the ad module as
				// dispatch code 3.
				EventReporter.getInstance().report(activity.getApplicationContext(),3, 1, "", slotId, uuid, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), type, item.getCount(), item.getName(), "", "");
				//执行事件
				dispatchEvent(3,findEntryByItem(bundle, item),"", bundle);
			}
		} catch(Throwable e) {
			Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
		}
	}
	/**
	 * 加载开屏广告，注意，需要传入数据界面参数，开屏广告的slotConfig
	 */
	public void loadSplashAd(final Activity activity, final Setting setting, final int slotId, final String uuid, final int type) {
		try {
			final Context context = activity.getApplicationContext();
			Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
			if (setting != null) {
				// Splash and interstitial both request slot type 102; they differ only in the
				// report step. onResult runs on the main thread, so the Encryptor work in
				// selectEntry moves to a background thread and the report comes back to the main
				// thread.
				requestAds(context, setting, 102, new LoadCallback() {
					
					@Override
					public void onResult(final AdBundle bundle) {
						try {
							ThreadUtils.runInBackground(new Runnable() {
								
								@Override
								public void run() {
									StyleAdEntity item = selectEntry(bundle);
									if (item != null) {
										//清除其他的
										bundle.ads.clear();
										bundle.ads.add(item);
									} else {
										bundle.loaded = false;
									}
									ThreadUtils.runOnMain(new Runnable() {
										
										@Override
										public void run() {
											//上报和处理后期事件
											reportSplashLoad(context, setting, slotId, uuid, type, bundle);
										}
									});
								}
							});
						} catch(Throwable e) {
							Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
						}
					}
				});
			}
		} catch(Throwable e) {
			Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
		}
	}
	/**
	 * 加载插屏广告
	 */
	public void loadInterstitialAd(final Activity activity, final Setting setting, final int slotId, final String uuid, final int type) {
		try {
			final Context context = activity.getApplicationContext();
			Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
			if (setting != null) {
				// Same slot type and selection steps as loadSplashAd; only the final report and
				// listener differ.
				requestAds(context, setting, 102, new LoadCallback() {
					
					@Override
					public void onResult(final AdBundle bundle) {
						try {
							ThreadUtils.runInBackground(new Runnable() {
								
								@Override
								public void run() {
									StyleAdEntity item = selectEntry(bundle);
									if (item != null) {
										//清除其他的
										bundle.ads.clear();
										bundle.ads.add(item);
									} else {
										bundle.loaded = false;
									}
									ThreadUtils.runOnMain(new Runnable() {
										
										@Override
										public void run() {
											//上报和处理后期事件
											reportInterstitialLoad(context, setting, slotId, uuid, type, bundle);
										}
									});
								}
							});
						} catch(Throwable e) {
							Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
						}
					}
				});
			}
		} catch(Throwable e) {
			Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
		}
	}
	/**
	 * 加载原生广告
	 */
	public void loadAdInfo(final Activity activity, final Setting setting, final int slotId, final String uuid, final int type) {
		try {
			final Context context = activity.getApplicationContext();
			Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
			if (setting != null) {
				// Native ads use slot type 103 and skip selectEntry, so the list is not trimmed
				// and createAdInfo picks at random among all entities.
				requestAds(context, setting, 103, new LoadCallback() {
					
					@Override
					public void onResult(AdBundle bundle) {
						try {
							if (bundle.loaded) {
								Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
								EventReporter.getInstance().report(context,2, 1, "", slotId, uuid, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), type, 2, "", "", "");
								AdInfo info = createAdInfo(bundle);
								// bindAndShow and playAd read the bundle from getObject and the
								// AdInfo from getObject3, so both must be set before either runs.
								setting.setObject(bundle);
								setting.setObject3(info);
								if (setting.getAdListener() != null) {
									setting.getAdListener().onLoaded(info, setting);
								}
							} else {
								Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
								EventReporter.getInstance().report(activity.getApplicationContext(),2, 0, "", slotId, uuid, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), type, 2, "", "", "");
								if (setting.getAdListener() != null) {
									setting.getAdListener().onError(StringDecoder.decode(""));
								}
							}
						} catch(Throwable e) {
							Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
						}
					}
				});
			}
		} catch(Throwable e) {
			Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
		}
	}
	/**
	 * Binds click handling for a loaded native ad and reports it as shown. Both the registered
	 * view group and the click view list must be set, otherwise nothing is bound or reported.
	 */
	public void bindAndShow(final Activity activity, final Setting setting, final int type) {
		try {
			if (setting.getRegViewGroup() == null || setting.getClickViewList() == null) {
				Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
				return;
			}
			Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
			SlotConfig slotConfig = (SlotConfig)setting.getObject2();
			// The record's sourceType and link become the report type and id in every report this
			// method and playAd send.
			final AdRecord record = AdManager3.getInstance().buildRecord(slotConfig);
			record.price = AdManager3.getInstance().getPriceForType(activity.getApplicationContext(), setting);
			//获得bundle数据
			AdBundle bundle = (AdBundle)setting.getObject();
			// Resolves the AdInfo handed to the listener back to its entity; its d value is sent
			// with each report.
			final StyleAdEntity target = findEntryByInfo(bundle, (AdInfo)setting.getObject3());
			if (setting.getRegViewGroup() != null) {
				// The container and each listed view share one handler body: report code 5, notify
				// onClicked, then playAd, which dispatches the click to the module only once per
				// Setting.
				setting.getRegViewGroup().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
						EventReporter.getInstance().report(activity.getApplicationContext(),5, 1, "", record.sourceType, record.link, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), type, 2, target.d, "", "");
						if (setting.getAdListener() != null) {
							setting.getAdListener().onClicked();
						}
						playAd(activity.getApplicationContext(),setting, record,type, null);
					}
				});
			}
			if (setting.getClickViewList() != null && setting.getClickViewList().size() > 0) {
				int size = setting.getClickViewList().size();
				for (int i = 0;i < size;i++) {
					((View) setting.getClickViewList().get(i)).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
							EventReporter.getInstance().report(activity.getApplicationContext(),5, 1, "", record.sourceType, record.link, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), type, 2, target.d, "", "");
							if (setting.getAdListener() != null) {
								setting.getAdListener().onClicked();
							}
							playAd(activity.getApplicationContext(),setting,record, type, null);
						}
					});
				}
			}
			Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
			// EventReporter code 4 means shown here, while the same moment goes to dispatchEvent
			// as code 3; the two numberings are separate.
			EventReporter.getInstance().report(activity.getApplicationContext(),4, 1, "", record.sourceType, record.link, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), type, 2, target.d, "", "");
			if (setting.getAdListener() != null) {
				setting.getAdListener().onShowed();
			}
			dispatchEvent(3, target, "", bundle);
		} catch(Throwable e) {
			Logger.error(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
		}
	}
	/**
	 * Loads a reward video through slot type 104. getObject2 must hold a SlotConfig whose callback
	 * record supplies the delay and interval sent with every report.
	 */
	public void loadAdWithCache(final Activity activity, final Setting setting, final int reportType, final String reportId, final int developerType, final AdManager3.AdListener listener) {
		try {
			Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + reportId);
			final Context context = activity.getApplicationContext();
			Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
			if (setting != null) {
				SlotConfig slotConfig = (SlotConfig)setting.getObject2();
				final AdRecord record = slotConfig.getCallback();
				requestAds(context, setting, 104, new LoadCallback() {
					
					@Override
					public void onResult(AdBundle bundle) {
						try {
							// Built before checking loaded, so even the failure report can include
							// a web URL. For an unloaded bundle it is empty apart from the id.
							final Content param = buildResultFromPick(bundle, setting, record);
							if (bundle.loaded) {
								Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
								EventReporter.getInstance().report(context,2, 1, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, 0, param.getWebUrl(), String.valueOf(record.delay), String.valueOf(record.interval));
								SlotConfig slotConfig = (SlotConfig)setting.getObject2();
								final VideoAdController controller = new VideoAdController(context);
								controller.configure(param, slotConfig.getRefreshSeconds(), slotConfig.getQuota());
								// Opposite slots from the native flow: the controller goes in
								// getObject and the bundle in getObject3, which is what
								// showRewardAd casts them back to.
								setting.setObject(controller);
								setting.setObject3(bundle);
								//启动
								controller.start(context, new FinishListener() {
									
									@Override
									public void onFinish() {
										Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
										//进行视频预加载回调
										if (setting.getIRewardAdListener() != null) {
											setting.getIRewardAdListener().onLoaded(setting);
										}
									}
								});
							}else {
								Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
								EventReporter.getInstance().report(activity.getApplicationContext(),2, 0, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, 0, param.getWebUrl(), String.valueOf(record.delay), String.valueOf(record.interval));
								if (setting.getIRewardAdListener() != null) {
									setting.getIRewardAdListener().onError(StringDecoder.decode(""));
								}
							}
						} catch(Throwable e) {
							Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
						}
					}
				});
			}
		} catch(Throwable e) {
			Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
		}
	}
	/**
	 * 播放视频广告
	 */
	public void showRewardAd(final Activity activity, final Setting setting, final int reportType, final String reportId, final int developerType) {
		// Plays a reward video prepared by loadAdWithCache and turns each player callback into
		// reports, listener calls and module dispatches. Calling it before that load completes
		// fails the casts below and only logs.
		try {
			Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + reportId);
			final Context context = activity.getApplicationContext();
			Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
			if (setting != null) {
				final AdBundle bundle = (AdBundle)setting.getObject3();
				final VideoAdController controller = (VideoAdController)setting.getObject();
				// Display type is 1 when the ad has a cover image and 2 otherwise, fixed for every
				// report of this playback.
				final int webType = TextUtils.isEmpty(controller.getAdRequest().getCoverUrl()) ? 2 : 1;
				final String webUrl = !TextUtils.isEmpty(controller.getAdRequest().getWebUrl()) ? controller.getAdRequest().getWebUrl() : StringDecoder.decode("");
				SlotConfig slotConfig = (SlotConfig)setting.getObject2();
				final AdRecord record = slotConfig.getCallback();
				controller.play(new DownloadEvents() {
					
					@Override
					public void onShow() {
						Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
						EventReporter.getInstance().report(context,4, 1, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, webType, webUrl, String.valueOf(record.delay), String.valueOf(record.interval));
						if (setting.getIRewardAdListener() != null) {
							setting.getIRewardAdListener().onShowed();
						}
					}
					
					@Override
					public void onProgress(int progress) {
						// Only the exact quartile values are reported, mapped to codes 1100 to
						// 1104 (for example 50 gives 1102). Other values are ignored.
						if (progress == 0 || progress == 25 || progress == 50 || progress == 75 || progress == 100) {
							Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + progress);
							int trueType = 0;
							if (progress == 100) {
								trueType = 1104;
							} else if (progress == 75) {
								trueType = 1103;
							} else if (progress == 50) {
								trueType = 1102;
							} else if (progress == 25) {
								trueType = 1101;
							} else if (progress == 0) {
								trueType = 1100;
							}
							EventReporter.getInstance().report(context,trueType, 1, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, webType, webUrl, String.valueOf(record.delay), String.valueOf(record.interval));
						}
					}
					
					@Override
					public void onUrl(String url) {
						Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + url);
						// Each URL prefix has its own code. The open and report-type codes are
						// sent once per controller through its flags; a result URL is reported
						// every time.
						if (url.startsWith(AdWebView.RESULT_PREFIX)) {
							EventReporter.getInstance().report(context,5006, 1, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, webType, webUrl, String.valueOf(record.delay), String.valueOf(record.interval));
						} else if (url.startsWith(AdWebView.OPEN_PREFIX)) {//只上报一次
							if (!controller.openReported) {
								EventReporter.getInstance().report(context,5003, 1, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, webType, webUrl, String.valueOf(record.delay), String.valueOf(record.interval));
								controller.openReported = true;
							}
						} else if (url.startsWith(AdWebView.REPORT_TYPE)) {
							if (!controller.reportTypeReported) {
								EventReporter.getInstance().report(context,5005, 1, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, webType, webUrl, String.valueOf(record.delay), String.valueOf(record.interval));
								controller.reportTypeReported = true;
							}
						}
					}
					
					@Override
					public void onPosition(int percentage) {
						//获得配置数据
						long minTime = ConfigManager2.getInstance().getConfig(context).getCount();
						if (minTime <= 0) {
							minTime = 10;
						}
						if (percentage >= minTime * 1000 && percentage < (minTime + 1) * 1000) {
							if (!controller.progressReported) {
								Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + percentage);
								controller.progressReported = true;
								EventReporter.getInstance().report(context,3001, 1, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, webType, webUrl, String.valueOf(record.delay), String.valueOf(record.interval));
							}
							// hasNext also guards the exposure sent from onClick, so whichever
							// comes first sends it and the other skips it.
							if (!bundle.hasNext) {
								Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
								bundle.hasNext = true;
								StyleAdEntity entry = findEntryForPlayer(bundle,controller);
								dispatchEvent(3,entry,"",bundle);
							}
						}
					}
					
					@Override
					public void onAction(int type) {
						Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
						// Action 1 reports 5004 and action 2 reports 5006; other values are
						// ignored.
						if (type == 1) {
							EventReporter.getInstance().report(context,5004, 1, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, webType, webUrl, String.valueOf(record.delay), String.valueOf(record.interval));
						}
						if (type == 2) {
							EventReporter.getInstance().report(context,5006, 1, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, webType, webUrl, String.valueOf(record.delay), String.valueOf(record.interval));
						}
					}
					
					@Override
					public void onShowFailed() {
					}
					
					@Override
					public void onStatus(int t) {
						if (t == 1) {
							Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
							EventReporter.getInstance().report(context,5008, 1, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, webType, webUrl, String.valueOf(record.delay), String.valueOf(record.interval));
						}
					}
					
					@Override
					public void onInstall(String url, String path) {
						Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
						EventReporter.getInstance().report(context,7, 1, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, webType, webUrl, String.valueOf(record.delay), String.valueOf(record.interval));
						if (setting.getIRewardAdListener() != null) {
							setting.getIRewardAdListener().onInstalled(url, path);
						}
						// The module gets dispatch code 7 with the install path, after the report
						// and listener.
						StyleAdEntity entry = findEntryForPlayer(bundle,controller);
						dispatchEvent(7,entry,path,bundle);
					}
					
					@Override
					public void onDownloadStart(String url) {
						Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
						if (setting.getIRewardAdListener() != null) {
							setting.getIRewardAdListener().onDownloadStarted(url);
						}
						//查找
						StyleAdEntity entry = findEntryForPlayer(bundle,controller);
						dispatchEvent(5,entry,"",bundle);
					}
					
					@Override
					public void onVideoPause() {
						Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
						EventReporter.getInstance().report(context,3002, 1, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, webType, webUrl, String.valueOf(record.delay), String.valueOf(record.interval));
					}
					
					@Override
					public void onDismiss() {
						
					}
					
					@Override
					public void onEndPageLoad() {
						if (!controller.startReported) {
							Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
							EventReporter.getInstance().report(context,5001, 1, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, webType, webUrl, String.valueOf(record.delay), String.valueOf(record.interval));
							controller.startReported = true;
						}
					}
					
					@Override
					public void onPlayError() {
					}
					
					@Override
					public void onEndPageShow() {
						Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
						EventReporter.getInstance().report(context,5002, 1, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, webType, webUrl, String.valueOf(record.delay), String.valueOf(record.interval));
					}
					
					@Override
					public void onVideoResume() {
						Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
						EventReporter.getInstance().report(context,3003, 1, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, webType, webUrl, String.valueOf(record.delay), String.valueOf(record.interval));
					}
					
					@Override
					public void onAppOpen() {
						Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
						// Dispatch code 8 also makes dispatchEvent upload the entity's source
						// through uploadEntry.
						StyleAdEntity entry = findEntryForPlayer(bundle,controller);
						dispatchEvent(8,entry,"",bundle);
						EventReporter.getInstance().report(context,8, 1, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, webType, webUrl, String.valueOf(record.delay), String.valueOf(record.interval));
					}
					
					@Override
					public void onComplete() {
						Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
						if (setting.getIRewardAdListener() != null) {
							setting.getIRewardAdListener().onVideoComplete();
						}
					}
					
					@Override
					public void onClose() {
						Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
						if (setting.getIRewardAdListener() != null) {
							setting.getIRewardAdListener().onClosed();
						}
					}
					
					@Override
					public void onClick(int k, ClickInfo clickInfo) {
						Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
						// A click goes to the module only once per Setting: the first one sends
						// the exposure if playback has not yet sent it, then the click (4), and
						// records the entity. Later clicks only log. The 3004 report below still
						// goes out on every click of kind 2.
						if (entriesBySetting != null) {
							StyleAdEntity target = entriesBySetting.get(setting);
							if (target == null) {
								//检查hasNext
								if (!bundle.hasNext) {
									Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
									bundle.hasNext = true;
									StyleAdEntity entry = findEntryForPlayer(bundle,controller);
									dispatchEvent(3,entry,"",bundle);
								}
								Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
								StyleAdEntity entry = findEntryForPlayer(bundle,controller);
								dispatchEvent(4,entry,"",bundle);
								entriesBySetting.put(setting, entry);
							} else {
								Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
							}
						}
						//跳转日志上报
						if (k == 2) {
							EventReporter.getInstance().report(context,3004, 1, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, webType, webUrl, String.valueOf(record.delay), String.valueOf(record.interval));
						}
					}
					
					@Override
					public void onDownloadFinish(String url, String path) {
						Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
						EventReporter.getInstance().report(context,6, 1, "", reportType, reportId, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), developerType, webType, webUrl, String.valueOf(record.delay), String.valueOf(record.interval));
						if (setting.getIRewardAdListener() != null) {
							setting.getIRewardAdListener().onDownloadFinished(url, path);
						}
						// Dispatch code 6 carries the downloaded file path, which dispatchEvent
						// replaces with an empty string when it is null or empty.
						StyleAdEntity entry = findEntryForPlayer(bundle,controller);
						dispatchEvent(6,entry,path,bundle);
					}
				});
			}
		} catch(Throwable e) {
			Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
		}
	}
	/**
	 * Handles a native ad click. It rebuilds the Content from the stored AdInfo and opens it
	 * through AdActionHandler; only the download, install and app-open callbacks below act.
	 */
	private void playAd(final Context context,  final Setting setting, final AdRecord record, final int type, ClickInfo clickInfo) {
		try {
			final AdBundle bundle = (AdBundle)setting.getObject();
			final AdInfo info = (AdInfo)setting.getObject3();
			final Content content = fillResultFromInfo(bundle, info);
			final StyleAdEntity target = findEntryByInfo(bundle, info);
			// Shares entriesBySetting with the reward flow, keyed by Setting, and nothing in this
			// class removes entries. So once a Setting has clicked, later clicks on it never reach
			// the module as clicks again.
			if (entriesBySetting != null) {
				StyleAdEntity temp = entriesBySetting.get(setting);
				if (temp == null) {
					Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
					//开始上报事件
					dispatchEvent(4,target,"",bundle);
					entriesBySetting.put(setting, target);
				} else {
					Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
				}
			}
			AdActionHandler.openAction(context, content, clickInfo, new DownloadEvents() {
				
				@Override
				public void onProgress(int progress) {
					
				}
				
				@Override
				public void onUrl(String url) {
					
				}
				
				@Override
				public void onAction(int type) {
					
				}
				
				@Override
				public void onStatus(int t) {
					
				}
				
				@Override
				public void onDownloadStart(String url) {
					Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
					if (setting.getAdListener() != null) {
						setting.getAdListener().onDownloadStarted();
					}
					// Download start reaches the listener and the module but sends no
					// EventReporter report, unlike finish, install and open.
					dispatchEvent(5,target,"", bundle);
				}
				
				@Override
				public void onDownloadFinish(String url, String path) {
					Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
					EventReporter.getInstance().report(context,6, 1, "", record.sourceType, record.link, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), type, 2, target.d, "", "");
					if (setting.getAdListener() != null) {
						setting.getAdListener().onDownloadFinished(path);
					}
					dispatchEvent(6,target,path,bundle);
				}
				
				@Override
				public void onClose() {
					
				}
				
				@Override
				public void onPosition(int percentage) {
					
				}
				
				@Override
				public void onShowFailed() {
					
				}
				
				@Override
				public void onEndPageLoad() {
					
				}
				
				@Override
				public void onPlayError() {
					
				}
				
				@Override
				public void onEndPageShow() {
					
				}
				
				@Override
				public void onDismiss() {
					
				}
				
				@Override
				public void onShow() {
					
				}
				
				@Override
				public void onVideoResume() {
					
				}
				
				@Override
				public void onVideoPause() {
					
				}
				
				@Override
				public void onComplete() {
					
				}
				
				@Override
				public void onAppOpen() {
					Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
					EventReporter.getInstance().report(context,8, 1, "", record.sourceType, record.link, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), type, 2, target.d, "", "");
					dispatchEvent(8,target,"",bundle);
				}
				
				@Override
				public void onInstall(String url, String path) {
					Logger.debug(EMPTY_TEXT,StringDecoder.decode(""));
					EventReporter.getInstance().report(context,7, 1, "", record.sourceType, record.link, setting.getPlacementId(), sdkId, configValue1, configValue2, configValue3, 0, setting.getUuid(), String.valueOf(setting.getAdType()), type, 2, target.d, "", "");
					if (setting.getAdListener() != null) {
						setting.getAdListener().onInstalled();
					}
					dispatchEvent(7,target,path,bundle);
				}
				
				@Override
				public void onClick(int k, ClickInfo clickInfo) {
					
				}
			}, null);
		} catch(Throwable e) {
			Logger.error(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
		}
	}
	/**
	 * 事件分发
	 * @param event
	 * @param item
	 * @param path
	 */
	public void dispatchEvent(int event, StyleAdEntity item, String path, AdBundle bundle) {
		// Maps lifecycle codes onto ad-module calls: 3 exposure on show, 4 click, 5 download
		// start, 6 download finish with path, 7 install, 8 app open plus a source upload. Any
		// other code does nothing. Each call has its own try, so a null entity or an uninitialized
		// module only logs.
		switch(event) {
		case 3:
			//进行数据上报对应的事件
			try {
				adModule.b(item);
			} catch(Throwable e) {
				Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
			}
			break;
		case 4:
			try {
				adModule.c(item);
			} catch(Throwable e) {
				Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
			}
			break;
		case 5:
			try {
				adModule.d(item);
			} catch(Throwable e) {
				Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
			}
			break;
		case 6:
			try {
				// The module always receives a non-null path; null or empty becomes an empty
				// string.
				String tmpPath = "";
				if (!TextUtils.isEmpty(path)) {
					tmpPath = path;
				}
				adModule.a(item,tmpPath);
			} catch(Throwable e) {
				Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
			}
			break;
		case 7:
			try {
				adModule.e(item);
			} catch(Throwable e) {
				Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
			}
			break;
		case 8:
			try {
				adModule.f(item);
				uploadEntry(bundle, item);
			} catch(Throwable e) {
				Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
			}
			break;
		default:
		}
	}

	/**
	 * Sends back the source requestAds linked to this entity, along with the device values from
	 * the latest request. An entity missing from the map puts a null into the list, and any
	 * exception only logs.
	 */
	private void uploadEntry(AdBundle bundle, StyleAdEntity item) {
		try {
			ArrayList<com.tmsdk.module.a.e> tmpList = new ArrayList<>();
			tmpList.add(bundle.adSourceMap.get(item));
			com.tmsdk.module.a.d argRequest = new com.tmsdk.module.a.d();
			argRequest.a = deviceId;
			argRequest.b = deviceToken;
			ArrayList<com.tmsdk.module.a.i> result = new ArrayList<>();
			com.tmsdk.module.a.b reply = new com.tmsdk.module.a.b();
			int ret = dataModule.b(argRequest, tmpList, reply, result);
			if (ret == 0) {
				// On success the first result entry is logged; an empty result throws into the
				// catch.
				Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + result.get(0).a + StringDecoder.decode("") + result.get(0).b);
			} else {
				Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + ret);
			}
		} catch(Throwable e) {
			Logger.debug(EMPTY_TEXT,StringDecoder.decode("") + e.toString());
		}
	}
}
