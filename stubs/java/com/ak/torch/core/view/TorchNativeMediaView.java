// Stand-in for the Torch ad SDK (com.ak.torch), which can't be had here.
// Holds an ad's video.
package com.ak.torch.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TorchNativeMediaView extends FrameLayout {
    public TorchNativeMediaView(Context context) {
        super(context);
    }

    public TorchNativeMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
