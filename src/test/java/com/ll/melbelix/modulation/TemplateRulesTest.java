/*
 * Parses home-page card JSON with TemplateFactory.parseCard and checks the rules applied to the
 * result. Unknown card or item types are left out of the parsed list. A container id that has no
 * container builds ContainerCardEmpty. The filters remove cards from the list passed to them:
 * UserInterestSettingCardFilter once the user_interest_tag_set preference is true, and
 * RankCardFilter for rank cards with fewer than ten items. A grid card inflated and bound through
 * ContainerFactory shows its items' titles in item order.
 */
package com.ll.melbelix.modulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.melbelix.modulation.filters.RankCardFilter;
import com.ll.melbelix.modulation.filters.UserInterestSettingCardFilter;
import com.ll.melbelix.modulation.protocol.TemplateFactory;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.impl.TemplateCard7050;
import com.ll.melbelix.modulation.protocol.impl.TemplateCard8001;
import com.ll.melbelix.modulation.view.ContainerFactory;
import com.ll.melbelix.modulation.view.base.ContainerBase;
import com.ll.melbelix.modulation.view.impl.ContainerCardEmpty;
import com.ll.melbelix.modulation.view.impl.ContainerItem710800;
import com.ll.melbelix.utils.PrefsHelper;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How a home package's templates are parsed, filtered and given containers. */
@RunWith(RobolectricTestRunner.class)
public class TemplateRulesTest {

    /**
     * Builds a card of type 7034 with the given number of items of type 7110, whose ids run from
     * 0. For example, rankCard(2) gives two items with ids "0" and "1", separated by a comma.
     */
    private static String rankCard(int books) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < books; i++) {
            // The first item gets no leading comma, so the JSON array stays valid for any count,
            // including zero.
            items.append(i == 0 ? "" : ",").append("{\"item_type\":7110,\"_id\":\"").append(i).append("\"}");
        }
        return "{\"card_type\":7034,\"items\":[" + items + "]}";
    }

    @Test
    public void unknownTemplatesAreDroppedAndUnknownContainersShowNothing() {
        // Of three cards, type 9999 has no template and is dropped. In card 8001 the item of type
        // 9999 is dropped as well, leaving one item.
        List<TemplateBase> cards = TemplateFactory.parseCard("[{\"card_type\":9999},{\"card_type\":7050},"
                + "{\"card_type\":8001,\"items\":[{\"item_type\":7108,\"_id\":\"1\"},{\"item_type\":9999}]}]");

        assertEquals(2, cards.size());
        assertTrue(cards.get(0) instanceof TemplateCard7050);
        assertTrue(cards.get(1) instanceof TemplateCard8001);
        // an item type of a known card with no item template is dropped too
        assertEquals(1, cards.get(1).getItems().size());
        // The surviving 7108 item's container id builds ContainerItem710800.
        assertTrue(ContainerFactory.build(cards.get(1).getItems().get(0).getContainerId()) instanceof ContainerItem710800);
        // An id with no registered container still yields ContainerCardEmpty, so a caller always
        // gets a container rather than an error.
        assertTrue(ContainerFactory.build("010000999900000000") instanceof ContainerCardEmpty);
        assertTrue(ContainerFactory.build("010000800100009999") instanceof ContainerCardEmpty);
    }

    @Test
    public void interestCardGoesOnceTheUserSetTheirInterests() {
        String json = "[{\"card_type\":7121},{\"card_type\":7050}]";
        // The flag is cleared first, so the unset case does not depend on what earlier tests wrote
        // to preferences.
        PrefsHelper.getInstance().remove("user_interest_tag_set");
        List<TemplateBase> unset = TemplateFactory.parseCard(json);
        // The filter edits the list it is given. With the flag unset, both cards stay.
        new UserInterestSettingCardFilter().processFilter(unset);
        assertEquals(2, unset.size());

        PrefsHelper.getInstance().putBoolean3("user_interest_tag_set", true);
        // The JSON is parsed again, so this case starts from a fresh two-card list.
        List<TemplateBase> set = TemplateFactory.parseCard(json);
        new UserInterestSettingCardFilter().processFilter(set);
        assertEquals(1, set.size());
        assertTrue(set.get(0) instanceof TemplateCard7050);
    }

    @Test
    public void rankCardNeedsTenBooks() {
        // The first rank card has nine items and the second has ten. Only the ten-item card
        // survives the filter.
        List<TemplateBase> cards = TemplateFactory.parseCard("[" + rankCard(9) + "," + rankCard(10) + "]");
        new RankCardFilter().processFilter(cards);

        assertEquals(1, cards.size());
        assertEquals(10, cards.get(0).getItems().size());
    }

    @Test
    public void gridCardShowsEachOfItsBooksInOrder() {
        TemplateBase grid = TemplateFactory.parseCard("[{\"card_type\":7070,\"card_attr\":{},\"items\":["
                + "{\"item_type\":7107,\"title\":\"a\"},{\"item_type\":7107,\"title\":\"b\"},"
                + "{\"item_type\":7107,\"title\":\"c\"}]}]").get(0);
        // Unlike build, buildAndInflate takes a Context, which it needs to inflate the container's
        // views before binding.
        ContainerBase card = ContainerFactory.buildAndInflate(RuntimeEnvironment.getApplication(), grid.getContainerId());
        card.onBind(grid, 0);

        List<String> titles = new ArrayList<>();
        // The titles are gathered from the bound view tree, not from the template, so this checks
        // what is displayed.
        collectTitles(card.getItemView(), titles);
        assertEquals(Arrays.asList("a", "b", "c"), titles);
    }

    /**
     * Walks the view tree depth first, visiting children in index order, so the titles come out in
     * layout order. A matching title view is recorded, and its children are not searched.
     */
    private static void collectTitles(View view, List<String> titles) {
        if (view.getId() == R.id.container_item_7107_title) {
            titles.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }
}
