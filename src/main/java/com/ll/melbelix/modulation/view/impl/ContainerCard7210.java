/*
 * Groups the card's child items by their ranking type code (rkType) and keeps only the groups that
 * reach exactly six items. Each kept group becomes a vertical panel in llCotent, made of a title
 * row and a three-row, two-column grid of child containers. bindView rebuilds the grouping fields
 * (hashMap, stringIndexList) and every view on each call. Panels appear in the order each rkType
 * is first seen. Tapping a panel title reports a click and opens RecommendListActivity with the
 * title, gender and sort type parsed from that group's rkType. initView must run before bindView,
 * because llCotent is resolved there.
 */
package com.ll.melbelix.modulation.view.impl;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.melbelix.model.flag.BookSortListType;
import com.ll.melbelix.modulation.protocol.base.Stat;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.impl.TemplateCard7210;
import com.ll.melbelix.modulation.protocol.impl.TemplateItem710300;
import com.ll.melbelix.modulation.view.ContainerFactory;
import com.ll.melbelix.modulation.view.base.ContainerBase;
import com.ll.melbelix.modulation.view.base.ReportContainerBase;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.ui.activity.RecommendListActivity;
import com.ll.melbelix.utils.DisplayUtils;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContainerCard7210 extends ReportContainerBase {

    /**
     * Receives one panel per kept group, or a single 1x1 placeholder view when no group qualifies.
     */
    private LinearLayout llCotent;
    /**
     * Maps each rkType to the items collected for it, capped at DEFAULT_CARDITEM_SHOW_SIZE entries
     * per key.
     */
    private HashMap<String, ArrayList<TemplateBase>> hashMap = new HashMap<>();
    /**
     * Records rkTypes in first-seen order, because HashMap iteration order is not insertion order;
     * panel order follows this list.
     */
    private ArrayList<String> stringIndexList = new ArrayList<>();
    private List<TemplateBase> itemTemplates;
    private TemplateCard7210 templateCard;

    //todo 展示数目待定
    private int DEFAULT_CARDITEM_SHOW_SIZE = 6;

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_card_7210;
    }

    @Override
    public void initBind(TemplateBase template, int templatePosition) {

    }

    @Override
    public void bindView(TemplateBase template, final int templatePosition) {

        // Kept in a field so the title click handler can read this card's stat when it fires
        // later.
        templateCard = (TemplateCard7210) template;

        itemTemplates = template.getItems();

        // On null or empty items this returns before removeAllViews, so the panels from the
        // previous bind stay on screen.
        if (itemTemplates == null || itemTemplates.size() == 0) {
            return;
        }
        // Both collections are fields that survive across binds, so they must be emptied before
        // regrouping.
        stringIndexList.clear();
        hashMap.clear();

        for (int i = 0; i < itemTemplates.size(); i++) {
            TemplateItem710300 item = (TemplateItem710300) itemTemplates.get(i);

            String rkType = item.getBookDetailBean().getRkType();
            if (hashMap.size() == 0) {
                ArrayList<TemplateBase> list = new ArrayList<>();
                list.add(itemTemplates.get(i));
                hashMap.put(rkType, list);
                stringIndexList.add(rkType);
            } else {
                // For a known key the list is copied and the item appended only while the group is
                // below six. With eight "1-1" items, the first six are kept and the last two are
                // dropped.
                if (hashMap.containsKey(rkType)) {
                    ArrayList<TemplateBase> list = new ArrayList<>();
                    if (hashMap.get(rkType)!=null) {
                        list.addAll(hashMap.get(rkType));
                        int size = list.size();
                        if (size!=DEFAULT_CARDITEM_SHOW_SIZE){
                            list.add(itemTemplates.get(i));
                            hashMap.put(rkType,list);
                        }

                    }
                } else {
                    ArrayList<TemplateBase> list = new ArrayList<>();
                    list.add(itemTemplates.get(i));
                    hashMap.put(rkType, list);
                    stringIndexList.add(rkType);
                }
            }
        }
        //去除数量不够的卡片
         Iterator<Map.Entry<String, ArrayList<TemplateBase>>> iterator = hashMap.entrySet().iterator();
         // Removing through the iterator avoids ConcurrentModificationException, and the same key
         // is dropped from stringIndexList to keep both in step. With A holding six items and B
         // holding four, only A survives and one panel is built.
         while (iterator.hasNext()){
             Map.Entry<String, ArrayList<TemplateBase>> entry = iterator.next();
             if (entry.getValue().size()<DEFAULT_CARDITEM_SHOW_SIZE){
                 iterator.remove();
                 stringIndexList.remove(entry.getKey());
             }
         }

        //一个卡片中展示6个item
        //创建集合 展示榜单类型
        llCotent.removeAllViews();
        // Counts panels actually added; it drives both the outer margins and the p2 numbering.
        int count = 0;
        for (int i = 0; i < stringIndexList.size(); i++) {
            if (hashMap.containsKey(stringIndexList.get(i))) {

                ArrayList<TemplateBase> list = hashMap.get(stringIndexList.get(i));
                LinearLayout linearLayout = new LinearLayout(getContext());
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setBackgroundResource(R.drawable.bg_container_item_7102);
                // The first panel gets a 16dp left margin, the last gets 16dp on the right and
                // other panels 14dp on the left. hashMap.size() equals the panel count here, since
                // every surviving list holds six items. With a single panel, the count == 0 branch
                // wins and no right margin is set.
                if (count == 0) {
                    params1.setMargins(DisplayUtils.dip2px(16f), DisplayUtils.dip2px(10f), 0, DisplayUtils.dip2px(16f));
                } else if (count == hashMap.size() - 1) {
                    params1.setMargins(DisplayUtils.dip2px(14f), DisplayUtils.dip2px(10f), DisplayUtils.dip2px(16f), DisplayUtils.dip2px(16f));
                } else {
                    params1.setMargins(DisplayUtils.dip2px(14f), DisplayUtils.dip2px(10f), 0, DisplayUtils.dip2px(16f));
                }

                linearLayout.setLayoutParams(params1);
                //标题
                View view = LayoutInflater.from(getContext()).inflate(R.layout.container_card_7210_title, null, true);
                final TextView titleTv = (TextView) view.findViewById(R.id.container_card_7210_title);
                titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


                if (list != null && list.size() != 0) {
                    titleTv.setText(getTitle(list.get(0)));
                    // The listener captures this group's list and titleTv, so each panel opens its
                    // own list.
                    view.setOnClickListener(v -> {
                        Stat stat = templateCard.stat;
                        ClickReporter.of("").put("viewed ", stat.getViewId())
                                .put("", stat.getMi())
                                .addExtra("modid", stat.getMoidId()).report();

                        String gender = "";
                        BookSortListType sort = null;
                        String typalCode = ((TemplateItem710300) list.get(0)).getBookDetailBean().getRkType();
                        // rkType is read as "sort-gender": "3-2" gives SOARING and "female".
                        // Without a "-", sort stays null and gender stays empty.
                        if (!TextUtils.isEmpty(typalCode) && typalCode.contains("-")) {
                            String[] types = typalCode.split("-");
                            // These defaults apply only when the split yields a single part. "5-"
                            // splits to ["5"], so sortCode and genderCode both fall back to "1",
                            // giving POPULAR and "male".
                            String sortCode = "1", genderCode = "1";
                            if (types.length > 1) {
                                sortCode = types[0];
                                genderCode = types[1];
                            }
                            if ("1".equals(sortCode)) {
                                sort = BookSortListType.POPULAR;
                            } else if ("2".equals(sortCode)) {
                                sort = BookSortListType.HOTSEARCH;
                            } else if ("3".equals(sortCode)) {
                                sort = BookSortListType.SOARING;
                            } else if ("4".equals(sortCode)) {
                                sort = BookSortListType.COLLECTION;
                            } else if ("5".equals(sortCode)) {
                                sort = BookSortListType.SCORE;
                            } else if ("6".equals(sortCode)) {
                                sort = BookSortListType.RETAIN;
                            }
                            //1为男性 2为女性
                            if ("1".equals(genderCode)) {
                                gender = "male";
                            } else if ("2".equals(genderCode)) {
                                gender = "female";
                            }

                        }
                        // The title shown on the panel and the parsed values are packed into one
                        // Bundle under "listinfo".
                        Intent intent = new Intent(getContext(), RecommendListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", titleTv.getText().toString());
                        bundle.putString("gender", gender);
                        bundle.putSerializable("type", sort);
                        intent.putExtra("listinfo", bundle);
                        getContext().startActivity(intent);
                    });


                    linearLayout.addView(view);

                    // Three rows of DEFAULT_CARDITEM_SHOW_SIZE / 3 = 2 cells each display all six
                    // grouped items.
                    for (int k = 0; k < 3; k++) {
                        LinearLayout linearLayout1 = new LinearLayout(getContext());
                        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                        if (k == 2) {
                            params3.bottomMargin = DisplayUtils.dip2px(16f);
                        } else {
                            params3.bottomMargin = DisplayUtils.dip2px(20f);
                        }

                        linearLayout1.setLayoutParams(params3);
                        for (int j = 0; j < (DEFAULT_CARDITEM_SHOW_SIZE / 3); j++) {
                            TemplateBase tb = list.get(j);

                            ContainerBase container = ContainerFactory.buildAndInflate(getContext(), tb.getContainerId());
                            // Zero width with weight 1 splits each row equally between its two
                            // cells. The first cell gets a 14dp left margin; the second gets 28dp
                            // left and 14dp right.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.weight = 1;

                            if (j == 0) {
                                params.leftMargin = DisplayUtils.dip2px(14f);

                            } else {
                                params.leftMargin = DisplayUtils.dip2px(28f);
                                params.rightMargin = DisplayUtils.dip2px(14f);
                            }
                            // index1 maps row and column to list positions 0..5. p2 numbers items
                            // 1-based across all panels: for the second panel (count 1), row k=2,
                            // column j=1, index1 is 5 and p2 is 12.
                            int index1 = ((k * 2) + j);
                            int p2 = (count * 6) + index1 + 1;
                            list.get(index1).stat.setP2(p2);
                            container.onBind(list.get(index1), index1);
                            linearLayout1.addView(container.getItemView(), params);
                        }
                        linearLayout.addView(linearLayout1);

                    }
                    count++;
                    llCotent.addView(linearLayout);
                }
            }
        }

        // If no group reached six items, a 1x1 placeholder keeps llCotent from being empty.
        if (llCotent.getChildCount() == 0) {
            llCotent.removeAllViews();
            View view = new View(getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
            llCotent.addView(view);
        }

    }

    /**
     * Builds the title from the rkType of the group's first item by appending the sort-derived
     * text after the gender-derived text. Codes outside 1-6 or 1-2 add nothing, and an rkType
     * without "-" yields the initial empty title.
     */
    private String getTitle(TemplateBase tb) {
        String title = "";
        String sort = "";
        TemplateItem710300 item = (TemplateItem710300) tb;
        String typalCode = item.getBookDetailBean().getRkType();
        if (!TextUtils.isEmpty(typalCode) && typalCode.contains("-")) {
            String[] types = typalCode.split("-");

            String sortCode = types[0];
            String genderCode = types[1];

            if ("1".equals(sortCode)) {
                sort = "";
            } else if ("2".equals(sortCode)) {
                sort = "";
            } else if ("3".equals(sortCode)) {
                sort = "";
            } else if ("4".equals(sortCode)) {
                sort = "";
            } else if ("5".equals(sortCode)) {
                sort = "";
            } else if ("6".equals(sortCode)) {
                sort = "";
            }

            //1为男性 2为女性
            if ("1".equals(genderCode)) {
                title = "";
            } else if ("2".equals(genderCode)) {
                title = "";
            }
        }
        return title + sort;
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        // Returns the last card bound, or null before the first bindView.
        return templateCard;
    }

    @Override
    public void initView() {
        llCotent = (LinearLayout) findById(R.id.container_card7210_ll);

    }
}
