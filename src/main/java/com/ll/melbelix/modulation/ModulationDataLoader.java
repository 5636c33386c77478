/*
 * Loading a page asks ModulationRepository for the templates of a list key, sending the paging
 * values stored for that key, and the mapped response then goes through process. process writes
 * the server's new action values into the same state array, parses the templates json, runs the
 * filters over the list, preloads containers and attaches the parsed activities.
 * reloadIndexPackage must start a list; nextIndexPackage reuses the state that the previous
 * response left behind.
 */
package com.ll.melbelix.modulation;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ll.melbelix.modulation.filters.ITemplateBaseFilter;
import com.ll.melbelix.modulation.filters.RankCardFilter;
import com.ll.melbelix.modulation.filters.UserInterestSettingCardFilter;
import com.ll.melbelix.modulation.model.bean.activity.AbstractActivity;
import com.ll.melbelix.modulation.model.bean.activity.NewUserGiftActivity;
import com.ll.melbelix.modulation.model.bean.activity.NewUserReadGiftActivity;
import com.ll.melbelix.modulation.model.bean.activity.RecommendFloatWidgetActivity;
import com.ll.melbelix.modulation.model.bean.packages.ModulationIndexPackage;
import com.ll.melbelix.modulation.model.remote.ModulationRepository;
import com.ll.melbelix.modulation.protocol.TemplateFactory;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.view.ContainerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;

/**
 * Loads the template pages of one book store list (/Book/home): parses the templates, filters
 * them, preloads their containers, reads the activities, and keeps the paging state the server
 * hands back so that nextIndexPackage asks for the following page.
 */
public class ModulationDataLoader {

    /**
     * Filters run in insertion order and each edits the same list in place, so a later filter only
     * sees what earlier ones kept.
     */
    private final List<ITemplateBaseFilter> filters = new ArrayList<>();

    /** Paging state per list key: one loader may serve several lists (the serial/finished tabs share one). */
    private final Map<String, int[]> states = new HashMap<>();

    /**
     * The rank-card filter is registered first and therefore runs before the user-interest filter
     * in process.
     */
    public ModulationDataLoader() {
        filters.add(new RankCardFilter());
        filters.add(new UserInterestSettingCardFilter());
    }

    /**
     * First page of the list: the paging state starts over.
     */
    public Single<ModulationIndexPackage> reloadIndexPackage(String from, String viewId) {
        // A new array replaces the old one, so a request still in flight writes its server values
        // into the discarded array, not into this fresh state of {0, 0, 0, 1}.
        states.put(from, new int[]{0, 0, 0, 1});
        return load(from, viewId);
    }

    /**
     * The page after the last one loaded.
     */
    public Single<ModulationIndexPackage> nextIndexPackage(String from, String viewId) {
        // The page goes up before the request. For example, page 1 becomes 2; a key never reloaded
        // starts at the default 1 and so asks for page 2.
        state(from)[3]++;
        return load(from, viewId);
    }

    /** {action_type, action_page, action_num, page} of a list key. */
    private int[] state(String from) {
        // Lazily creates the default state, so any key can be loaded without a prior reload.
        if (!states.containsKey(from)) {
            states.put(from, new int[]{0, 0, 0, 1});
        }
        return states.get(from);
    }

    private Single<ModulationIndexPackage> load(String from, String viewId) {
        // The same array object is captured by the map lambda, so process updates the map entry
        // directly.
        int[] state = state(from);
        // The page (index 3) is passed before action_num (index 2), so the argument order differs
        // from the array's index order.
        return ModulationRepository.getInstance()
                .getModulationIndex(from, state[0], state[1], state[3], state[2], viewId)
                .map(pack -> process(state, pack));
    }

    private ModulationIndexPackage process(int[] state, ModulationIndexPackage pack) {
        // Keeps the server's paging values for the next request on this key.
        state[0] = pack.getActionType();
        state[1] = pack.getActionPage();
        state[2] = pack.getActionNum();

        JsonArray templatesJson = pack.getTemplatesJson();
        List<TemplateBase> templates = new ArrayList<>();
        // A null templates array still yields an empty list, which then goes through the filters
        // and the preload.
        if (templatesJson != null) {
            // The Gson array is turned back into a string because parseCard takes json text.
            templates.addAll(TemplateFactory.parseCard(templatesJson.toString()));
        }
        for (ITemplateBaseFilter filter : filters) {
            filter.processFilter(templates);
        }
        // Preloading runs after filtering, so removed templates get no container.
        ContainerFactory.preLoad(templates);
        pack.setTemplateList(templates);
        pack.setActivityList(parseActivities(pack.getDataJson()));
        return pack;
    }

    /**
     * Null data gives an empty list. The result order is fixed: gift, float widget, then read
     * gift.
     */
    private static List<AbstractActivity> parseActivities(JsonObject data) {
        List<AbstractActivity> activities = new ArrayList<>();
        if (data == null) {
            return activities;
        }
        Gson gson = new Gson();
        addActivity(activities, gson, data.get("new_user_gift"), NewUserGiftActivity.class);
        addActivity(activities, gson, data.get("recommend_float_widget"), RecommendFloatWidgetActivity.class);
        addActivity(activities, gson, data.get("new_user_read_gift"), NewUserReadGiftActivity.class);
        return activities;
    }

    /**
     * A missing key, a JSON null, an array or a primitive value is skipped rather than handed to
     * Gson.
     */
    private static void addActivity(List<AbstractActivity> activities, Gson gson, JsonElement json,
                                    Class<? extends AbstractActivity> type) {
        if (json != null && json.isJsonObject()) {
            activities.add(gson.fromJson(json, type));
        }
    }
}
