package app.pos;

import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;
import androidx.fragment.app.b1_2;

import com.talbeza.cafePOS.R;

import runnables.DelayedAction;

/**
 * Both show methods swap the fragment into the frame layout and set window flag 16, which blocks
 * touches; the delayed action runs 250 ms later with its mode, 3 or 2.
 */
public class HomeFragment extends Fragment {

    /**
     * Displays the given HomeFragment within the specified FragmentActivity.
     */
    public static void showMainFragment(HomeFragment homeFragment, FragmentActivity fragmentActivity) {
        FrameLayout fragmentContainer = fragmentActivity.findViewById(R.id.fragment_frame_layout);
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        // Called before the new transaction so the back stack is handled first and the new
        // fragment is not stacked over the old one.
        fragmentManager.x(new b1_2(fragmentManager, -1), false);
        fragmentActivity.getWindow().setFlags(16, 16);
        FragmentManager fragmentManager1 = fragmentActivity.getSupportFragmentManager();
        a_2 transaction = new a_2(fragmentManager1);
        transaction.f();
        transaction.e(homeFragment, R.id.fragment_frame_layout);
        transaction.c();
        fragmentContainer.postDelayed(new DelayedAction(fragmentActivity, 3), 250);
    }

    /**
     * Displays the given HomeFragment within the specified FragmentActivity.
     */
    public static void showSecondaryFragment(HomeFragment homeFragment, FragmentActivity fragmentActivity) {
        FrameLayout fragmentContainer = fragmentActivity.findViewById(R.id.fragment_frame_layout);
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        fragmentManager.x(new b1_2(fragmentManager, -1), false);
        fragmentActivity.getWindow().setFlags(16, 16);
        FragmentManager fragmentManager1 = fragmentActivity.getSupportFragmentManager();
        a_2 transaction = new a_2(fragmentManager1);
        transaction.f();
        transaction.e(homeFragment, R.id.fragment_frame_layout);
        transaction.c();
        fragmentContainer.postDelayed(new DelayedAction(fragmentActivity, 2), 250);
    }

    /**
     * Acts on the host activity's drawer layout; returns false when not attached to an activity.
     */
    public boolean closeDrawer() {
        // Returns false when detached, since there is then no activity to look the drawer up in.
        if (getActivity() != null) {
            DrawerLayout drawerLayout = getActivity().findViewById(R.id.drawer_layout);
            drawerLayout.r();
            return true;
        }
        return false;
    }

    /**
     * Returns this fragment.
     */
    public HomeFragment asFragment() {
        return this;
    }
}
