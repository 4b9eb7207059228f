/*
 * Shows a short "could not obtain location" toast on the configuration fragment that the helper
 * targets; variant 0 and every other variant show the same message. Being a Runnable, it can be
 * posted to a thread that has a looper.
 */
package app.printer;

import android.widget.Toast;

import com.talbeza.cafePOS.R;

import app.holder.PermissionHelper;

public final class LocationErrorRunnable implements Runnable {

    public final int variant;

    public final PermissionHelper owner;

    public LocationErrorRunnable(PermissionHelper callerThis, int itemCount) {
        this.variant = itemCount;
        this.owner = callerThis;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                PermissionHelper access = owner;
                // The helper's target must be a ConfigurationFragment, or this cast throws
                // ClassCastException.
                Toast.makeText(((ConfigurationFragment)access.getTarget()).getContext(),
                        ((ConfigurationFragment)access.getTarget()).getString(R.string.could_not_obtain_location),
                        Toast.LENGTH_SHORT).show();
                return;
            default:
                access = owner;
                Toast.makeText(((ConfigurationFragment)access.getTarget()).getContext(),
                        ((ConfigurationFragment)access.getTarget()).getString(R.string.could_not_obtain_location),
                        Toast.LENGTH_SHORT).show();
        }
    }
}
