/*
 * Robolectric tests run the photo screens against the backend: the photos grid, the albums list,
 * an album's grid and the full-screen viewer. Expected counts and album fields are read from the
 * backend's photos.json data file, and loaded photos are read back through
 * DataCache.getInstance().getPhotos(). Grids put six photos in a row and cycle through four row
 * layouts, and the test checks how a photo index maps to a row and a slot. openViewer checks that
 * the next started intent targets PhotosViewActivity at the expected position and launches it,
 * recycler finds a fragment's list, touch sends synthetic events to a view's centre, and idle
 * drains the main looper.
 */
package com.norbelor.kohar.activities;

import static com.norbelor.kohar.ScreenTests.tap;
import static com.norbelor.kohar.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norbelor.kohar.R;
import com.norbelor.kohar.customviews.TouchImageView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.adapters.PhotoPagerAdapter;
import app.cache.DataCache;
import app.fragments.PhotoAlbumFragment;
import app.fragments.PhotoAlbumsFragment;
import app.fragments.PhotoFragment;
import models.Photo;

/**
 * Photos against the stand-in backend: photos tab, albums tab, album grid and the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotosPageActivityTest {

    /**
     * Clears the cached photo map before each test, so photos loaded by an earlier test are not
     * counted again.
     */
    @Before
    public void forgetCachedPhotos() {
        DataCache.getInstance().getPhotoMap().clear();
    }

    @Test
    public void photosAndAlbumsOpenTheViewerOnTheTappedPhoto() throws Exception {
        // visible() attaches the window, so rows are laid out and clicks and touches reach the
        // views.
        PhotosPageActivity page = Robolectric.buildActivity(PhotosPageActivity.class).setup().visible().get();

        // Photos tab: all the stand-in's photos, page after page, in rows of six cycling the four layouts
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data/photos.json"))));
        int total = data.getJSONArray("photos").length();
        RecyclerView grid = recycler(page, PhotoFragment.class);
        List<Photo> photos = DataCache.getInstance().getPhotos();
        // All photos must be loaded and grouped into ceil(total / 6) rows, for example 14 photos
        // make (14 + 5) / 6 = 3 rows. The last row must also have a view type other than 0, as
        // every type checked below is.
        waitFor(() -> photos.size() == total && grid.getAdapter().getItemCount() == (total + 5) / 6
                && grid.getAdapter().getItemViewType(grid.getAdapter().getItemCount() - 1) != 0);
        for (int row = 0; row < grid.getAdapter().getItemCount(); row++) {
            // Row types repeat 1, 2, 3, 4, 1, … because they are row % 4 + 1.
            assertEquals(row % 4 + 1, grid.getAdapter().getItemViewType(row));
        }
        // slot 3 of the second row is photo 8
        View slot = grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.imageView3);
        assertEquals("https://app.appserver.example/" + photos.get(8).getPath(), slot.getTag());
        slot.performClick();
        // The viewer must be asked to open at photoPos 8.
        PhotosViewActivity viewer = openViewer(page, 8);
        TextView name = viewer.findViewById(R.id.textName);
        assertEquals(photos.get(8).getName(), name.getText().toString());

        // a double tap zooms; the zoom of the page left is reset on a swipe, which changes the name
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        // Takes the page view for position 8; its child at index 1 is the zoomable image.
        TouchImageView image = (TouchImageView) ((PhotoPagerAdapter) pager.getAdapter()).getViews().get(8).getChildAt(1);
        // Two down and up pairs 50 ms apart form a double tap at the image centre, which zooms it
        // and switches the scale type to MATRIX.
        long t = SystemClock.uptimeMillis();
        touch(image, t, MotionEvent.ACTION_DOWN);
        touch(image, t + 50, MotionEvent.ACTION_UP);
        touch(image, t + 100, MotionEvent.ACTION_DOWN);
        touch(image, t + 150, MotionEvent.ACTION_UP);
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
        // Moving to page 9 and draining the looper updates the name and resets page 8's zoom back
        // to FIT_CENTER.
        pager.setCurrentItem(9);
        idle();
        assertEquals(photos.get(9).getName(), name.getText().toString());
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());

        // a tap on the photo hides and shows the top bar, which hides itself 2.5 s later
        View topBar = viewer.findViewById(R.id.constraintTop);
        assertEquals(View.VISIBLE, topBar.getVisibility());
        TouchImageView current = (TouchImageView) ((PhotoPagerAdapter) pager.getAdapter()).getViews().get(9).getChildAt(1);
        t = SystemClock.uptimeMillis();
        touch(current, t, MotionEvent.ACTION_DOWN);
        touch(current, t + 50, MotionEvent.ACTION_UP);
        // One second of idling lets the delayed tap handling run before the bar is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, topBar.getVisibility());
        // Marks when the bar reappears, so the timings below are measured from that moment.
        long shown = SystemClock.uptimeMillis();
        ((PhotoPagerAdapter) pager.getAdapter()).getViews().get(9).performClick();
        idle();
        assertEquals(View.VISIBLE, topBar.getVisibility());
        // At 2.4 s after showing, the bar is still visible; 1.2 s later, at about 3.6 s, it is
        // gone, which brackets the 2.5 s hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(shown + 2400 - SystemClock.uptimeMillis()));
        assertEquals(View.VISIBLE, topBar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(View.GONE, topBar.getVisibility());
        viewer.findViewById(R.id.btnClose).performClick();
        assertTrue(viewer.isFinishing());

        // Albums tab: cover, name and description; a tap opens the album's grid
        RecyclerView albums = recycler(page, PhotoAlbumsFragment.class);
        waitFor(() -> albums.getAdapter().getItemCount() > 0
                && albums.getAdapter().getItemViewType(albums.getAdapter().getItemCount() - 1) != 0);
        // An extra idle lets the newly arrived rows bind before their views are read.
        idle();
        View albumRow = albums.getLayoutManager().findViewByPosition(1);
        JSONObject second = data.getJSONArray("albums").getJSONObject(1);
        assertEquals(second.getString("name"), ((TextView) albumRow.findViewById(R.id.textName)).getText().toString());
        assertEquals(second.getString("description"), ((TextView) albumRow.findViewById(R.id.textDescription)).getText().toString());
        // endsWith is used because the tag carries the full URL while the data file has only the
        // cover's path.
        assertTrue(albumRow.findViewById(R.id.coverImage).getTag().toString().endsWith(second.getString("cover")));
        tap(albums, 1);
        Intent albumIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotosAlbumPageActivity.class.getName(), albumIntent.getComponent().getClassName());
        // The album id travels as the "albumID" extra, and every photo the album grid loads must
        // carry it.
        int albumId = albumIntent.getIntExtra("albumID", -1);
        PhotosAlbumPageActivity album = Robolectric.buildActivity(PhotosAlbumPageActivity.class, albumIntent)
                .setup().visible().get();
        RecyclerView albumGrid = recycler(album, PhotoAlbumFragment.class);
        List<Photo> albumPhotos = DataCache.getInstance().getPhotos();
        waitFor(() -> !albumPhotos.isEmpty() && albumGrid.getAdapter().getItemViewType(0) != 0);
        for (Photo photo : albumPhotos) {
            assertEquals(albumId, photo.getAlbumId());
        }
        // imageView2 is the second slot of row 0, so the viewer opens at position 1.
        albumGrid.getLayoutManager().findViewByPosition(0).findViewById(R.id.imageView2).performClick();
        viewer = openViewer(album, 1);
        assertEquals(albumPhotos.get(1).getName(), ((TextView) viewer.findViewById(R.id.textName)).getText().toString());

        // the albums page on scroll
        int albumCount = data.getJSONArray("albums").length();
        // Scrolling to the last row loads the next page, until the adapter holds every album in
        // the data file.
        albums.scrollToPosition(albums.getAdapter().getItemCount() - 1);
        waitFor(() -> albums.getAdapter().getItemCount() == albumCount);
    }

    @Test
    public void rowsOfSixCycleTheFourLayoutsAndPadTheLastRow() throws Exception {
        // Opens an album whose first load leaves the grid empty, so the response below is the only
        // data.
        Intent intent = new Intent().putExtra("albumID", 999);
        PhotosAlbumPageActivity album = Robolectric.buildActivity(PhotosAlbumPageActivity.class, intent)
                .setup().visible().get();
        // The fragment is looked up by its "musicsFragment" tag.
        PhotoAlbumFragment fragment = (PhotoAlbumFragment) album.getSupportFragmentManager().findFragmentByTag("musicsFragment");
        RecyclerView grid = fragment.requireView().findViewById(R.id.newsRecyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() == 0);

        // Fourteen photos, ids 9001 to 9014, all with the same image path.
        JSONArray page = new JSONArray();
        for (int id = 9001; id <= 9014; id++) {
            page.put(new JSONObject().put("id", id).put("name", "p" + id).put("image", "x.png"));
        }
        // The page is delivered to the fragment directly, not fetched from the backend.
        fragment.onResponse(page);
        idle();

        // 14 photos make (14 + 5) / 6 = 3 rows, with types 1, 2 and 3; the last row holds photos
        // 12 and 13, and the rest of it is padding.
        assertEquals(3, grid.getAdapter().getItemCount());
        for (int row = 0; row < 3; row++) {
            assertEquals(row + 1, grid.getAdapter().getItemViewType(row));
        }
        List<Photo> photos = DataCache.getInstance().getPhotos();
        assertEquals(14, photos.size());
        // Photos from this response are stored in the cache with album id -3.
        assertEquals(-3, photos.get(0).getAlbumId());
        grid.scrollToPosition(2);
        idle();
        ViewGroup lastRow = (ViewGroup) grid.getLayoutManager().findViewByPosition(2);
        // The last row's second slot holds photo 13, whose URL is the base address joined to
        // "x.png".
        assertEquals("https://app.appserver.example/x.png", lastRow.findViewById(R.id.imageView2).getTag());
        // The third slot has no photo, so its child at index 1 shows the icon_empty drawable.
        ImageView empty = (ImageView) ((ViewGroup) lastRow.findViewById(R.id.imageView3)).getChildAt(1);
        assertEquals(R.drawable.icon_empty, shadowOf(empty.getDrawable()).getCreatedFromResId());
    }

    /**
     * The activity's next started intent must target the viewer and carry the expected photoPos;
     * the viewer is then built from that same intent.
     */
    private static PhotosViewActivity openViewer(androidx.appcompat.app.AppCompatActivity from, int position) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PhotosViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(position, intent.getIntExtra("photoPos", -1));
        return Robolectric.buildActivity(PhotosViewActivity.class, intent).setup().visible().get();
    }

    /**
     * Returns the list of the first attached fragment of the given type, and fails with the type's
     * name if no such fragment is shown.
     */
    private static RecyclerView recycler(androidx.appcompat.app.AppCompatActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.requireView().findViewById(R.id.newsRecyclerView);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static void touch(View view, long time, int action) {
        // Down time and event time are the same value, and the event lands at the view's centre
        // with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    private static void idle() {
        // Runs only the tasks already due; the clock is not moved.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
