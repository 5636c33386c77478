/*
 * Turns server JSON into TemplateBase trees by reflection. parseCard reads an array of cards,
 * builds ids from each card_type with item 0, and calls parse, which loads the class named by
 * TemplateDefine and invokes that class's own parse method. TemplateCardBase.parse then calls
 * parseItem on its "items" array, which repeats this with the parent's card type and each
 * item_type. An entry whose class cannot be built, or whose parse returns null, is dropped and the
 * rest of the list is kept.
 */
package com.ll.melbelix.modulation.protocol;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.base.TemplateCardBase;
import com.ll.melbelix.modulation.utils.IdGenerator;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.ReflectUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comment: 新协议工厂类
 */
public class TemplateFactory {

    @NonNull
    public static List<TemplateBase> parseCard(@NonNull String cardJson) {
        try {
            JSONArray jsons = new JSONArray(cardJson);
            List<TemplateBase> list = new ArrayList<>();
            for (int i = 0; i < jsons.length(); ++i) {
                JSONObject object = (JSONObject) jsons.get(i);
                // A missing card_type reads as 0, giving the id "010000000000000000" and the class
                // name TemplateCard0000.
                int cardType = object.optInt("card_type");
                String templateId = IdGenerator.buildAppstoreTemplateId(cardType, 0);
                String containerId = IdGenerator.buildAppstoreContainerId(cardType, 0);
                TemplateBase base = parse(templateId, containerId, null, object);
                if (base != null) {
                    list.add(base);
                }
            }
            return list;
        } catch (JSONException e) {
            LogUtils.error(e.toString());
            return Collections.emptyList();
        }
    }

    /**
     * Any failure is logged and turns into null: no class for the id, no no-arg constructor, or an
     * exception inside the template's parse.
     */
    @Nullable
    private static TemplateBase parse(String templateId, String containerId, @Nullable TemplateBase parent, JSONObject json) {
        try {
            TemplateBase templateBase = (TemplateBase) Class.forName(TemplateDefine.buildClassName(templateId))
                    .getConstructor()
                    .newInstance();
            // The method is looked up through ReflectUtils by name and four parameter types, so a
            // template class needs exactly this signature.
            Method method = ReflectUtils.findDeclaredMethod(templateBase, "parse", String.class,
                    String.class, TemplateBase.class, JSONObject.class);
            return (TemplateBase) method.invoke(templateBase, templateId, containerId, parent, json);
        } catch (Exception e) {
            LogUtils.error(e.toString());
            return null;
        }
    }

    public static List<TemplateBase> parseItem(JSONArray jsonArray, TemplateBase parent) {
        if (jsonArray == null) {
            return Collections.emptyList();
        }

        try {
            List<TemplateBase> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int itemType = jsonObject.optInt("item_type");
                // Item ids combine the parent's card type with item_type; for example, card 8002
                // with item 7109 gives "010000800200007109". A parent that is not a
                // TemplateCardBase fails the cast, and the whole list comes back empty.
                String templateId = IdGenerator.buildAppstoreTemplateId(((TemplateCardBase) parent).getCardType(), itemType);
                String containerId = IdGenerator.buildAppstoreContainerId(((TemplateCardBase) parent).getCardType(), itemType);
                TemplateBase base = parse(templateId, containerId, parent, jsonObject);
                if (base != null) {
                    list.add(base);
                }
            }
            return list;
        } catch (Exception e) {
            LogUtils.error(e.toString());
            return Collections.emptyList();
        }
    }

}
