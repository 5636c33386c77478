/*
 * Adds show and click statistics to `ContainerBase`. A show is reported on each bind, but only
 * while the template is marked visible to the user. It is also reported at most once per `Stat`,
 * because `localIsReportedPV` is set after the first report. Clicks are reported on every click.
 * While attached, the holder listens for adapter state events keyed by the item's adapter hash
 * code, and retries the show report whenever an event says the adapter became visible. Subclasses
 * add extra fields through `onPreReportCount` followed by the click- or show-specific hook.
 */
package com.ll.melbelix.modulation.view.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.Reporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.modulation.event.OnAdapterStateChangeEvent;
import com.ll.melbelix.modulation.protocol.base.Stat;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public abstract class ReportContainerBase extends ContainerBase {
    /**
     * Last template and position seen by a bind or click; copied into the event consumer when the
     * view attaches.
     */
    private TemplateBase templateBase;
    private int pos;

    @Override
    protected void onRegisterCardEventDuringVisible(TemplateBase item) {
        super.onRegisterCardEventDuringVisible(item);
        // The consumer gets the field values as they stand at attach time, while the event key
        // comes from the `item` argument. The subscription lasts until detach clears it.
        addDisposable(RxBus.getInstance()
                .observeCode(item.getLocalAdapterHashCode(), OnAdapterStateChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ReportConsumer(templateBase, pos)));
    }

    @Override
    protected void onViewClicked(TemplateBase data, int pos) {
        super.onViewClicked(data, pos);
        // Stored before reporting so a later attach hands this template to the event consumer.
        templateBase = data;
        this.pos = pos;
        countClick(data, pos);
    }

    @Override
    protected void onViewBounded(TemplateBase data, int pos) {
        super.onViewBounded(data, pos);
        templateBase = data;
        this.pos = pos;
        countShow(data, pos);
    }

    protected void countShow(TemplateBase data, int pos) {
        // Common extras are added first, then show-specific ones; both hooks write into the same
        // map.
        Map<String, String> params = new HashMap<>(2);
        onPreReportCount(params);
        onPreReportCountShow(params);
        countShow(data, pos, params);
    }

    /**
     * Static and holding only copied values, so it keeps no reference to the holder itself.
     */
    static class ReportConsumer implements Consumer<OnAdapterStateChangeEvent> {
        final TemplateBase templateBase;
        final int pos;

        ReportConsumer(TemplateBase templateBase, int pos) {
            this.templateBase = templateBase;
            this.pos = pos;
        }

        @Override
        public void accept(OnAdapterStateChangeEvent event) throws Exception {
            if (event.isVisibleToUser) {
                // Passes no extras, so fields added by the subclass hooks are sent only with
                // bind-time show reports.
                countShow(templateBase, pos, null);
            }
        }
    }

    private static void countShow(TemplateBase data, int pos, @Nullable Map<String, String> params) {
        // Only this variant checks the local visibility flag; a show skipped here can still be
        // sent later by the event consumer.
        if (data == null || !data.isLocalIsVisibleToUser()) {
            return;
        }
        Stat stat = data.stat;
        if (stat == null) {
            return;
        }
        // The flag lives on the `Stat`, so rebinding the same data, for example after scrolling
        // back, sends no second show.
        if (stat.localIsReportedPV) {
            return;
        }
        Reporter reporter = ShowReporter.ofClick("booklist")
                .put("viewed", stat.getViewId())
                .put("mi", stat.getMi())
                .putValue("modid", stat.getMoidId())
                .putValue("eid", stat.getEid())
                .putValue("p1", stat.getP1())
                .putValue("p2", stat.getP2())
                .putValue("rtp", stat.rtp)
                .put("rid", stat.rid)
                .put("loc", stat.loc)
                .put("ext", stat.ext);
        // Extra entries are put after the standard fields on the same reporter.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                reporter.put(entry.getKey(), entry.getValue());
            }
        }
        reporter.report();
        // Set only after `report()` returns, so a report that throws leaves the show eligible to
        // be sent again.
        stat.localIsReportedPV = true;
    }

    protected void countClick(TemplateBase data, int pos) {
        // No once-only flag for clicks; every click with a non-null `Stat` is reported.
        if (data == null) {
            return;
        }
        Stat stat = data.stat;
        if (stat == null) {
            return;
        }
        // Same hook order as shows: common extras, then click-specific ones.
        Map<String, String> params = new HashMap<>(2);
        onPreReportCount(params);
        onPreReportCountClick(params);
        Reporter reporter = ClickReporter.of("booklist")
                .put("viewed", stat.getViewId())
                .put("mi", stat.getMi())
                .putValue("modid", stat.getMoidId())
                .putValue("eid", stat.getEid())
                .putValue("p1", stat.getP1())
                .putValue("p2", stat.getP2())
                .putValue("rtp", stat.rtp)
                .put("rid", stat.rid)
                .put("loc", stat.loc)
                .put("ext", stat.ext);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            reporter.put(entry.getKey(), entry.getValue());
        }
        reporter.report();
    }

    protected void onPreReportCount(@NonNull Map<String, String> params) {
    }

    protected void onPreReportCountClick(@NonNull Map<String, String> params) {
    }

    protected void onPreReportCountShow(@NonNull Map<String, String> params) {
    }
}
