/*
 * Callback that reports progress as an integer and then completion.
 */
package com.ll.melbelix.widget.page.templates.view;

public interface ProgressListener {
    void onProgress(int progress);

    void onComplete();
}
