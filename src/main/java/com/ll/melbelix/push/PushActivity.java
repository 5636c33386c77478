/*
 * Reads the Intent nested under EXTRA_INTENT, starts it as a service and finishes in the same
 * onCreate, so no UI stays up. A failed start is logged and counted, never rethrown.
 */
package com.ll.melbelix.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.ReportUtils;

/**
 * 启动传入的服务后立即关闭
 */

public class PushActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        try {
            startService(intent);
        } catch (Throwable throwable) {
            LogUtils.error("PushActivity can not start service!", throwable);
            ReportUtils.count(PushActivity.this, "activity_startservice_0_catch");
        }
        finish();
    }
}
