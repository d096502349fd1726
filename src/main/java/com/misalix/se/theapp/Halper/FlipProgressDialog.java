/*
 * Shows a full-screen, untitled dialog whose image spins continuously about its vertical axis
 * above a message. Setters only store values; show reads them all, rebuilds the dialog content and
 * a fresh animator, then starts it, so settings take effect on the next show. dismiss closes the
 * dialog and stops the animator, and needs show to have run once because the animator is created
 * there.
 */
package com.misalix.se.theapp.Halper;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.misalix.se.theapp.R;

public class FlipProgressDialog {

    private Context context;
    private Dialog dialog;
    private Boolean cancelable;

    private int textColor,imageId,animationDuration;
    private ColorDrawable colorDrawable;
    private String message;
    private ObjectAnimator animation;

    public FlipProgressDialog(Context context) {
        message = "";
        cancelable = false;
        animationDuration = 3000;
        this.context = context;
        colorDrawable = new ColorDrawable(Color.WHITE);
        textColor = Color.BLACK;
        imageId = R.mipmap.ic_launcher;
        dialog = new Dialog(context);
        // Must precede setContentView in initDialog, as Android rejects window features requested
        // after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void initDialog() {
        dialog.setCancelable(cancelable);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        dialog.setContentView(R.layout.progress_layout);
        ImageView mainImv = dialog.findViewById(R.id.mainImg);
        TextView tvMsg = dialog.findViewById(R.id.tvMsg);
        tvMsg.setTextColor(textColor);
        tvMsg.setText(message);
        mainImv.setImageResource(imageId);
        FlipView(mainImv);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copies the current window attributes so only width and height change, making the dialog
        // fill the screen.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void FlipView(View view) {
        // One full 0 to 360 degree turn per animationDuration, 3000 ms by default, repeated
        // forever at constant speed until dismiss cancels it.
        animation = ObjectAnimator.ofFloat(view, "rotationY", 0f, 360f);
        animation.setDuration(animationDuration);
        animation.setRepeatCount(ObjectAnimator.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
    }

    public void show() {
        initDialog();
        dialog.show();
        animation.start();
    }

    public void dismiss() {
        dialog.dismiss();
        animation.cancel();
    }

    public void setMessage(String msg) {
        message = msg;
    }

    public void setTextColour(int colour) {
        textColor = colour;
    }

    public void setBackgroundColour(int colour) {
        colorDrawable = new ColorDrawable(colour);
    }

    public void setBackgroundColour(String colour) {
        // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on an unknown string.
        colorDrawable = new ColorDrawable(Color.parseColor(colour));
    }

    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    public void setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setImage(int imageId) {
        this.imageId = imageId;
    }
}
