package app.receipts;

import app.pos.ApiHttpClient;
import app.pos.JsonSyncer;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Background task to sync receipts
 */
public final class ReceiptSyncTask implements Runnable {

    /**
     * Receipt fragment
     */
    public final ReceiptsFragment fragment;

    /**
     * JSON request body
     */
    public final String requestBody;

    /**
     * Task mode (0 = sync on a worker thread and then refresh the UI, other values = sync data)
     */
    public final int mode;

    /**
     * Constructor
     *
     * @param fragment    Receipt fragment
     * @param requestBody JSON request body
     * @param mode        Mode
     */
    public ReceiptSyncTask(ReceiptsFragment fragment, String requestBody, int mode) {

        // Set mode
        this.mode = mode;

        // Set fragment
        this.fragment = fragment;

        // Set request body
        this.requestBody = requestBody;
    }

    /**
     * Run the task
     */
    @Override
    public void run() {

        // Get mode
        int m = mode;

        // Get fragment
        ReceiptsFragment f = fragment;

        switch (m) {

            // Sync on a worker thread, then refresh the UI
            case 0: {
                
                // The sync runs on another thread and this one waits for it, so the UI refresh
                // only runs after the database is updated.
                Thread updateThread = new Thread(new ReceiptSyncTask(f, requestBody, 1));
                updateThread.start();
                try {
                    updateThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    // The activity may already be gone by the time the sync ends; the refresh is
                    // then skipped.
                    if (f.getActivity() != null)
                        f.getActivity().runOnUiThread(new DelayedRunnable(f, 0));
                } catch (Exception ignored) {
                }
                break;
            }

            // Sync data
            default: {

                String json = requestBody;

                try {
                    if (f.settings.getCode().equals("1")) {

                        // Get updated receipts
                        ApiHttpClient httpPost = new ApiHttpClient();
                        String updatedReceipts = httpPost.postToUrl("https://api.example/db-get-receipts-data-json.php", json);

                        if (!f.settings.isEmployee()) {

                            // Get employee names
                            ApiHttpClient response2 = new ApiHttpClient();
                            String secureReceipts = response2.postToUrl("https://api.example/db-get-employees.php", json);
                            // Each response line starts with a name before the first space. Lines
                            // starting with "Error" are dropped.
                            String[] lines = secureReceipts.split("\n");

                            f.pendingReceipts = new ArrayList<>();

                            for (String line : lines) {
                                String[] parts = line.split(" ");
                                String s = parts[0];
                                if (!s.equalsIgnoreCase("Error")) {
                                    f.pendingReceipts.add(s);
                                }
                            }

                            Collections.sort(f.pendingReceipts);

                            // The current user is inserted first, after sorting, and expandedFlags
                            // gets one entry per name.
                            f.pendingReceipts.add(0, f.settings.getUsername());
                            f.expandedFlags = new boolean[f.pendingReceipts.size()];
                        }

                        // Update database
                        new JsonSyncer(f.database, updatedReceipts).syncReceipts();
                        new JsonSyncer(f.database, updatedReceipts).syncReceiptArticles();
                        new JsonSyncer(f.database, updatedReceipts).syncArticlesWithoutImage();
                        new JsonSyncer(f.database, updatedReceipts).syncReceiptParams();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            }
        }
    }
}
