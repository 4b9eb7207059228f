/*
 * A click runs TaskRunnable mode 3 at once on the calling thread, passing this listener so the
 * task can reach the CafeSelect activity.
 */
package app.actions;

import android.view.View;

import com.talbeza.cafePOS.Main.CafeSelect;

/**
 * Logout button of CafeSelect: TaskRunnable(3) clears the stored user and opens Login.
 */
public final class HttpClient implements View.OnClickListener {
    public final CafeSelect activity;

    public HttpClient(CafeSelect activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        new TaskRunnable(this, 3).run();
    }
}
