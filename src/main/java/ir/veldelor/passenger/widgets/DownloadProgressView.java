/*
 * Builds its bar and label in code. show stores the id and listener and posts a poll to a Handler.
 * Each poll reads one row from DownloadManager, closes the cursor, and then either reschedules
 * itself or hides the view and calls one listener method. Detaching from the window cancels the
 * pending poll.
 */
package ir.veldelor.passenger.widgets;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Horizontal bar with a percentage that follows one DownloadManager download. It polls the
 * download twice a second until it succeeds, fails or is removed, then hides and tells the listener.
 */
public class DownloadProgressView extends LinearLayout {

    public interface DownloadStatusListener {
        void downloadFailed(int reason);

        void downloadSuccessful(String url);

        void downloadCancelled();
    }

    private final ProgressBar progressBar;
    private final TextView tvPercent;
    /**
     * Created with no looper argument, so polls and listener calls run on the thread that built
     * the view.
     */
    private final Handler handler = new Handler();
    private long downloadId;
    private DownloadStatusListener listener;

    /**
     * Reposts itself only while the status is neither successful nor failed; any end state stops
     * the chain, so one show leads to at most one listener call.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = manager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (c == null || !c.moveToFirst()) {
                // The download was removed from the manager.
                if (c != null)
                    c.close();
                setVisibility(GONE);
                // The listener is called without a null check, so show must be given a non-null
                // one.
                listener.downloadCancelled();
                return;
            }
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
            long done = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            c.close();
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                setVisibility(GONE);
                // The listener gets a file path, not the file:// uri.
                listener.downloadSuccessful(Uri.parse(localUri).getPath());
            } else if (status == DownloadManager.STATUS_FAILED) {
                setVisibility(GONE);
                listener.downloadFailed(reason);
            } else {
                // Whole-percent integer division: 2,500,000 of 10,000,000 bytes gives 25. A total
                // that is not yet positive shows 0 instead of dividing by zero.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                progressBar.setProgress(percent);
                tvPercent.setText(percent + "%");
                handler.postDelayed(this, 500);
            }
        }
    };

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvPercent = new TextView(context);
        addView(tvPercent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the view and starts following the download with the given DownloadManager id.
     */
    public void show(long downloadId, DownloadStatusListener listener) {
        this.downloadId = downloadId;
        this.listener = listener;
        // Drops a poll still queued from an earlier show, so calling show again follows only the
        // new id and never runs two chains.
        handler.removeCallbacks(poll);
        progressBar.setProgress(0);
        tvPercent.setText("0%");
        setVisibility(VISIBLE);
        handler.post(poll);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain so no poll runs after the view leaves the window; the listener then gets
        // no final call.
        handler.removeCallbacks(poll);
        super.onDetachedFromWindow();
    }
}
