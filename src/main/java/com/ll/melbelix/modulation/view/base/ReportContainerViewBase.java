/*
 * Show and click statistics for `ContainerViewBase`, using the same fields as
 * `ReportContainerBase` but with no extra-field hooks, no visibility check and no event
 * subscription. A show is sent on bind at most once per `Stat`, and a click is sent on every
 * click.
 */
package com.ll.melbelix.modulation.view.base;

import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.modulation.protocol.base.Stat;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;

public abstract class ReportContainerViewBase extends ContainerViewBase {
    private TemplateBase templateBase;

    @Override
    protected void onViewClicked(TemplateBase data) {
        super.onViewClicked(data);
        templateBase = data;
        countClick(data);
    }

    @Override
    protected void onViewBounded(TemplateBase data) {
        super.onViewBounded(data);
        templateBase = data;
        // `onViewBounded` runs only after `bindView` succeeds, so a failed bind reports nothing.
        countShow(data);
    }

    protected void countShow(TemplateBase data) {
        if (data == null) {
            return;
        }
        Stat stat = data.stat;
        if (stat == null) {
            return;
        }
        // This is the same `Stat` flag `ReportContainerBase` sets, so data already shown through
        // either base is not reported again by the other.
        if (stat.localIsReportedPV) {
            return;
        }
        ShowReporter.ofClick("booklist")
                .put("viewed", stat.getViewId())
                .put("mi", stat.getMi())
                .putValue("modid", stat.getMoidId())
                .putValue("eid", stat.getEid())
                .putValue("p1", stat.getP1())
                .putValue("p2", stat.getP2())
                .putValue("rtp", stat.rtp)
                .put("rid", stat.rid)
                .put("loc", stat.loc)
                .put("ext", stat.ext)
                .report();
        // Set after `report()` returns, marking this `Stat` as shown for every later bind.
        stat.localIsReportedPV = true;
    }

    /**
     * Click reports have no once-only flag and need only a non-null template and `Stat`.
     */
    protected void countClick(TemplateBase data) {
        if (data == null) {
            return;
        }
        Stat stat = data.stat;
        if (stat == null) {
            return;
        }
        ClickReporter.of("booklist")
                .put("viewed", stat.getViewId())
                .put("mi", stat.getMi())
                .putValue("modid", stat.getMoidId())
                .putValue("eid", stat.getEid())
                .putValue("p1", stat.getP1())
                .putValue("p2", stat.getP2())
                .putValue("rtp", stat.rtp)
                .put("rid", stat.rid)
                .put("loc", stat.loc)
                .put("ext", stat.ext)
                .report();
    }
}
