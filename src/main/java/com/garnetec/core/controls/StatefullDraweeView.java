/*
 * Tints a Fresco drawee image according to the view's state. When the drawable state changes, for
 * example on press or selection, the color for that state is looked up in an optional
 * ColorStateList. That color is applied with SRC_IN both as the view's color filter and on the
 * hierarchy's actual image. Without a color list the view behaves like a plain SimpleDraweeView.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class StatefullDraweeView extends SimpleDraweeView {
    private ColorStateList colorStateList;

    public StatefullDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public StatefullDraweeView(Context context) {
        super(context);
    }

    public StatefullDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefullDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StatefullDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Takes effect on the next drawable state change, because the color is applied only in
     * drawableStateChanged.
     */
    public void setColorStateList(ColorStateList colorStateList) {
        this.colorStateList = colorStateList;
    }

    @Nullable
    public ColorStateList getColorStateList() {
        return colorStateList;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if(colorStateList != null) {
            // States the list does not match fall back to fully transparent, which under SRC_IN
            // hides the image instead of leaving it untinted.
            int color = colorStateList.getColorForState(this.getDrawableState(), 0x00000000);
            this.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The hierarchy's actual image gets its own filter, so the Fresco-managed image is
            // tinted along with the view-level filter.
            this.getHierarchy().setActualImageColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            this.invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
