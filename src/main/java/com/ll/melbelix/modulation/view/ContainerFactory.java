/*
 * Creates containers and their views by reflection from container ids, caching the no-arg
 * constructors in one shared LruCache. Container constructors are cached under the container id
 * and view constructors under their class name, so both kinds compete for the same slots. preLoad
 * fills the cache ahead of build so that later lookups skip Class.forName.
 */
package com.ll.melbelix.modulation.view;

import android.content.Context;
import android.support.annotation.MainThread;
import android.util.LruCache;
import android.widget.FrameLayout;

import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.view.base.ContainerBase;
import com.ll.melbelix.modulation.view.base.ContainerViewBase;
import com.ll.melbelix.modulation.view.impl.ContainerCardEmpty;
import com.ll.melbelix.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.util.List;

public class ContainerFactory {

    /**
     * The table holds 21 entries, so the cache keeps 10 constructors; older ones are evicted and
     * looked up again by reflection on their next use.
     */
    private static final int MAX_CACHE_SIZE = ContainerDefine.ITEM_2_VIEW_TYPE.size() / 2;

    private static LruCache<String, Constructor> sConstructorCache = new LruCache<>(MAX_CACHE_SIZE);

    private static Constructor getContainerConstructor(String containerId)
            throws ClassNotFoundException, NoSuchMethodException {
        Constructor constructor = sConstructorCache.get(containerId);
        if (constructor == null) {
            constructor = Class.forName(ContainerDefine.buildClassName(containerId))
                    .getConstructor();
            sConstructorCache.put(containerId, constructor);
        }
        return constructor;
    }

    /**
     * Never returns null: any failure to find or create the class is logged and replaced by a
     * ContainerCardEmpty.
     */
    public static ContainerBase build(String containerId) {
        try {
            return (ContainerBase) getContainerConstructor(containerId)
                    .newInstance();
        } catch (Throwable e) {
            LogUtils.error(e.toString());
            return new ContainerCardEmpty();
        }
    }

    @MainThread
    public static ContainerBase buildAndInflate(Context context, String containerId) {
        ContainerBase containerBase = ContainerFactory.build(containerId);
        // Per its annotation this runs on the main thread; a new FrameLayout built from the
        // context is passed to createItemView.
        containerBase.createItemView(new FrameLayout(context));
        return containerBase;
    }

    private static Constructor getContainerViewConstructor(String containerId)
            throws ClassNotFoundException, NoSuchMethodException {
        String viewClassName = ContainerDefine.buildViewClassName(containerId);
        Constructor constructor = sConstructorCache.get(viewClassName);
        if (constructor == null) {
            constructor = Class.forName(viewClassName)
                    .getConstructor();
            sConstructorCache.put(viewClassName, constructor);
        }
        return constructor;
    }

    public static ContainerViewBase buildView(String containerId) {
        try {
            return (ContainerViewBase) getContainerViewConstructor(containerId)
                    .newInstance();
        } catch (Throwable e) {
            LogUtils.error(e.toString());
            // Unlike build, this returns null when a view cannot be built, so callers must check
            // the result.
            return null;
        }
    }

    /**
     * 提前加载Container至缓存中
     */
    public static void preLoad(List<TemplateBase> templates) {
        if (templates == null) {
            return;
        }
        try {
            // The first failure ends the loop silently, so templates after it are not cached. With
            // more than ten distinct ids, the earliest entries are evicted.
            for (TemplateBase t : templates) {
                getContainerConstructor(t.getContainerId());
            }
        } catch (Throwable e) {

        }
    }
}
