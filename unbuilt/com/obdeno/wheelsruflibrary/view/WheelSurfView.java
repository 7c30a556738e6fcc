/*
 * Lays out a WheelView that fills the layout with a go image centred on top of it, and keeps the
 * layout square. Configuration and rotation requests are forwarded to the wheel, while clicks on
 * the go image are reported to the registered RotateListener. Every constructor calls init to
 * build both children, so the setters can assume the wheel exists.
 */
package com.obdeno.wheelsruflibrary.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import lib.wheel.res.values.ResourceIds;
import lib.wheel.res.values.Styleable;

import lib.ui.util.DensityUtil;
import lib.ui.util.callback.RotateListener;

import java.util.List;

/**
 * 父布局
 */

public class WheelSurfView extends RelativeLayout {
    /**
     * True until the first measure pass, which attaches the one-time padding listener.
     */
    private boolean firstMeasure = true;
    private ImageView goImage;
    private Context context;
    /**
     * Stays null when no attributes are given and becomes 0 when the goImg attribute is absent;
     * both cases fall back to the default image.
     */
    private Integer goImgRes;

    /**
     * 转盘界面
     */
    private WheelView wheelView;

    private RotateListener rotateListener;

    public WheelSurfView(Context context) {
        super(context);
        init(context, null);
    }


    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public WheelSurfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            // The typed array is recycled in finally so it is released even if reading fails.
            TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.wheelSurfView);
            try {
                goImgRes = a.getResourceId(Styleable.wheelSurfView_goImg, 0);
            } finally {
                a.recycle();
            }
        }
        wheelView = new WheelView(context, attrs);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        wheelView.setLayoutParams(layoutParams);
        // The wheel is added first, so the go image added after it draws above it and gets touches
        // in the centre.
        addView(wheelView);

        goImage = new ImageView(context);
        goImage.setImageResource(goImgRes == null || goImgRes == 0 ? ResourceIds.node : goImgRes);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        goImage.setLayoutParams(layoutParams1);
        addView(goImage);
        goImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before any listener is set is ignored.
                if (null != rotateListener) {
                    rotateListener.onGoImageClick((ImageView) v);
                }
            }
        });
    }

    public void startRotate(final int position) {
        if (null != wheelView) {
            // Clearing any running animation and posting the call lets the new rotation start on
            // the UI thread after the current message is handled.
            wheelView.clearAnimation();
            wheelView.post(new Runnable() {
                @Override
                public void run() {
                    wheelView.startRotate(position);
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height take the full available size from each spec, then the width alone is
        // reused for both dimensions, so a 1080 by 1920 space yields a 1080 by 1080 layout.
        int w = getDefaultSize(0, widthMeasureSpec);
        int h = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(w, h);
        w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        if (firstMeasure) {
            firstMeasure = !firstMeasure;
            // The listener runs once after the first layout, removes itself, and adds 30 dp of
            // bottom padding to the go image.
            goImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(19)
                @Override
                public void onGlobalLayout() {
                    goImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    DensityUtil p = DensityUtil.getInstance(getContext());
                    goImage.setPadding(0, 0, 0, p.dp2px(30));
                }
            });
        }
        super.onMeasure(w, w);
    }


    /**
     * 这里是WheelView的配置类
     */
    public static final class WheelConfig {
        /**
         * Fields left null or zero are skipped by setConfig, so the wheel keeps its current value
         * for them.
         */
        public List<Bitmap> icons;
        public String[] deses;
        public Integer[] colors;
        public int type = 0;
        /**
         * A fully transparent 0x00000000 counts as unset, so that colour cannot be applied through
         * the config.
         */
        public int textColor = 0x00000000;

        public float textSize = 0f;

        public Integer mainImgRes;

        public Integer huanImgRes;

        public int minTimes = 0;

        public int varTime = 0;

        public int typeNum = 0;
    }

    /**
     * The config must not be null; each set field overwrites the wheel's value, image resources of
     * 0 are skipped too, and refresh runs every time even when nothing was set.
     */
    public void setConfig(WheelConfig config) {
        if (null != config.colors) {
            wheelView.setmColors(config.colors);
        }
        if (null != config.deses) {
            wheelView.setmDeses(config.deses);
        }

        if (null != config.huanImgRes && 0 != config.huanImgRes) {
            wheelView.setmHuanImgRes(config.huanImgRes);
        }
        if (null != config.icons) {
            wheelView.setmIcons(config.icons);
        }
        if (null != config.mainImgRes && 0 != config.mainImgRes) {
            wheelView.setmMainImgRes(config.mainImgRes);
        }
        if (0 != config.minTimes) {
            wheelView.setmMinTimes(config.minTimes);
        }
        if (0 != config.textColor) {
            wheelView.setmTextColor(config.textColor);
        }
        if (0 != config.textSize) {
            wheelView.setmTextSize(config.textSize);
        }
        if (0 != config.type) {
            wheelView.setmType(config.type);
        }
        if (0 != config.varTime) {
            wheelView.setmVarTime(config.varTime);
        }
        if (0 != config.typeNum) {
            wheelView.setmTypeNum(config.typeNum);
        }
        wheelView.refresh();
    }

    /**
     * The listener is passed to the wheel and also kept here for go image clicks.
     */
    public void setRotateListener(RotateListener rotateListener) {
        wheelView.setRotateListener(rotateListener);
        this.rotateListener = rotateListener;
    }
}
