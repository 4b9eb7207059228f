/*
 * Handles the system back button for many activities through one callback class. The kind passed
 * at construction picks which activity type the host is cast to and what back does there. Most
 * kinds replace the current screen with an earlier one (store management, the start screen or
 * registration), pass along an extra where the next screen needs it, and finish the current
 * activity. Two kinds exit only on a second press within one second, and kind 0 manages the home
 * navigation drawer. Each branch returns after handling, so the default back action runs only
 * through the explicit re-dispatch in kind 0.
 */
package app.actions;

import android.content.Intent;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import app.pos.HomeFragment;

import com.talbeza.cafePOS.LoginRegister.CodeConfirmation;
import com.talbeza.cafePOS.LoginRegister.ErrorVerification;
import com.talbeza.cafePOS.LoginRegister.FreeTrial;
import com.talbeza.cafePOS.LoginRegister.Login;
import com.talbeza.cafePOS.LoginRegister.Register;
import com.talbeza.cafePOS.LoginRegister.Start;
import com.talbeza.cafePOS.LoginRegister.TrialEnded;
import com.talbeza.cafePOS.LoginRegister.UserData;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.Main.ManageEmployees;
import com.talbeza.cafePOS.Main.ManageTablesEmployees;
import com.talbeza.cafePOS.Main.StoreManagment;
import com.talbeza.cafePOS.R;

import java.util.List;

public final class BackPressCallback extends OnBackPressedCallback {

