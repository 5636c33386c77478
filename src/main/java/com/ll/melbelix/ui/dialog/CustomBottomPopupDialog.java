/*
 * A BottomPopupDialog that, in onCreate, switches to the normal style with the custom bottom-sheet
 * theme.
 */
package com.ll.melbelix.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.qihoo.ftreade.R;

public class CustomBottomPopupDialog extends BottomPopupDialog {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }
}
