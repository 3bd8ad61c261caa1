/*
 * Dialog whose background view fades in when shown and fades out before dismissing. show starts or
 * schedules the fade-in, a back press calls startFadeOut, and when the fade-out ends
 * onAnimationEnd dismisses the dialog. Both animations report to this dialog, so it tells them
 * apart by reference. The content view must contain the TransitionDialogBackground view, which
 * show and startFadeOut use without a null check.
 */
package com.torvezo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.torvezo.R;

public final class TransitionDialog extends Dialog implements
        Animation.AnimationListener {

    public interface DismissCallback {
    }
    Animation fadeIn;
    Animation fadeOut;
    TransitionDialog.DismissCallback callback;

    public TransitionDialog(Context context) {
        super(context, R.style.Theme_Dialog_Generic);
        fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        fadeIn.setAnimationListener(this);
        fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        fadeOut.setAnimationListener(this);
        setOnKeyListener(new SearchKeyListener(this));
    }

    public final void startFadeOut() {
        View backgroundView = findViewById(R.id.TransitionDialogBackground);
        Animation animation = backgroundView.getAnimation();
        // A fade-out starts only when no animation is running on the background, so repeated back
        // presses during a fade do nothing.
        boolean shouldFadeOut = animation == null || animation.hasEnded();
        if (shouldFadeOut) {
            fadeOut.reset();
            backgroundView.startAnimation(fadeOut);
        }
    }

    public final void setCallback(TransitionDialog.DismissCallback callback) {
        this.callback = callback;
    }

    public final void onAnimationEnd(Animation animation) {
        if (animation == fadeOut) {
            dismiss();
        } else if (animation == fadeIn && callback != null) {
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onBackPressed() {
        if (callback != null) {
        }
        startFadeOut();
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window rather than resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public final void show() {
        super.show();
        fadeIn.reset();
        View backgroundView = findViewById(R.id.TransitionDialogBackground);
        // If the window is not showing, setAnimation attaches the fade-in so it plays when the
        // view is next drawn.
        if (isShowing()) {
            backgroundView.startAnimation(fadeIn);
        } else {
            backgroundView.setAnimation(fadeIn);
        }
    }
}
