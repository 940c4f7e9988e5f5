/*
 * Scroll listener for list views that calls loadMore when the last visible item reaches the total
 * count, then blocks further calls until setLoading(false) is called.
 */
package ir.veldelor.passenger.callback;

import android.widget.AbsListView;

import ir.veldelor.passenger.utils.LogUtils;

public abstract class InfiniteScrollListener implements AbsListView.OnScrollListener {

    private int bufferItemCount = 20;
    private int itemCount = 0;
    /**
     * Starts true, so no load fires until setLoading(false) is called the first time.
     */
    private boolean isLoading = true;

    public void setLoading(boolean loading) {
        isLoading = loading;
    }


    public InfiniteScrollListener(final int page) {
        bufferItemCount = page;
    }


    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Example: first visible 10 plus 8 visible gives 18; with 18 items in total, loadMore
        // fires.
        itemCount = firstVisibleItem + visibleItemCount;
        LogUtils.d("LEE", "ITEM:" + itemCount + " ::: " + totalItemCount);
        if (!isLoading && (itemCount >= totalItemCount)) {
            isLoading = true;
            loadMore();
        }
    }

    public abstract void loadMore();
}
