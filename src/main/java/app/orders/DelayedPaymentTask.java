/*
 * Runs one of two follow-up jobs for a TableSelectionFragment held in a PaymentHolder. Type 0
 * starts a BackgroundTask for the receipt id on a new thread and reposts itself to the fragment's
 * handler every 7.5 seconds. For any other type with credentials code "1", it runs an
 * app.actions.BackgroundTask and waits for it, then posts table status update 0. After that it
 * posts update 1 on the UI thread while the activity is attached.
 */
package app.orders;

import android.app.Activity;
import android.os.Handler;

import app.actions.PaymentHolder;
import app.tasks.BackgroundTask;

public final class DelayedPaymentTask implements Runnable {
    public final int taskType;
    public final PaymentHolder taskData;

    public DelayedPaymentTask(PaymentHolder data, int type) {
        this.taskType = type;
        this.taskData = data;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                PaymentHolder payment_holder = taskData;
                TableSelectionFragment tableFragment = (TableSelectionFragment) payment_holder.fragment;
                String receiptId;
                try {
                    receiptId = (String) payment_holder.receiptId;
                    Thread t = new Thread(new BackgroundTask(15, tableFragment, receiptId));
                    t.start();
                    Handler handler2 = tableFragment.handler;
                    // Reposting this same instance makes the job repeat every 7500 ms for as long
                    // as the handler keeps it; an exception before this line ends the cycle.
                    handler2.postDelayed(this, 7500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
                payment_holder = taskData;
                tableFragment = (TableSelectionFragment) payment_holder.fragment;
                receiptId = (String) payment_holder.receiptId;
                String time = (String) payment_holder.paymentId;
                // Any other code skips the server task and goes straight to status update 1.
                if(tableFragment.credentials.getCode().equals("1")){
                    Thread thread = new Thread(new app.actions.BackgroundTask(4, receiptId, tableFragment, time));
                    /*
                     * Wait for the background task before updating the table status
                     * */
                    thread.start();
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(tableFragment.getActivity() != null){
                        tableFragment.getActivity().runOnUiThread(new TableStatusUpdater(tableFragment, 0));
                    }
                }
                // The activity is read again here because the fragment may have detached while
                // waiting on the join.
                Activity activity = tableFragment.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new TableStatusUpdater(tableFragment, 1));
                }
        }
    }
}
