package app.pos;

import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import belverix.ActivityRunnable;

import com.talbeza.cafePOS.R;

/**
 * Both show methods swap the fragment into the frame layout and set FLAG_NOT_TOUCHABLE, which blocks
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
        fragmentManager.popBackStack();
        fragmentActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        FragmentManager fragmentManager1 = fragmentActivity.getSupportFragmentManager();
        fragmentManager1.beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.fragment_frame_layout, homeFragment)
                .commit();
        fragmentContainer.postDelayed(new ActivityRunnable(fragmentActivity, 3), 250);
    }

    /**
     * Displays the given HomeFragment within the specified FragmentActivity.
     */
    public static void showSecondaryFragment(HomeFragment homeFragment, FragmentActivity fragmentActivity) {
        FrameLayout fragmentContainer = fragmentActivity.findViewById(R.id.fragment_frame_layout);
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        fragmentManager.popBackStack();
        fragmentActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        FragmentManager fragmentManager1 = fragmentActivity.getSupportFragmentManager();
        fragmentManager1.beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.fragment_frame_layout, homeFragment)
                .commit();
        fragmentContainer.postDelayed(new ActivityRunnable(fragmentActivity, 2), 250);
    }

    /**
     * The back handler of every screen: Back opens the host activity's drawer. Returns false when
     * not attached to an activity.
     */
    public boolean closeDrawer() {
        // Returns false when detached, since there is then no activity to look the drawer up in.
        if (getActivity() != null) {
            DrawerLayout drawerLayout = getActivity().findViewById(R.id.drawer_layout);
            drawerLayout.openDrawer(GravityCompat.START);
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
