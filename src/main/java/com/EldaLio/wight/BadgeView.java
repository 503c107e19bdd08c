package com.EldaLio.wight;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red badge drawn over a corner of a target view that sits in a FrameLayout.
 */
public class BadgeView extends TextView {
    /** Positions: 1 top left, 2 top right, 3 bottom left, 4 bottom right. */
    private static final int[] GRAVITIES = {Gravity.LEFT | Gravity.TOP, Gravity.RIGHT | Gravity.TOP,
            Gravity.LEFT | Gravity.BOTTOM, Gravity.RIGHT | Gravity.BOTTOM};

    public BadgeView(Context context, View target) {
        super(context);
        setBackgroundColor(Color.RED);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        ((ViewGroup) target.getParent()).addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, GRAVITIES[0]));
    }

    public void setBadgePosition(int position) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = GRAVITIES[position - 1];
        setLayoutParams(params);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
