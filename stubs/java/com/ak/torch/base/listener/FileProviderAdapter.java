// Stand-in for the Torch ad SDK (com.ak.torch), which can't be had here.
// Lets the host turn a downloaded file into a content Uri.
package com.ak.torch.base.listener;

import android.net.Uri;

import java.io.File;

public interface FileProviderAdapter {
    Uri getUriForFile(File file);
}
