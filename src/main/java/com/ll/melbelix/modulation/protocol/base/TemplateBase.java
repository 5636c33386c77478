package com.ll.melbelix.modulation.protocol.base;

import android.support.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Base of every parsed template (card or item): ids, parent, child items, stat data and the
 * local display state the adapter keeps on it.
 */
public abstract class TemplateBase {

    protected String templateId;
    protected String containerId;
    protected TemplateBase parent;
    protected List<TemplateBase> items;
    protected String localUniqueId;
    public Stat stat;

    private boolean localIsVisibleToUser;
    private int localAdapterHashCode;

    /**
     * Reads the common fields; a null json gives null, which makes TemplateFactory drop the entry.
     */
    @Nullable
    public TemplateBase parse(String templateId, String containerId, TemplateBase parent, JSONObject json) {
        if (json == null) {
            return null;
        }
        this.templateId = templateId;
        this.containerId = containerId;
        this.parent = parent;
        this.stat = Stat.create(json.optJSONObject("stat"));
        this.localUniqueId = UUID.randomUUID().toString();
        return this;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getContainerId() {
        return containerId;
    }

    public TemplateBase getParent() {
        return parent;
    }

    public List<TemplateBase> getItems() {
        return items;
    }

    public String getLocalUniqueId() {
        return localUniqueId;
    }

    public boolean isLocalIsVisibleToUser() {
        return localIsVisibleToUser;
    }

    public void setLocalIsVisibleToUser(boolean localIsVisibleToUser) {
        this.localIsVisibleToUser = localIsVisibleToUser;
    }

    public int getLocalAdapterHashCode() {
        return localAdapterHashCode;
    }

    public void setLocalAdapterHashCode(int localAdapterHashCode) {
        this.localAdapterHashCode = localAdapterHashCode;
    }
}
