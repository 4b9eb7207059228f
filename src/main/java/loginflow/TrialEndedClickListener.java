/*
 * Handles two buttons on the TrialEnded screen, picked by kind. Kind 0 returns to the Start
 * activity and finishes the current one. Any other kind opens the pricing web page in a browser
 * and shows a long toast if no app can open it.
 */
package loginflow;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.talbeza.cafePOS.LoginRegister.Start;
import com.talbeza.cafePOS.LoginRegister.TrialEnded;
import com.talbeza.cafePOS.R;

public final class TrialEndedClickListener implements View.OnClickListener {

    public final TrialEnded activity;
    public final int kind;

    public TrialEndedClickListener(TrialEnded trialEnded, int i) {
        kind = i;
        this.activity = trialEnded;
    }
    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                TrialEnded trialEnded = this.activity;
                trialEnded.startActivity(new Intent(trialEnded, Start.class));
                trialEnded.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                // Finishing keeps TrialEnded off the back stack.
                trialEnded.finish();
                return;
            default:
                TrialEnded trialEndedActivity = this.activity;
                try {
                    trialEndedActivity.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse("https://website.example/#pricing")));
                    return;
                } catch (Exception e) {
                    Toast.makeText(trialEndedActivity.getApplicationContext(), trialEndedActivity.getResources().getString(R.string.no_web_browser), Toast.LENGTH_LONG).show();
                    return;
                }
        }
    }
}
