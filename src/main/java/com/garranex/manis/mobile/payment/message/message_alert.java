/*
 * Inflates the helpers_message layout, fills its image, title, text and two buttons from
 * showMessage's arguments, and shows it as a dialog that cannot be cancelled. Each call replaces
 * the view and dialog fields, so they refer to the dialog shown last. No listeners are attached
 * here.
 */
package com.garranex.manis.mobile.payment.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

/**
 * The app's message dialog: an image for its type, a title, the message and up to two buttons.
 * Callers set the buttons' click listeners after showMessage.
 */
public class message_alert {
    /**
     * Null until the first showMessage call.
     */
    protected Context context;
    protected ImageView image;
    public Button negative, positive;
    public AlertDialog alertDialog;

    public message_alert(Context context) {
        this.context = context;
    }

    /**
     * type names a mipmap resource. align and negativeText must be non-null because equals is
     * called on them.
     */
    public void showMessage(String type, String title, String message, String negativeText, String positiveText, String align, Drawable negativeBackground, Drawable positiveBackground) {
        View view = LayoutInflater.from(context).inflate(R.layout.helpers_message, null);
        image = view.findViewById(R.id.messageImage);
        TextView tvTitle = view.findViewById(R.id.messageTitle);
        TextView tvMessage = view.findViewById(R.id.messageText);
        negative = view.findViewById(R.id.btnNegative);
        positive = view.findViewById(R.id.btnPositive);

        image.setImageResource(context.getResources().getIdentifier(type, "mipmap", context.getPackageName()));
        tvTitle.setText(title);
        tvMessage.setText(message);
        // Only the exact string "center" centres the text; any other value, such as "left", aligns
        // it left.
        tvMessage.setGravity(align.equals("center") ? Gravity.CENTER : Gravity.LEFT);
        negative.setText(negativeText);
        positive.setText(positiveText);
        negative.setBackgroundDrawable(negativeBackground);
        positive.setBackgroundDrawable(positiveBackground);
        // An empty negativeText hides the negative button, leaving only the positive one.
        if (negativeText.equals("")) {
            negative.setVisibility(View.GONE);
        }

        // Without cancel, back presses and outside taps do nothing, so only a button listener set
        // by the caller can dismiss the dialog.
        alertDialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
        alertDialog.show();
    }
}
