package app.listeners;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled near its end. The first page is the one the
 * list starts loading itself, so the first call asks for page 2. After each request no further page
 * is asked for until the list has changed, which is that page's answer, whatever number of rows it
 * added.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Rows left below the visible ones when the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 2;

    private final LinearLayoutManager layoutManager;
    private int currentPage = 1;
    private boolean loading = true;
    /**
     * The list whose answer is awaited, or null while none is.
     */
    private RecyclerView watched;

    /**
     * Ends the wait at the list's first change. The list is looked at again once that change is
     * laid out, since a row that takes the loading row's place scrolls nothing.
     */
    private final RecyclerView.AdapterDataObserver answer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            RecyclerView list = watched;
            stopWatching();
            loading = false;
            list.post(() -> onScrolled(list, 0, 0));
        }
    };

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int page);

    /**
     * Starts over from page 1, with the list back at its one loading row.
     */
    public void reset() {
        stopWatching();
        currentPage = 1;
        loading = true;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // The list starts with its one loading row: more rows at the first call mean that the first
        // page's answer is there already, else it is awaited from here on.
        if (loading && watched == null) {
            if (layoutManager.getItemCount() > 1) {
                loading = false;
            } else {
                watch(recyclerView);
            }
        }
        if (!loading && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= layoutManager.getItemCount() - 1) {
            currentPage++;
            onLoadMore(currentPage);
            // Watched after the call, so a loading row it added is not taken for the answer.
            loading = true;
            watch(recyclerView);
        }
    }

    private void watch(RecyclerView recyclerView) {
        watched = recyclerView;
        recyclerView.getAdapter().registerAdapterDataObserver(answer);
    }

    private void stopWatching() {
        if (watched != null) {
            watched.getAdapter().unregisterAdapterDataObserver(answer);
            watched = null;
        }
    }
}
