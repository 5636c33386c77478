/*
 * Shows a full-screen, non-cancelable dialog holding one image and a close button, configured
 * through the argument keys declared below. A caller sets the arguments and optional click and
 * show listeners, then calls loadAndShow, which fetches the bitmap on an I/O thread and passes the
 * fragment to DialogController once loading ends, whether it succeeded or failed. attach, from the
 * ManagedDialog interface, adds the fragment through show. onStart then sizes the image view and
 * binds the preloaded bitmap, or falls back to loading the URL straight into the view. Clicks go
 * to the caller's listeners when set, otherwise to built-in dismiss and URL dispatch behaviour.
 */
package com.ll.melbelix.widget.image;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ll.melbelix.App;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.utils.DialogController;
import com.qihoo.ftreade.R;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;

public class ImageFloatWindow extends DialogFragment implements View.OnClickListener, DialogController.ManagedDialog {

    public static final String CONTENT_IMAGE_URL = "content_image_url";
    public static final String JUMP_URL = "jump_url";
    public static final String IMAGE_WIDTH = "image_width";
    public static final String IMAGE_HEIGHT = "image_height";
    private ImageView contentView;
    private ImageView closeView;
    /**
     * Set by onBitmapLoaded on the main thread and read in onStart, so a bitmap fetched before the
     * dialog starts is shown without a second load.
     */
    private Bitmap bitmap;
    private io.reactivex.disposables.Disposable loadDisposable;
    private String jumpUrl;

    private View.OnClickListener contentClickListener;
    private View.OnClickListener closeClickListener;
    private DialogInterface.OnShowListener onShowListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is returned as the fragment's content, and the image and close views
        // are kept for onStart to wire up.
        View view = inflater.inflate(R.layout.widget_image_floatwindow, container, true);
        contentView = (ImageView) view.findViewById(R.id.widget_image_floatwindow_content);
        closeView = (ImageView) view.findViewById(R.id.widget_image_floatwindow_close);
        return view;
    }

    @Override
    public void onStart() {
        // The dialog is configured before super.onStart, which shows it, so the show listener is
        // in place in time to fire and the window is already transparent and full-screen.
        final Dialog dialog = getDialog();
        dialog.setCancelable(false);
        dialog.setOnShowListener(onShowListener);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.onStart();
        contentView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        Bundle args = getArguments();
        if (args != null) {
            int width = args.getInt(IMAGE_WIDTH, 0);
            int height = args.getInt(IMAGE_HEIGHT, 0);
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            // A missing or non-positive size keeps the layout's own dimension; for example, width
            // 300 and height 0 sets only lp.width to 300.
            if (width > 0) {
                lp.width = width;
            }
            if (height > 0) {
                lp.height = height;
            }
            contentView.setLayoutParams(lp);
            jumpUrl = args.getString(JUMP_URL);
            String url = args.getString(CONTENT_IMAGE_URL);
            // A recycled bitmap cannot be drawn, so it counts as absent and the URL path is used
            // instead.
            if (bitmap != null && !bitmap.isRecycled()) {
                contentView.setImageBitmap(bitmap);
            } else if (!TextUtils.isEmpty(url)) {
                com.bumptech.glide.Glide.with(getContext()).load(url).into(contentView);
            }
        }

    }

    @Override
    public void attach(FragmentManager parentFragmentManager) {
        show(parentFragmentManager, "ImageFloatWindow");
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // With no manager there is nowhere to add the fragment, so the call does nothing.
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        // Allowing state loss lets the dialog be added after the host has saved its state instead
        // of throwing.
        ft.commitAllowingStateLoss();
    }

    /**
     * 加载图片
     *
     * @param fragmentManager
     */
    public void loadAndShow(final FragmentManager fragmentManager, boolean showsDialog) {
        // When showsDialog is false the fragment goes to DialogController right away, and again
        // once loading finishes.
        if (!showsDialog) {
            DialogController.show(fragmentManager, this);
        }
        Bundle args = getArguments();
        final String url;
        if (args != null) {
            url = args.getString(CONTENT_IMAGE_URL);
        } else {
            url = null;
        }
        // The load is kept so onDestroy can cancel it and stop the callbacks reaching a destroyed
        // fragment.
        loadDisposable = io.reactivex.Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> e) throws Exception {
                if (url == null) {
                    e.onSuccess(null);
                    return;
                }
                // get blocks until the image is fetched, which is why the work is subscribed on
                // the I/O scheduler and the result is observed on the main thread.
                e.onSuccess(com.bumptech.glide.Glide.with(App.getContext()).load(url).asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get());
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                onBitmapLoaded(fragmentManager, bitmap);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onLoadError(fragmentManager, throwable);
            }
        });
    }

    private void onBitmapLoaded(FragmentManager fragmentManager, Bitmap bitmap) throws Exception {
        this.bitmap = bitmap;
        DialogController.show(fragmentManager, this);
    }

    /**
     * A failed load still shows the dialog; onStart then tries the URL directly into the view.
     */
    private void onLoadError(FragmentManager fragmentManager, Throwable throwable) throws Exception {
        DialogController.show(fragmentManager, this);
    }

    public void setContentClickListener(View.OnClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    public void setCloseClickListener(View.OnClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bitmap stays the image library's, which may hand it out again from its cache.
        bitmap = null;
        // Disposing a finished or already cancelled load is skipped.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        release();

    }

    @Override
    public void onClick(View v) {
        // A listener set by the caller replaces the built-in behaviour entirely, including the
        // dismiss.
        switch (v.getId()) {
            case R.id.widget_image_floatwindow_close:
                if (closeClickListener != null) {
                    closeClickListener.onClick(v);
                } else {
                    dismiss();
                }
                break;
            case R.id.widget_image_floatwindow_content:
                if (contentClickListener != null) {
                    contentClickListener.onClick(v);
                } else {
                    // The built-in content click opens jumpUrl, taken from the arguments in
                    // onStart, and then closes the dialog.
                    UrlDispatcher.dispatch(getContext(), jumpUrl, null);
                    dismiss();
                }
                break;
        }
    }

    /**
     * Stored here and attached to the dialog in onStart, so it takes effect only if set before the
     * dialog starts.
     */
    public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
    }
}
