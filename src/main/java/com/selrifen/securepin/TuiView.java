package com.selrifen.securepin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import securepin_.Loader;

/**
 * TuiView.java
 * 
 * <P>
 * This class is used to display the TUI on screen. Its parent class is android.view.View. It handles touch
 * events and holds a bitmap called mBitmapFront.
 */

@SuppressLint("ViewConstructor")
class TuiView extends View {

    //  Note: This class requires the native library to be loaded.
    //  The static initializer does this before the natives are registered.
    
    //  native registration; if JNI is not set up correctly, UnsatisfiedLinkError will be thrown.
    private static native void $securepin_$COI();  
    
    //  create native state for the given activity; element 5 is the view's context
    private static native Object[] $securepin_$B456633b1(TuiActivity act);

    //  destroy native state
    public native void destroy();
    
    //  pause the view
    public native void pause();
    
    //  resume the view
    public native void resume();
    
    //  display size
    private Point   displaySize;

    //  reference to parent activity
    private TuiActivity mActivity;

    //  front bitmap
    private Bitmap mBitmapFront;

    //  touch event types
    public static int MOVE;
    /**
     * These are not final, so their values are only those the native side assigns.
     */
    public static int UP;
    public static int DOWN;

    //  log tag
    public static String LOG_TAG;

    //  signals an error to the native library
    public native void signalError(int error_code, int pid, int duration, long tid);

    //  paused flag
    private boolean paused;

    //  time delta
    private long timeDelta;

    //  tracking Touch IDs
    private Integer activePointerId;

    //  get bitmap to render to
    public native Bitmap getRenderSurface();

    //  render the given bitmap
    public native void renderUI(Bitmap bBmp);

    /**
     * Drawing is done natively.
     */
    @Override
    //  called for every frame redraw
    public native void onDraw(Canvas canvas); 

    @Override
    //  called on touch
    public native boolean onTouchEvent(MotionEvent ev); 

    /**
     * Constructor takes the parent activity; the native library supplies the context and binds its state
     * to the new TuiView object.
     */
    public TuiView(TuiActivity act) {
        // The native call must run before super() so its returned state can supply the Context;
        // Java only allows this by passing it as an argument to another constructor.
        this($securepin_$B456633b1(act));
    }

    //  receives the native state once so it is created only a single time
    private TuiView(Object[] state) {
        // Element 5 must hold a Context, or this cast throws ClassCastException before the view
        // exists.
        super((Context) state[5]);
        // Binds the native state to this object; it runs after super() because the view must be
        // constructed first.
        $securepin_$E456633b1(this, state);
    }
    private static native void $securepin_$E456633b1(Object first, Object second);
    
    static {
        // The library has to be loaded before the natives are registered, otherwise registration
        // throws UnsatisfiedLinkError.
        Loader.l(-193411393);
        $securepin_$COI();
    }
}
