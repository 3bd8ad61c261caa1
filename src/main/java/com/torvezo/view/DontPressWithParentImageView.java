/*
 * Ignores a request to become pressed while its parent view is pressed, so pressing the enclosing
 * view does not also press this image.
 */
package com.torvezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that does not show the pressed state when its parent is pressed.
 */
public class DontPressWithParentImageView extends ImageView {

    public DontPressWithParentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Only the change to pressed is blocked; a release always reaches super, so the image is
        // never left pressed by this check.
        if (pressed && getParent() instanceof android.view.View && ((android.view.View) getParent()).isPressed()) {
            return;
        }
        super.setPressed(pressed);
    }
}