    /**
     * Selects the branch in handleOnBackPressed. The host must be of the activity type that branch
     * casts to, or the cast throws ClassCastException; values outside 0 to 10 reach the default
     * branch, which expects a UserData activity.
     */
    public final int kind;
    public final AppCompatActivity host;
    public BackPressCallback(AppCompatActivity host, int kind) {
        // Passing true creates the callback already enabled, so it intercepts back presses from
        // the start.
        super(true);
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void handleOnBackPressed() {
    switch (this.kind) {
        case 0:
            {
                var hostActivity = (HomeActivity) this.host;
                // A missing drawer counts as closed, so fragment handling and the default back
                // action still run when the layout has no drawer at that edge.
                boolean drawerIsClosed = !hostActivity.drawerLayout.isDrawerOpen(GravityCompat.START);
                if (drawerIsClosed) {
                    // With the drawer closed, each attached HomeFragment gets a chance to consume
                    // the press; the first whose closeDrawer returns true ends the handling.
                    for (Fragment fragment : (List<Fragment>) hostActivity.getSupportFragmentManager().getFragments()) {
                        if (fragment instanceof HomeFragment) {
                            try {
                                if (((HomeFragment) fragment).closeDrawer()) {
                                    return;
                                }
                            } catch (Exception e) {
                                // a failing fragment handler falls through to the default back action
                            }
                        }
                    }
                    // Disabling this callback before re-dispatching stops the dispatcher from
                    // calling it again in a loop, so the press goes to the next enabled callback
                    // or the activity's default back action. Nothing here enables it again, so
                    // later presses also bypass this handler.
                    this.setEnabled(false);
                    hostActivity.getOnBackPressedDispatcher().onBackPressed();
                } else {
                    // An open drawer is closed and the press is consumed.
                    hostActivity.drawerLayout.closeDrawer(GravityCompat.START);
                }
                return;
            }
        case 1:
            {
                var hostActivity = (ManageEmployees) this.host;
                try {
                    // Returns to store management with the same USER_SERVER_INFO value this
                    // activity holds, so the next screen receives it.
                    Intent intent = new Intent(hostActivity, (Class) StoreManagment.class);
                    intent.putExtra("USER_SERVER_INFO", hostActivity.userServerInfo);
                    hostActivity.startActivity(intent);
                    // overridePendingTransition follows startActivity so the given enter and exit
                    // animations apply to this transition.
                    hostActivity.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                    hostActivity.finish();
                }
                catch(Exception e) {
                    // A failure here is only logged; the press is still consumed and the screen
                    // stays as it is.
                    e.printStackTrace();
                }
                return;
            }
        case 2:
            {
                var hostActivity = (ManageTablesEmployees) this.host;
                try {
                    // Same navigation as kind 1, starting from the tables and employees screen.
                    Intent intent = new Intent(hostActivity, (Class) StoreManagment.class);
                    intent.putExtra("USER_SERVER_INFO", hostActivity.userServerInfo);
                    hostActivity.startActivity(intent);
                    hostActivity.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                    hostActivity.finish();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        case 3:
            {
                var hostActivity = (StoreManagment) this.host;
                try {
                    // Two presses within one second exit. Example: with lastBackPressTime 5000, a
                    // press at 5600 gives 600, which is not more than 1000, so finishAffinity
                    // runs. A press at 6200 gives 1200, which shows the toast again and restarts
                    // the window from 6200. A gap of exactly 1000 counts as the second press.
                    if(System.currentTimeMillis() - hostActivity.lastBackPressTime > 1000L) {
                        hostActivity.lastBackPressTime = System.currentTimeMillis();
                        Toast.makeText(hostActivity, hostActivity.getString(R.string.press_back_exit), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // finishAffinity finishes this activity and those below it in the current
                        // task that share its affinity.
                        hostActivity.finishAffinity();
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        case 4:
            {
                var hostActivity = (CodeConfirmation) this.host;
                Intent intent;
                // This branch has no try block, so a failure while starting Register propagates
                // out of the callback.
                intent = new Intent(hostActivity, (Class)Register.class);
                // Register receives the email value that the confirmation screen was holding.
                intent.putExtra("email", hostActivity.email);
                hostActivity.startActivity(intent);
                hostActivity.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                hostActivity.finish();
                return;
                
            }
        case 5:
            {
                var hostActivity = (ErrorVerification) this.host;
                try {
                    Intent intent = new Intent(hostActivity, (Class) Start.class);
                    // The toast is raised before navigating, so it still shows after this activity
                    // finishes.
                    Toast.makeText(hostActivity.getApplicationContext(), hostActivity.getResources().getString(R.string.human_verification_is_needeed), Toast.LENGTH_SHORT).show();
                    hostActivity.startActivity(intent);
                    hostActivity.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                    hostActivity.finish();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        case 6:
            {
                var hostActivity = (FreeTrial) this.host;
                // Kinds 6, 7, 8 and 10 all return to Start; of these, only 7, 8 and 10 wrap the
                // navigation in a try block.
                hostActivity.startActivity(new Intent(hostActivity, (Class)Start.class));
                hostActivity.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                hostActivity.finish();
                return;
            }
        case 7:
            {
                var hostActivity = (Login) this.host;
                try {
                    hostActivity.startActivity(new Intent(hostActivity, Start.class));
                    hostActivity.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                    hostActivity.finish();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        case 8:
            {
                var hostActivity = (Register) this.host;
                try {
                    hostActivity.startActivity(new Intent(hostActivity, Start.class));
                    hostActivity.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                    hostActivity.finish();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        case 9:
            {
                var hostActivity = (Start) this.host;
                try {
                    // Same one-second press-twice rule as kind 3, using the lastBackPressTime
                    // field kept on the Start activity.
                    if(System.currentTimeMillis() - hostActivity.lastBackPressTime > 1000L) {
                        hostActivity.lastBackPressTime = System.currentTimeMillis();
                        Toast.makeText(hostActivity, hostActivity.getString(R.string.press_back_exit), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        hostActivity.finishAffinity();
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        case 10:
            {
                var hostActivity = (TrialEnded) this.host;
                try {
                    hostActivity.startActivity(new Intent(hostActivity, Start.class));
                    hostActivity.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                    hostActivity.finish();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        default:
            {
                var hostActivity = (UserData) this.host;
                try {
                    // Like kind 4, returns to Register with the email value the UserData screen
                    // holds.
                    Intent intent = new Intent(hostActivity, (Class) Register.class);
                    intent.putExtra("email", hostActivity.email);
                    hostActivity.startActivity(intent);
                    hostActivity.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                    hostActivity.finish();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }

                return;
            }
    }}
}
