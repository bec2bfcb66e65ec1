package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The paging rule of the lists: near the end the next page is asked for once, and again only after
 * the list has changed, however many rows the answer added.
 */
@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {

    private int rows = 1;
    private final List<Integer> asked = new ArrayList<>();

    @Test
    public void asksEachNextPageOnceItsAnswerHasChangedTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        list.setLayoutManager(layout);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView row = new TextView(activity);
                row.setHeight(200);
                return new RecyclerView.ViewHolder(row) {};
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}

            public int getItemCount() {
                return rows;
            }
        });
        EndlessScrollListener listener = new EndlessScrollListener(layout) {
            public void onLoadMore(int page) {
                asked.add(page);
                // a loading row, as the lists add one
                rows++;
                list.getAdapter().notifyDataSetChanged();
            }
        };
        list.addOnScrollListener(listener);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), asked);
        // answers of one row each take the loading row's place: nothing scrolls, the next page is asked all the same
        scroll(list, 1, 0);
        assertEquals(List.of(2), asked);
        scroll(list, 2, 0);
        assertEquals(List.of(2, 3), asked);
        scroll(list, 20, 0);
        assertEquals(List.of(2, 3), asked);
        scroll(list, 20, 19);
        assertEquals(List.of(2, 3, 4), asked);
        // scrolled up and down again while the answer is awaited
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2, 3, 4), asked);

        // the year filter's reset, its first page there before the next scroll callback: page 2 is next
        listener.reset();
        scroll(list, 20, 19);
        assertEquals(List.of(2, 3, 4, 2), asked);
    }

    private void scroll(RecyclerView list, int count, int position) {
        rows = count;
        list.getAdapter().notifyDataSetChanged();
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
