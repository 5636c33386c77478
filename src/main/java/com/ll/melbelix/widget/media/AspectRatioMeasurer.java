/*
 * Computes the size a video render view should take during measurement. It works from the parent's
 * measure specs, the video's pixel size, its sample aspect ratio, its rotation and one of the
 * RenderViewApi ASPECT_ modes. Callers push video facts through the setters and setAspectMode,
 * call doMeasure from the view's measuring pass, then read getMeasuredWidth and getMeasuredHeight.
 * Those hold the last result and are 0 before the first doMeasure. The setters only store values,
 * so each change shows at the next doMeasure, and the measuring itself never touches the weakly
 * held view.
 */
package com.ll.melbelix.widget.media;

import android.view.View;

import java.lang.ref.WeakReference;

public final class AspectRatioMeasurer {

    /**
     * Current RenderViewApi ASPECT_ mode, ASPECT_FIT until setAspectMode changes it. Values
     * outside the constants reach the default cases, which behave like ASPECT_WRAP_CONTENT when
     * both specs are AT_MOST.
     */
    private int aspectMode;
    private int videoWidth;
    private int videoHeight;
    /**
     * Sample aspect ratio as numerator and denominator. It is ignored unless both are positive, so
     * the default 0/0 leaves the display ratio at plain width over height.
     */
    private int videoSarNum;
    private int videoSarDen;
    /**
     * Rotation in degrees. Only exactly 90 or 270 swap the specs and flip the fixed ratios, so -90
     * or 450 act like 0.
     */
    private int videoRotation;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Weak, so this helper does not keep the view reachable, and getView returns null once the
     * view is collected.
     */
    private WeakReference<View> viewRef;

    public AspectRatioMeasurer(View view) {
        aspectMode = RenderViewApi.ASPECT_FIT;
        viewRef = new WeakReference<>(view);
    }

