/*
 * Swaps a fragment into the activity's sub-fragment frame: it hides the frame and hands the
 * fragment, activity and frame to a BackgroundTask 75 ms later.
 */
package app.orders;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talbeza.cafePOS.R;

import app.actions.BackgroundTask;

public class SubFragmentHost extends Fragment {
    public static void showFragmentInFrame(Fragment fragmentToShow, FragmentActivity activity) {
        FrameLayout frameLayout = activity.findViewById(R.id.sub_fragment_frame_layout);
        activity.findViewById(R.id.subinclude);
        frameLayout.setVisibility(View.GONE);
        // new Handler() uses the calling thread's looper, so this must be called from a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        long delayTime = 75;
        handler.postDelayed(new BackgroundTask(activity, fragmentToShow, frameLayout), delayTime);
    }
}
