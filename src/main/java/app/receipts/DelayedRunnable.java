package app.receipts;

import app.actions.ClickDispatcher;
import app.actions.DelayedClickListener;
import app.actions.DialogClickListener;
import app.actions.DialogClickListener2;
import app.orders.PosTask;
import app.tasks.BackgroundTask;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.u1_2;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.printer.ConfigurationFragment;
import app.printer.PaymentConfigFragment;
import app.printer.ReceiptCheckListener;
import app.printer.ReceiptSettingsFragment;
import app.printer.SettingsClickListener;
import app.printer.StripeSettingsFragment;
import app.printer.SyncTask;
import app.printer.TablesFragment;
import app.pos.ApiHttpClient;
import app.pos.ConnectionTokenCallback2;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import app.insights.InsightsFragment;
import app.payments.StripeWebViewClient;

import autoscroll.AutoScroller;
import autoscroll.ScrollRamp;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.talbeza.cafePOS.DelayedClickButton;
import com.talbeza.cafePOS.LoginRegister.CodeConfirmation;
import com.talbeza.cafePOS.LoginRegister.FreeTrial;
import com.talbeza.cafePOS.LoginRegister.TrialEnded;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import compat.ToolbarMenuHost;

import dialogs.BottomSheetSettler;

import drag.DragHelper;

import drawer.DrawerDragCallback;
import drawer.DrawerParams;

import indicator.FadingIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.WeakHashMap;

import loginflow.FreeTrialClickListener;
import loginflow.FreeTrialRunnable;
import loginflow.RegisterClickListener;
import loginflow.RegisterClickListener2;

import menus.PanelMenu;

import org.json.JSONObject;

import spotlight.SpotlightTask;
import spotlight.SpotlightView;

/**
 * Runs one of several deferred actions, dispatched on `kind`.
 */
