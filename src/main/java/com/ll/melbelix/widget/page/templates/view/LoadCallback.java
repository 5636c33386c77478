/*
 * Receives a template load's outcome: the built result or a failure.
 */
package com.ll.melbelix.widget.page.templates.view;

public interface LoadCallback {

    void onLoaded(TemplateResult view);

    void onLoadFailed();
}
