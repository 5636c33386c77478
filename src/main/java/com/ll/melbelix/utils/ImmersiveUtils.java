/*
 * Sets and clears system UI visibility bits on an activity's decor view to hide the status and
 * navigation bars or lay content under them, and makes those bars transparent. Each set/clear
 * helper goes through addSystemUiFlags or removeSystemUiFlags. These OR bits into, or mask them
 * out of, the current visibility, so bits set elsewhere are kept. Below KitKat both do nothing.
 * The two translucent-bar methods choose their path from the SDK level.
 */
package com.ll.melbelix.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class ImmersiveUtils {

	private static final int FLAGS_FULLSCREEN = View.SYSTEM_UI_FLAG_FULLSCREEN;
	private static final int FLAGS_HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
	/**
	 * Layout-only bits: content is laid out under the status bar, while the bar itself stays
	 * visible.
	 */
	private static final int FLAGS_FULL_LAYOUT = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
	/**
	 * Lets content lay out behind the navigation bar without hiding it. This is the mask that
	 * setLightStatusLayout adds.
	 */
	private static final int FLAGS_LAYOUT_STABLE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

	/**
	 * Hides the status bar and lays content under it. The sticky bit makes a swipe show the bar
	 * only for a short time.
	 */
	private static final int FLAGS_IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	/**
	 * Same scheme as FLAGS_IMMERSIVE, but it hides the navigation bar instead of the status bar.
	 */
	private static final int FLAGS_IMMERSIVE_STICKY = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	// android 4.4 版本目前支持的沉浸式常用方法

	public static void setFullscreen(Activity activity) {
		addSystemUiFlags(activity, FLAGS_FULLSCREEN);
	}

	public static void clearFullscreen(Activity activity) {
		removeSystemUiFlags(activity, FLAGS_FULLSCREEN);
	}

	public static void setHideNavigation(Activity activity) {
		addSystemUiFlags(activity, FLAGS_HIDE_NAVIGATION);
	}

	public static void clearHideNavigation(Activity activity) {
		removeSystemUiFlags(activity, FLAGS_HIDE_NAVIGATION);
	}

	public static void setImmersive(Activity activity) {
		addSystemUiFlags(activity, FLAGS_IMMERSIVE);
	}

	public static void clearImmersive(Activity activity) {
		// Clearing removes every bit of the mask, including LAYOUT_STABLE. That bit is shared with
		// FLAGS_IMMERSIVE_STICKY and both layout masks, so this also undoes that bit for them.
		removeSystemUiFlags(activity, FLAGS_IMMERSIVE);
	}

	public static void setImmersiveSticky(Activity activity) {
		addSystemUiFlags(activity, FLAGS_IMMERSIVE_STICKY);
	}

	public static void clearImmersiveSticky(Activity activity) {
		removeSystemUiFlags(activity, FLAGS_IMMERSIVE_STICKY);
	}

	// android 5.0 以上版本目前支持的沉浸式常用方法

	public static void setLayoutFullscreen(Activity activity) {
		addSystemUiFlags(activity, FLAGS_FULL_LAYOUT);
	}

	public static void setLightStatusLayout(Activity activity) {
		addSystemUiFlags(activity, FLAGS_LAYOUT_STABLE);
	}

	// 系统状态栏（顶部通知栏） ---- 用于仅显示状态，不隐藏状态栏情况（效果相当于状态栏变透明）
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setTranslucentStatusBar(Activity activity) {

		// On Lollipop and later, content is laid out full screen under the status bar, and the bar
		// colour is set to transparent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setLayoutFullscreen(activity);
			activity.getWindow()
					.setStatusBarColor(
							activity.getResources().getColor(
									android.R.color.transparent));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams localLayoutParams = activity.getWindow()
					.getAttributes();
			// On KitKat, a window flag bit is ORed into the existing window flags. setAttributes
			// is what applies the changed params to the window.
			localLayoutParams.flags = (0x4000000 | localLayoutParams.flags);
			activity.getWindow().setAttributes(localLayoutParams);
		}
	}

	// 系统虚拟按钮（底部通知栏） ---- 用于仅显示状态，不隐藏虚拟按钮情况（效果相当于虚拟按钮变透明）
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setTranslucentNavigationBar(Activity activity) {
		// Before Lollipop this method changes nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			
			// LAYOUT_HIDE_NAVIGATION lets content extend under the now transparent navigation bar.
			setLightStatusLayout(activity);
			activity.getWindow()
					.setNavigationBarColor(
							activity.getResources().getColor(
									android.R.color.transparent));
		}
	}

	public static void addSystemUiFlags(Activity activity, int flags) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = activity.getWindow().getDecorView();
			int current = decorView.getSystemUiVisibility();
			// Example: a current value of 4 ORed with flags 3 gives 7. Any bits already set are
			// kept.
			decorView.setSystemUiVisibility(current | flags);
		}
	}

	public static void removeSystemUiFlags(Activity activity, int flags) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = activity.getWindow().getDecorView();
			int current = decorView.getSystemUiVisibility();
			// Example: a current value of 7 masked with ~3 gives 4. Only the requested bits are
			// cleared.
			decorView.setSystemUiVisibility(current & (~flags));
		}
	}

	public static void toggleSystemUiFlags(Activity activity, int flags) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// hasSystemUiFlags needs every bit in flags. When only some of them are set, this adds
			// the rest rather than removing any.
			boolean hasFlags = hasSystemUiFlags(activity, flags);
			if (hasFlags) {
				removeSystemUiFlags(activity, flags);
			} else {
				addSystemUiFlags(activity, flags);
			}
		}
	}

	/**
	 * Unlike the add and remove helpers, this reads the view at any SDK level. With flags 0 it
	 * always returns true.
	 */
	public static boolean hasSystemUiFlags(Activity activity, int flags) {
		int current = activity.getWindow().getDecorView()
				.getSystemUiVisibility();
		return (current & flags) == flags;
	}

}