public final class DelayedRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DelayedRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                ReceiptsFragment receiptsFragment = (ReceiptsFragment) target;
                receiptsFragment.filterPersonButton.setEnabled(true);
                receiptsFragment.loadReceipts(false);
            }
            case 1 -> {
                BottomSheetSettler bottomSheetSettler = (BottomSheetSettler) target;
                bottomSheetSettler.settling = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) bottomSheetSettler.sheet;
                DragHelper dragHelper = bottomSheetBehavior.O;
                if (dragHelper != null && dragHelper.isSettling()) {
                    bottomSheetSettler.settle(bottomSheetSettler.state);
                } else if (bottomSheetBehavior.N == 2) {
                    bottomSheetBehavior.G(bottomSheetSettler.state);
                }
            }
            case 2 -> {
                View view = ((TextInputLayout) target).c.g;
                view.performClick();
                view.jumpDrawablesToCurrentState();
            }
            case 3 -> {
                androidx.appcompat.app.a_2 delegate = (androidx.appcompat.app.a_2) target;
                if ((delegate.Z & 1) != 0) {
                    delegate.U(0);
                }
                if ((delegate.Z & 4096) != 0) {
                    delegate.U(108);
                }
                delegate.Y = false;
                delegate.Z = 0;
            }
            case 4 -> {
                ToolbarMenuHost menuHost = (ToolbarMenuHost) target;
                Window.Callback callback = menuHost.windowCallback;
                Menu menu = menuHost.obtainMenu();
                PanelMenu panelMenu = menu instanceof PanelMenu ? (PanelMenu) menu : null;
                if (panelMenu != null) {
                    panelMenu.suspendUpdates();
                }
                try {
                    menu.clear();
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    if (panelMenu != null) {
                        panelMenu.resumeUpdates();
                    }
                }
            }
            case 5 -> {
                int[] screenLocation = new int[2];
                SpotlightTask spotlightTask = (SpotlightTask) target;
                View boundingView = spotlightTask.boundingView;
                SpotlightView spotlightView = spotlightTask.view;
                Rect targetBounds = spotlightView.targetBounds;
                Rect bounds = spotlightTask.target.bounds;
                if (bounds == null) {
                    throw new IllegalStateException("Requesting bounds that are not set! Make sure your target is ready");
                }
                targetBounds.set(bounds);
                spotlightView.getLocationOnScreen(screenLocation);
                spotlightView.targetBounds.offset(-screenLocation[0], -screenLocation[1]);
                if (boundingView != null) {
                    WindowManager windowManager = (WindowManager) spotlightTask.context.getSystemService("window");
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    Rect visibleFrame = new Rect();
                    boundingView.getWindowVisibleDisplayFrame(visibleFrame);
                    int[] windowLocation = new int[2];
                    boundingView.getLocationInWindow(windowLocation);
                    visibleFrame.top = windowLocation[1];
                    visibleFrame.bottom = boundingView.getHeight() + visibleFrame.top;
                    if (spotlightTask.clampToScreen) {
                        spotlightView.topBoundary = Math.max(0, visibleFrame.top);
                        spotlightView.bottomBoundary = Math.min(visibleFrame.bottom, displayMetrics.heightPixels);
                    } else {
                        spotlightView.topBoundary = visibleFrame.top;
                        spotlightView.bottomBoundary = visibleFrame.bottom;
                    }
                }
                Drawable icon = spotlightView.target.icon;
                if (spotlightView.tintTarget && icon != null) {
                    if (spotlightView.tintedIcon == null) {
                        spotlightView.tintedIcon = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(spotlightView.tintedIcon);
                        icon.setColorFilter(new PorterDuffColorFilter(spotlightView.circlePaint.getColor(), PorterDuff.Mode.SRC_ATOP));
                        icon.draw(canvas);
                        icon.setColorFilter(null);
                    }
                } else {
                    spotlightView.tintedIcon = null;
                }
                spotlightView.requestFocus();
                spotlightView.textBounds = spotlightView.getTextBounds();
                int[] outerCircleCenterPoint = spotlightView.getOuterCircleCenterPoint();
                spotlightView.outerCircleCenter = outerCircleCenterPoint;
                int centerPointX = outerCircleCenterPoint[0];
                int centerPointY = outerCircleCenterPoint[1];
                Rect textBounds = spotlightView.textBounds;
                Rect currentBounds = spotlightView.targetBounds;
                int targetCenterX = currentBounds.centerX();
                int targetCenterY = currentBounds.centerY();
                int margin = (int) (spotlightView.targetRadius * 1.1f);
                Rect expandedTarget = new Rect(targetCenterX, targetCenterY, targetCenterX, targetCenterY);
                int inset = -margin;
                expandedTarget.inset(inset, inset);
                spotlightView.outerCircleRadius = Math.max(SpotlightView.maxDistanceTo(centerPointX, centerPointY, textBounds), SpotlightView.maxDistanceTo(centerPointX, centerPointY, expandedTarget)) + spotlightView.circlePadding;
                if (!spotlightView.shown) {
                    spotlightView.dismissing = false;
                    spotlightView.revealAnimator.start();
                    spotlightView.shown = true;
                }
            }
            case 6 -> {
                FadingIndicator fadingIndicator = (FadingIndicator) target;
                ValueAnimator fadeAnimator = fadingIndicator.fadeAnimator;
                int fadeState = fadingIndicator.fadeState;
                if (fadeState != 1) {
                    if (fadeState != 2) {
                        return;
                    }
                } else {
                    fadeAnimator.cancel();
                }
                fadingIndicator.fadeState = 3;
                fadeAnimator.setFloatValues(((Float) fadeAnimator.getAnimatedValue()).floatValue(), 0.0f);
                fadeAnimator.setDuration(500L);
                fadeAnimator.start();
            }
            case 7 -> ((StaggeredGridLayoutManager) target).B0();
            case 8 -> {
                AutoScroller autoScroller = (AutoScroller) target;
                u1_2 scrollTarget = autoScroller.view;
                ScrollRamp ramp = autoScroller.ramp;
                if (autoScroller.animating) {
                    if (autoScroller.needsReset) {
                        autoScroller.needsReset = false;
                        long startTime = AnimationUtils.currentAnimationTimeMillis();
                        ramp.startTime = startTime;
                        ramp.stopTime = -1L;
                        ramp.deltaTime = startTime;
                        ramp.stopValue = 0.5f;
                    }
                    if (ramp.stopTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= ramp.stopTime + ramp.rampDownDuration) {
                        if (autoScroller.shouldAnimate()) {
                            if (autoScroller.needsCancel) {
                                autoScroller.needsCancel = false;
                                long uptimeMillis = SystemClock.uptimeMillis();
                                MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                                scrollTarget.onTouchEvent(cancelEvent);
                                cancelEvent.recycle();
                            }
                            if (ramp.deltaTime == 0) {
                                throw new RuntimeException("Cannot compute scroll delta before calling start()");
                            }
                            long now = AnimationUtils.currentAnimationTimeMillis();
                            float rampValue = ramp.valueAt(now);
                            long elapsed = now - ramp.deltaTime;
                            ramp.deltaTime = now;
                            autoScroller.listView.scrollListBy((int) (((rampValue * 4.0f) + ((-4.0f) * rampValue * rampValue)) * elapsed * ramp.velocity));
                            WeakHashMap viewCompatMap = ViewCompat.a;
                            scrollTarget.postOnAnimation(this);
                        } else {
                            autoScroller.animating = false;
                        }
                    } else {
                        autoScroller.animating = false;
                    }
                }
            }
            case 9 -> ((DelayedClickButton) ((DelayedClickListener) target).button).setEnabled(true);
            case 10 -> ((DragHelper) target).setDragState(0);
            case 11 -> {
                BackgroundTask task = (BackgroundTask) target;
                ((TextView) ((SettingsClickListener) task.first).settingsFragment.getActivity().findViewById(R.id.realusername)).setText((String) task.second);
            }
            case 12 -> {
                BackgroundTask task = (BackgroundTask) ((DialogClickListener) target).target;
                ((ConfigurationFragment) task.first).getActivity().getWindow().clearFlags(16);
                new HomeFragment();
                HomeFragment.showMainFragment(new PaymentConfigFragment((String) task.second), ((ConfigurationFragment) task.first).getActivity());
            }
            case 13 -> {
                StripeWebViewClient stripeWebViewClient = (StripeWebViewClient) target;
                Intent intent = Intent.makeRestartActivityTask(((PaymentConfigFragment) stripeWebViewClient.target).getActivity().getPackageManager().getLaunchIntentForPackage(((PaymentConfigFragment) stripeWebViewClient.target).getActivity().getPackageName()).getComponent());
                intent.setPackage(((PaymentConfigFragment) stripeWebViewClient.target).getActivity().getPackageName());
                ((PaymentConfigFragment) stripeWebViewClient.target).getActivity().startActivity(intent);
                Runtime.getRuntime().exit(0);
            }
            case 14 -> {
                // Fills the receipt preview with sample values.
                BackgroundTask task = (BackgroundTask) target;
                ((TextView) ((ReceiptCheckListener) ((DialogClickListener2) task.first).target).receiptFragment.getActivity().findViewById(R.id.realusername)).setText((String) task.second);
                ReceiptSettingsFragment receiptSettingsFragment = ((ReceiptCheckListener) ((DialogClickListener2) task.first).target).receiptFragment;
                receiptSettingsFragment.receiptView.setText(receiptSettingsFragment.getResources().getString(R.string.receipt, "23", "Mon Sep 23 15:25:21 2023", ((ReceiptCheckListener) ((DialogClickListener2) task.first).target).receiptFragment.database.getStoredUsername(), "20%", ((ReceiptCheckListener) ((DialogClickListener2) task.first).target).receiptFragment.getResources().getString(R.string.credit_card), "17.50", "0.00"));
            }
            case 15 -> Toast.makeText(((StripeSettingsFragment) ((BackgroundTask) target).first).getContext(), ((StripeSettingsFragment) ((BackgroundTask) target).first).getString(R.string.unknown_error), 0).show();
            case 16 -> {
                Fragment fragment = (TablesFragment) ((ClickDispatcher) target).target;
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.created_table_layout), 0).show();
                new HomeFragment();
                HomeFragment.showMainFragment(new ConfigurationFragment(), fragment.getActivity());
            }
            case 17 -> {
                InsightsFragment insightsFragment = (InsightsFragment) target;
                try {
                    if (insightsFragment.settings.getOnlineMode().equals("1") && !insightsFragment.settings.isSynced()) {
                        String data = "{\"username\":" + JSONObject.quote(insightsFragment.username) + ",\"password\":" + JSONObject.quote(insightsFragment.settings.getPassword()) + ",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\",\"storename\":" + JSONObject.quote(insightsFragment.settings.getStoreName()) + "}";
                        ApiHttpClient apiHttpClient = new ApiHttpClient();
                        String[] lines = apiHttpClient.postToUrl("https://backend.example/db-get-employees.php", data).split("\n");
                        insightsFragment.spareList = new ArrayList<>();
                        for (String line : lines) {
                            String name = line.split(" ")[0];
                            if (!name.equalsIgnoreCase("Error")) {
                                insightsFragment.spareList.add(name);
                            }
                        }
                        Collections.sort(insightsFragment.spareList);
                        insightsFragment.spareList.add(0, insightsFragment.settings.getUsername());
                        insightsFragment.spareFlags = new boolean[insightsFragment.spareList.size()];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            case 18 -> {
                DrawerDragCallback dragCallback = (DrawerDragCallback) target;
                DrawerLayout drawerLayout = dragCallback.drawerLayout;
                int edgeSize = dragCallback.dragHelper.edgeSize;
                int gravity = dragCallback.gravity;
                boolean leftEdge = gravity == 3;
                View drawerView;
                int peekLeft;
                if (leftEdge) {
                    drawerView = drawerLayout.f(3);
                    peekLeft = (drawerView != null ? -drawerView.getWidth() : 0) + edgeSize;
                } else {
                    drawerView = drawerLayout.f(5);
                    peekLeft = drawerLayout.getWidth() - edgeSize;
                }
                if (drawerView != null && ((leftEdge && drawerView.getLeft() < peekLeft) || (!leftEdge && drawerView.getLeft() > peekLeft))
                        && drawerLayout.i(drawerView) == 0) {
                    DrawerParams drawerParams = (DrawerParams) drawerView.getLayoutParams();
                    dragCallback.dragHelper.slideViewTo(drawerView, peekLeft, drawerView.getTop());
                    drawerParams.peeking = true;
                    drawerLayout.invalidate();
                    View otherDrawer = drawerLayout.f(gravity == 3 ? 5 : 3);
                    if (otherDrawer != null) {
                        drawerLayout.c(otherDrawer, true);
                    }
                    if (!drawerLayout.r) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        int childCount = drawerLayout.getChildCount();
                        for (int child = 0; child < childCount; child++) {
                            drawerLayout.getChildAt(child).dispatchTouchEvent(cancelEvent);
                        }
                        cancelEvent.recycle();
                        drawerLayout.r = true;
                    }
                }
            }
            case 19 -> ((CodeConfirmation) target).code = "";
            case 20 -> {
                FreeTrialClickListener freeTrialClickListener = (FreeTrialClickListener) target;
                FreeTrial freeTrial = freeTrialClickListener.trial;
                try {
                    String trialRequest = "{\"usermail\":" + JSONObject.quote(freeTrial.email) + ",\"hashedpwd\":" + JSONObject.quote(freeTrial.hashedPassword) + ",\"androidId\":" + JSONObject.quote(freeTrial.androidId) + ",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\"}";
                    ApiHttpClient trialClient = new ApiHttpClient();
                    String response = trialClient.postToUrl("https://backend.example/db-insert-start-trial.php", trialRequest);
                    if (response.equals("Success")) {
                        new Handler(Looper.getMainLooper()).post(new FreeTrialRunnable(this, 0));
                        Intent homeIntent = new Intent(freeTrial, (Class<?>) HomeActivity.class);
                        homeIntent.putExtra("USER_SERVER_INFO", "0 " + -1 + " " + freeTrial.hashedPassword);
                        freeTrial.startActivity(homeIntent);
                        freeTrial.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                        freeTrial.finish();
                    } else if (response.equals("device_no_id")) {
                        String hashesRequest = "{\"usermail\":" + JSONObject.quote(freeTrial.email) + ",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\"}";
                        ApiHttpClient hashesClient = new ApiHttpClient();
                        for (String trialHash : hashesClient.postToUrl("https://backend.example/db-get-all-trial-hashes.php", hashesRequest).split("<br>")) {
                            if (ConnectionTokenCallback2.matches(freeTrial.deviceHash, trialHash)) {
                                FreeTrial.showTrialEnded(freeTrial);
                                return;
                            }
                        }
                        String noIdRequest = "{\"usermail\":" + JSONObject.quote(freeTrial.email) + ",\"hashedpwd\":" + JSONObject.quote(freeTrial.hashedPassword) + ",\"androidId\":\"" + "no_id_present" + "\",\"operation\":\"" + "operation_insert_trial" + "\",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\"}";
                        ApiHttpClient noIdClient = new ApiHttpClient();
                        if (noIdClient.postToUrl("https://backend.example/db-insert-start-trial.php", noIdRequest).equals("Success")) {
                            freeTrial.database = new PosDatabase(freeTrial.getApplicationContext(), freeTrial.email + "_db");
                            freeTrial.database.createTables();
                            freeTrial.database.close();
                            new Handler(Looper.getMainLooper()).post(new FreeTrialRunnable(this, 1));
                            Intent homeIntent = new Intent(freeTrial, (Class<?>) HomeActivity.class);
                            homeIntent.putExtra("USER_SERVER_INFO", "0 " + -1 + " " + freeTrial.hashedPassword);
                            freeTrial.startActivity(homeIntent);
                            freeTrial.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                            freeTrial.finish();
                        } else {
                            FreeTrial.showTrialEnded(freeTrial);
                        }
                    } else {
                        FreeTrial.showTrialEnded(freeTrial);
                    }
                } catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(new FreeTrialRunnable(this, 2));
                    e.printStackTrace();
                }
            }
            case 21 -> {
                FreeTrial freeTrial = (FreeTrial) target;
                freeTrial.loadingView.setVisibility(8);
                Toast.makeText(freeTrial.getApplicationContext(), freeTrial.getResources().getString(R.string.already_used_free_trial), 0).show();
                freeTrial.startActivity(new Intent(freeTrial, (Class<?>) TrialEnded.class));
                freeTrial.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                freeTrial.finish();
            }
            case 22 -> {
                SyncTask syncTask = (SyncTask) target;
                Toast.makeText(((RegisterClickListener) syncTask.owner).register.getApplicationContext(), ((RegisterClickListener) syncTask.owner).register.getResources().getString(R.string.error_email_is_taken), 1).show();
                ((RegisterClickListener) syncTask.owner).register.registerButton.setEnabled(true);
                ((RegisterClickListener) syncTask.owner).register.registerButton.setBackgroundColor(ContextCompat.getColor(((RegisterClickListener) syncTask.owner).register, R.color.blue_title));
            }
            default -> {
                PosTask posTask = (PosTask) target;
                Toast.makeText(((RegisterClickListener2) posTask.target).userData.getApplicationContext(), ((RegisterClickListener2) posTask.target).userData.getResources().getString(R.string.error_username_taken), 1).show();
                ((RegisterClickListener2) posTask.target).userData.submitButton.setEnabled(true);
                ((RegisterClickListener2) posTask.target).userData.submitButton.setBackgroundColor(((RegisterClickListener2) posTask.target).userData.getResources().getColor(R.color.blue_title));
            }
        }
    }
}
