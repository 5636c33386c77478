package com.ll.melbelix.ui.activity;

import android.os.Bundle;

import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.ui.base.BaseRxActivity;

/**
 * Trampoline: hands the data of the intent that started it to UrlDispatcher and finishes at once,
 * so no content view is ever set.
 */
public class StartProxyActivity extends BaseRxActivity {

    @Override
    protected int getContentId() {
        // Never used: initData finishes the activity before the content view would be set.
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A missing data string is ignored by dispatch.
        UrlDispatcher.dispatch(this, getIntent().getDataString(), null);
        finish();
    }
}
