/*
 * Builds background drawables from colour strings, which Color.parseColor must accept. The button
 * and field backgrounds are StateListDrawables over GradientDrawables made by shape, so they
 * change with the view's pressed or focused state.
 */
package com.garranex.manis.mobile.payment.others;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/** Backgrounds drawn in the theme's colours. */
public class CustomDrawable {

    /**
     * Every rounded rectangle here comes from this helper, with one fill colour and one corner
     * radius.
     */
    private GradientDrawable shape(String color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** A button face over a color3D edge; the face turns colorPressed while pressed. */
    public Drawable ButtonDrawable(View view, int radius, String color3D, String colorPressed, String colorDefault) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so the pressed state must come
        // before the empty one, which matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, edged(radius, color3D, colorPressed));
        stateListDrawable.addState(new int[]{}, edged(radius, color3D, colorDefault));
        return stateListDrawable;
    }

    private Drawable edged(int radius, String color3D, String face) {
        // Layer 0 fills the whole area with color3D, and the face layer is drawn on top of it.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{shape(color3D, radius), shape(face, radius)});
        // Insets the face 6 px from the bottom, leaving a 6 px strip of color3D showing below it
        // as the edge.
        layerDrawable.setLayerInset(1, 0, 0, 0, 6);
        return layerDrawable;
    }

    /** A white field whose border takes the focused colour while it has focus. */
    public Drawable EditTextDrawable(String focused, String normal) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Focused must come before the catch-all state, or the focused border would never be
        // chosen.
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, field(focused));
        stateListDrawable.addState(new int[]{}, field(normal));
        return stateListDrawable;
    }

    private Drawable field(String border) {
        // The fill is white with a 40 px radius. Only the 3 px stroke colour differs between the
        // two states.
        GradientDrawable drawable = shape("#FFFFFF", 40);
        drawable.setStroke(3, Color.parseColor(border));
        return drawable;
    }

    /**
     * A radius of 0 gives square corners.
     */
    public Drawable FooterDrawable(String color) {
        return shape(color, 0);
    }

    /** The round tile of the non-box menu layouts, ringed in the tile's colour. */
    public Drawable menuDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        // An oval that fills the tile's bounds, drawn with a white fill and a 4 px ring.
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.WHITE);
        drawable.setStroke(4, color);
        return drawable;
    }

    public Drawable menuTitleDrawable(String color) {
        return shape(color, 12);
    }
}
