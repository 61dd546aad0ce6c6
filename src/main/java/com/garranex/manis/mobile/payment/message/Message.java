package com.garranex.manis.mobile.payment.message;

import android.content.Intent;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

/**
 * A message_alert that wires its own buttons: the negative one closes it, the positive one closes
 * it and then starts the intent or focuses the view set for this message.
 */
public class Message extends message_alert {
    private String action;
    private Uri uri;
    private String imageName;
    private View focus;

    public Message(Context context) {
        super(context);
    }

    public void intentPositive(String action, Uri uri) {
        this.action = action;
        this.uri = uri;
    }

    public void imagePermission(String mipmapName) {
        this.imageName = mipmapName;
    }

    public void focusPositive(View view) {
        this.focus = view;
    }

    @Override
    public void showMessage(String type, String title, String message, String negativeText, String positiveText, String align, Drawable negativeBackground, Drawable positiveBackground) {
        super.showMessage(type, title, message, negativeText, positiveText, align, negativeBackground, positiveBackground);
        // What was set for this message is used once, so the next message starts plain.
        final String action = this.action;
        final Uri uri = this.uri;
        final View focus = this.focus;
        if (imageName != null) {
            image.setImageResource(context.getResources().getIdentifier(imageName, "mipmap", context.getPackageName()));
        }
        this.action = null;
        this.uri = null;
        this.imageName = null;
        this.focus = null;

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (action != null) {
                    context.startActivity(new Intent(action, uri));
                }
                if (focus != null) {
                    focus.requestFocus();
                }
            }
        });
    }
}
