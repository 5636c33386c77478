package com.ll.melbelix.reader;

import com.ll.melbelix.reader.module.bean.GuidConfigItem;
import com.ll.melbelix.reader.module.bean.ReaderMissionBean;

import java.util.List;

/**
 * Holds the reader's reward-video missions taken from the guide config: the coin mission
 * (reward scene 1) and the ad-free time mission (reward scene 3). Both are null until the config
 * has arrived.
 */
public class ReaderManager {
    private static volatile ReaderManager instance;

    private volatile ReaderMissionBean chapterMission;
    private volatile ReaderMissionBean noAdMission;

    public static ReaderManager getInstance() {
        if (instance == null) {
            synchronized (ReaderManager.class) {
                if (instance == null) {
                    instance = new ReaderManager();
                }
            }
        }
        return instance;
    }

    private ReaderManager() {
    }

    /**
     * Takes the missions out of the config entries and returns the entries unchanged. A kind
     * missing from the config keeps its earlier mission.
     */
    public List<GuidConfigItem> processConfigs(List<GuidConfigItem> configs) {
        if (configs == null) {
            return configs;
        }
        for (GuidConfigItem item : configs) {
            if (item == null) {
                continue;
            }
            if (item.getType() == GuidConfigItem.TYPE_COIN) {
                chapterMission = item;
            } else if (item.getType() == GuidConfigItem.TYPE_NO_AD) {
                noAdMission = item;
            }
        }
        return configs;
    }

    /**
     * The coin mission; num is the coins granted per video.
     */
    public ReaderMissionBean getChapterMission() {
        return chapterMission;
    }

    /**
     * The ad-free time mission; num is the ad-free minutes granted per video.
     */
    public ReaderMissionBean getNoAdMission() {
        return noAdMission;
    }

    /**
     * Same as getNoAdMission, the name the ad views and pay dialogs use.
     */
    public ReaderMissionBean getMission() {
        return getNoAdMission();
    }
}
