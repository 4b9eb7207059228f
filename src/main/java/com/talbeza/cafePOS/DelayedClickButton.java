/*
 * Replaces the usual click wiring so that every tap goes through ClickHandler kind 14 first.
 */
package com.talbeza.cafePOS;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

import app.actions.ClickHandler;

/**
 * A button that ignores repeated taps: ClickHandler(14) runs clickListener, disables the button and has
 * DelayedRunnable(9) enable it again after clickDelay ms.
 */
public class DelayedClickButton extends MaterialButton {

    public OnClickListener clickListener;
    /**
     * Delay in milliseconds, 1000 by default; it must be set before the tap it should govern.
     */
    public long clickDelay = 1000L;

    public DelayedClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is called directly because this class's own setOnClickListener only stores the
        // listener.
        super.setOnClickListener(new ClickHandler(this, 14));
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener is kept for ClickHandler to run, and the installed handler stays
        // ClickHandler.
        clickListener = listener;
    }
}
