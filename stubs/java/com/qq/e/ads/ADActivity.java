// Stand-in for the GDT ad SDK (com.qq.e), which can't be had here.
// The SDK's landing-page activity; callers only test for it.
package com.qq.e.ads;

import android.app.Activity;

public class ADActivity extends Activity {
}
