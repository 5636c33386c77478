// Stand-in for the Torch ad SDK (com.ak.torch), which can't be had here.
// The root view an ad is bound to.
package com.ak.torch.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TorchNativeRootView extends FrameLayout {
    public TorchNativeRootView(Context context) {
        super(context);
    }

    public TorchNativeRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
