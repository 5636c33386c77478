/*
 * Keeps a registry of reader overlay layers, each paired with the container it draws into, and
 * drives their lifecycle callbacks. Registering (show, showAt, or the create branch of
 * showOrCreate) records an entry and calls onAttached. Attaching later creates the view on first
 * use, adds it to its container and calls onShow. hide detaches the view but keeps the entry so
 * showLayer can bring it back, while remove and clearAll also call onDestroy2 and forget the
 * entry. Layers are matched by identity, and the container set lets clearAll empty every container
 * that was used.
 */
package com.ll.melbelix.reader.layer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LayerManager {

    /**
     * Entries in registration order; the same layer can appear twice if it is registered twice,
     * and lookups then see only the first entry.
     */
    private List<LayerInfo> layers = new ArrayList<>();

    /**
     * Containers are collected so clearAll can empty each one once; ReaderLayerContainer uses
     * identity equality, so each instance is stored once.
     */
    private Set<ReaderLayerContainer> containers = new HashSet<>();

    /**
     * Only registers the layer: no view is created and onShow is not called until showLayer or
     * showOrCreate attaches it.
     */
    public void show(ReaderLayer layer, ReaderLayerContainer container) {
        showAt(layer, container, -1);
    }

    /**
     * index is the child position used when the view is added, and -1 appends it at the end.
     */
    public void showAt(ReaderLayer layer, ReaderLayerContainer container, int index) {
        register(layer, container, index);
    }

    /**
     * 恢复已有的layer
     */
    public void showLayer(@NonNull ReaderLayer layer) {
        // Does nothing for a layer that was never registered or has already been removed.
        LayerInfo info = findInfo(layer);
        if (info != null) {
            attachLayer(info);
        }
    }

    /**
     * 有则恢复，没有则创建
     */
    public void showOrCreate(@NonNull ReaderLayer layer, @NonNull ReaderLayerContainer container) {
        // Reusing an existing entry means a hidden layer keeps its view and does not get
        // onAttached a second time.
        LayerInfo info = findInfo(layer);
        if (info == null) {
            info = createLayer(layer, container);
        }
        attachLayer(info);
    }

    public void hide(@NonNull ReaderLayer layer) {
        // Keeps the entry and its created view, so a later showLayer re-adds the same view instead
        // of calling createView again.
        hideView(layer);
    }

    public void remove(@NonNull ReaderLayer layer) {
        // The entry leaves the list before onDestroy2, so the manager can no longer find the layer
        // while it tears down.
        LayerInfo info = hideView(layer);
        if (info != null) {
            layers.remove(info);
            info.layer.onDestroy2();
        }
    }

    public void clearAll() {
        // Containers are emptied first, so every layer's view is already detached when onHide and
        // onDestroy2 run; removeAllViews also drops any other children of these containers.
        for (ReaderLayerContainer container : containers) {
            container.removeAllViews();
        }
        for (LayerInfo layerInfo : layers) {
            layerInfo.layer.onHide();
            layerInfo.layer.onDestroy2();
        }

        layers.clear();
        containers.clear();
    }

    @Nullable
    private LayerInfo hideView(@NonNull ReaderLayer layer) {
        // An unknown layer is ignored and null is returned, which remove uses to skip destruction.
        LayerInfo info = findInfo(layer);
        if (info == null) {
            return null;
        }

        // A layer whose createView returned null has no view to remove but still receives onHide.
        if (info.view != null) {
            ReaderLayerContainer container = info.container;
            container.removeView(info.view);
        }

        info.layer.onHide();
        return info;
    }

    /**
     * Creates the view lazily on first attach and caches it in the entry, then makes both view and
     * container visible and calls onShow; a layer whose createView returns null still gets onShow.
     */
    private void attachLayer(@NonNull LayerInfo layerInfo) {
        ReaderLayerContainer container = layerInfo.container;
        View view = layerInfo.view;
        ReaderLayer layer = layerInfo.layer;

        if (container == null) {
            throw new RuntimeException("ReaderLayerContainer can not be null when layer show!");
        }

        if (view == null) {
            view = layer.createView(container.getContext(), container);
            if (view != null) {
                layerInfo.view = view;
                layer.onViewCreated(view);
            }
        }
        if (view != null) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }

            // Skipping a view that is already in this container stops repeated shows from adding
            // the same child twice, which addView would reject with an exception.
            if (view.getParent() != container) {
                // An index larger than the container's current child count makes addView throw, so
                // showAt indices must fit the children present at attach time.
                if (layerInfo.index >= 0) {
                    container.addView(view, layerInfo.index);
                } else {
                    container.addView(view);
                }
            }
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
        }

        if (layer != null) {
            layer.onShow();
        }
    }

    private LayerInfo createLayer(ReaderLayer layer, ReaderLayerContainer container) {
        return register(layer, container, -1);
    }

    /**
     * Calls onAttached before returning, so a layer can set up state such as subscriptions before
     * its view exists.
     */
    private LayerInfo register(ReaderLayer layer, ReaderLayerContainer container, int index) {
        LayerInfo layerInfo = new LayerInfo(layer, container);
        layerInfo.index = index;

        layers.add(layerInfo);
        containers.add(container);

        layer.onAttached(this);

        return layerInfo;
    }

    /**
     * Compares by reference, not equals, so two distinct layer objects are tracked separately even
     * if they are equal.
     */
    private LayerInfo findInfo(ReaderLayer layer) {
        LayerInfo found = null;
        for (LayerInfo info : layers) {
            if (info.layer == layer) {
                found = info;
                break;
            }
        }
        return found;
    }

    /**
     * Mutable record that links a layer to its container, to its view (null until the first
     * attach) and to its insertion index.
     */
    static class LayerInfo {
        ReaderLayer layer;
        View view;
        ReaderLayerContainer container;
        int index = -1;

        LayerInfo(ReaderLayer layer, ReaderLayerContainer container) {
            this.layer = layer;
            this.container = container;
        }
    }

}