    public View getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        this.videoSarNum = videoSarNum;
        this.videoSarDen = videoSarDen;
    }

    public void setVideoRotation(int degree) {
        videoRotation = degree;
    }

    /**
     * ASPECT_MATCH_PARENT passes the specs through, and an unknown video size keeps the default
     * sizes. Otherwise the pair of spec modes picks one of five branches. Only the branch where
     * both modes are AT_MOST consults aspectMode and the sample ratio.
     */
    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        // For a quarter-turn the parent's width spec constrains the video's height and the
        // reverse, so all later math runs against the swapped specs.
        if (videoRotation == 90 || videoRotation == 270) {
            int tempSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempSpec;
        }
        // getDefaultSize gives the spec size for AT_MOST or EXACTLY and the video dimension for
        // UNSPECIFIED. These stay the result when either video dimension is still 0.
        width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        // The raw measure spec values become the result with no ratio applied.
        if (aspectMode == RenderViewApi.ASPECT_MATCH_PARENT) {
            //直接使用测量规格
            width = widthMeasureSpec;
            height = heightMeasureSpec;
        } else {
            if (videoWidth > 0 && videoHeight > 0) {
                int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
                int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
                // widthSpecSize你期望的目标宽度
                int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
                int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
                // heightSpecSize你期望的目标高度
                if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
                    // Ratio of the spec box. A height size of 0 makes it infinite or NaN, and both
                    // make shouldBeWider false below.
                    float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
                    // 你期望的目标比率
                    float displayAspectRatio;

                    switch (aspectMode) {
                        case RenderViewApi.ASPECT_16_9:
                            displayAspectRatio = 16.0f / 9.0f;
                            /**处理视屏旋转的问题*/
                            if (videoRotation == 90 || videoRotation == 270) {
                                displayAspectRatio = 9.0f / 16.0f;
                            }
                            break;
                        case RenderViewApi.ASPECT_4_3:
                            displayAspectRatio = 4.0f / 3.0f;
                            if (videoRotation == 90 || videoRotation == 270) {
                                displayAspectRatio = 3.0f / 4.0f;
                            }
                            break;
                        case RenderViewApi.ASPECT_FIT:
                        case RenderViewApi.ASPECT_FILL_PARENT:

                        case RenderViewApi.ASPECT_WRAP_CONTENT:
                        default:
                            //视频原比率
                            displayAspectRatio = (float) videoWidth / (float) videoHeight;
                            //视频解码器处理过的采样率原比率
                            if (videoSarNum > 0 && videoSarDen > 0) {
                                displayAspectRatio = displayAspectRatio * videoSarNum / videoSarDen;
                            }
                            break;
                    }

                    //比率是否是宽屏的
                    boolean shouldBeWider = displayAspectRatio > specAspectRatio;

                    switch (aspectMode) {
                        case RenderViewApi.ASPECT_FIT:
                        case RenderViewApi.ASPECT_16_9://上下
                        case RenderViewApi.ASPECT_4_3://上下
                            // The limiting side takes the full spec size and the other side is
                            // derived, so the result stays inside the box. Example: 1920x1080
                            // video in 1080x1920 gets width 1080 and height (int)(1080 / 1.778) =
                            // 607.
                            if (shouldBeWider) {
                                // too wide, fix width 太宽，就用你预想的宽度，从比例来计算出你预想的高度。
                                width = widthSpecSize;
                                height = (int) (width / displayAspectRatio);
                            } else {
                                // not high enough, fix height 不够宽，就用你预想的高度，从比例来计算出你预想的宽度。
                                height = heightSpecSize;
                                width = (int) (height * displayAspectRatio);
                            }
                            break;
                        case RenderViewApi.ASPECT_FILL_PARENT: // 填充满父布局
                            //选择用预想的宽度从比例计算出的高度，还是用你预想的高度从比例计算出的宽度，使得都能尽可能大的占满整个手机屏幕。
                            if (shouldBeWider) {
                                // not high enough, fix height 不够宽，就用你预想的高度，从比例来计算出你预想的宽度。
                                height = heightSpecSize;
                                width = (int) (height * displayAspectRatio);
                            } else {
                                // too wide, fix width 太宽，就用你预想的宽度，从比例来计算出你预想的高度。
                                width = widthSpecSize;
                                height = (int) (width / displayAspectRatio);
                            }
                            break;

                        case RenderViewApi.ASPECT_WRAP_CONTENT:
                        default:
                            // Like fit, but never larger than the video's own size. A 640x360
                            // video in 1080x1920 gets width min(640, 1080) = 640 and height 360.
                            if (shouldBeWider) {
                                // too wide, fix width 太宽，取你预想的宽度和视频原分辨率高度中最小的。
                                width = Math.min(videoWidth, widthSpecSize);
                                height = (int) (width / displayAspectRatio);
                            } else {
                                // not high enough, fix height 不够宽，取你预想的高度和视频原分辨率高度中最小的。
                                height = Math.min(videoHeight, heightSpecSize);
                                width = (int) (height * displayAspectRatio);
                            }
                            break;
                    }
                } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                    // the size is fixed 宽高都是精准尺寸
                    width = widthSpecSize;
                    height = heightSpecSize;

                    // for compatibility, we adjust size based on aspect ratio
                    if (videoWidth * height < width * videoHeight) {
                        //如果你的高确定，宽也确定。这里再确定实际宽高的时候再进行一次比对，如果宽高比例大于视频比例，那么就需要依照视频原宽高比，将实际宽定死成你确定的高。
                        width = videoWidth * height / videoHeight;
                    } else if (videoWidth * height > width * videoHeight) {
                        //这个更不用说了，就是你的宽高比例超过了宽高比。需要将高重置为你确定的宽 * 视频分辨率最初的高 / 视频最初的宽
                        height = videoHeight * width / videoWidth;
                    }
                } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                    // only the width is fixed, adjust the height to match aspect ratio if possible
                    /**你确切知道了你期望，不大于你期望就是想要的所以*/
                    // 意思是你期望的宽只能是你设置的宽，高只能是<=你期望的高。
                    // 那么采用你期望的宽，计算出来的高是多少
                    width = widthSpecSize;
                    // Height follows the video ratio from the exact width, and only an AT_MOST cap
                    // clips it, without touching the width. Example: 1920x1080 at width 1080 with
                    // height at most 500 computes 607, which becomes 500.
                    height = videoHeight * width / videoWidth;
                    if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                        //大于你期望的高，那肯定不行，重置计算高
                        // couldn't match aspect ratio within the constraints
                        height = heightSpecSize;
                    }
                } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                    // only the height is fixed, adjust the width to match aspect ratio if possible
                    /**确定你的高，<= 你的高。那么使用它来计算宽是多少*/
                    height = heightSpecSize;
                    // Mirror of the exact-width case: width is derived from the exact height and
                    // clipped only under AT_MOST.
                    width = videoWidth * height / videoHeight;
                    if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                        //大于你期望的宽，那肯定不行，重置计算宽
                        // couldn't match aspect ratio within the constraints
                        width = widthSpecSize;
                    }
                } else {
                    /**你的宽高都不确定，这时候得使用视频最初分辨率的宽高*/
                    // neither the width nor the height are fixed, try to use actual video size
                    width = videoWidth;
                    height = videoHeight;
                    if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                        //你期望的高比较小，那么视频高用你期望的高
                        // too tall, decrease both width and height
                        height = heightSpecSize;
                        //再根据比例计算宽
                        width = videoWidth * height / videoHeight;
                    }
                    // Runs after the height clamp and may shrink the size again, recomputing
                    // height from the new width. Example: width at most 960 with height
                    // unspecified turns 1920x1080 into 960x540.
                    if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                        //你期望的宽比较小，那么视频宽用你期望的宽
                        // too wide, decrease both width and height
                        width = widthSpecSize;
                        //根据比例重置计算高
                        height = videoHeight * width / videoWidth;
                    }
                }
            } else {
                // no size yet, just adopt the given spec sizes
                //视频的宽高都不知的情况下，直接采用你规定的。
            }
        }
        // doMeasure does not call setMeasuredDimension itself, so the caller must pass these on.
        measuredWidth = width;
        measuredHeight = height;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    /**
     * Only stored; the new mode shows in results after the next doMeasure.
     */
    public void setAspectMode(int aspectMode) {
        this.aspectMode = aspectMode;
    }

}
