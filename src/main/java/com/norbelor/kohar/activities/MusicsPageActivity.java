/*
 * Runs the music screen: three browsing tabs, a search or album list shown over them, and a mini
 * player bar that mirrors PlayerManager. onCreate builds the bar, reads the saved favorite ids
 * into DataCache and requests the favorites URL. The response fills the track map, and setupSearch
 * then builds the tabs and the search fragment; it runs on success and on failure. PlayerEvents
 * callbacks, registered in onCreate and removed in onDestroy, redraw the bar from PlayerManager's
 * current track. The bar buttons call PlayerManager directly and save shuffle and repeat settings
 * through PlayerPrefs.
 */
package com.norbelor.kohar.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norbelor.kohar.R;
import com.norbelor.kohar.customviews.ImageViewWP;
import com.norbelor.kohar.customviews.MarqueeViewSingle;
import com.norbelor.kohar.manager.PlayerEvents;
import com.norbelor.kohar.manager.PlayerManager;
import com.norbelor.kohar.manager.PlayerPrefs;

import app.adapters.FragmentTabsAdapter;

import base.BaseActivity;

import app.fragments.AlbumListFragment;
import app.fragments.FavoritesFragment;
import app.fragments.PagedMusicFragment;
import app.fragments.UrlListFragment;

import app.listeners.DataListener;
import app.listeners.PlaybackListener;

import models.Track;

import app.cache.DataCache;

import app.api.RequestManager;

import utils.AppSettings;
import utils.AsyncRunner;
import utils.ImageLoader;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicsPageActivity extends BaseActivity
    implements PlaybackListener, Response.Listener<JSONArray>, Response.ErrorListener,
    DataListener, PlayerEvents.EventListener, View.OnClickListener,
    SeekBar.OnSeekBarChangeListener {

  private UrlListFragment musicsFragment;
  private ViewPager viewPager;
  private TabLayout tabLayout;
  private ProgressBar progressBar;
  private AlbumListFragment albumsFragment;
  private PagedMusicFragment tracksFragment;
  private FavoritesFragment favoritesFragment;
  private SearchView musicSearchView;
  private ConstraintLayout playerLayout;

  private MarqueeViewSingle songNameView;
  private MarqueeViewSingle songPerformerView;
  private ImageViewWP albumImage;
  private ImageView favoriteImage;
  private ImageView backwardButton;
  private ImageView forwardButton;
  private ImageView repeatToggleButton;
  private ImageView shuffleButton;
  private ImageView playPauseButton;
  private SeekBar audioProgressSeekBar;
  private TextView spentTimeView;
  private TextView remainedTimeView;

  private ImageLoader imageLoader;
  /**
   * Track map from DataCache, keyed by track id. parseTracks adds to it, and onDestroy clears it
   * when no track is current.
   */
  private final SparseArray<Track> trackCache = DataCache.getInstance().getTrackMap();

  /**
   * Set once in onCreate, then used as the request URL, the retry target in showLoadError and the
   * cancel key in onDestroy.
   */
  private String favoritesUrl;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentLayout(R.layout.content_musics);

    // The seek bar layout is picked by API level and inflated before the lookups below, so views
    // from the chosen layout can be found.
    ViewStub stubPlaybackProgress = findViewById(R.id.view_stub_audio_progress);
    stubPlaybackProgress.setLayoutResource(
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.layout.seek_bar_music_21 : R.layout.seek_bar_music);
    stubPlaybackProgress.inflate();

    viewPager = findViewById(R.id.viewpager);
    progressBar = findViewById(R.id.progressBar);
    tabLayout = findViewById(R.id.tabs);
    tabLayout.setVisibility(View.VISIBLE);
    musicSearchView = findViewById(R.id.search_view);

    playerLayout = findViewById(R.id.player);
    playerLayout.setOnClickListener(view -> openPlayer(view));

    songNameView = findViewById(R.id.songName);
    songPerformerView = findViewById(R.id.songPerformer);
    songNameView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
    songNameView.setTextSize(16);
    songPerformerView.setTextColor(ContextCompat.getColor(this, R.color.colorVioletLight));
    songPerformerView.setTextSize(10);

    albumImage = findViewById(R.id.albumImage);
    favoriteImage = findViewById(R.id.favoriteImage);
    backwardButton = findViewById(R.id.btn_backward);
    forwardButton = findViewById(R.id.btn_forward);
    repeatToggleButton = findViewById(R.id.btn_toggle);
    shuffleButton = findViewById(R.id.btn_shuffle);
    playPauseButton = findViewById(R.id.btn_play);
    audioProgressSeekBar = findViewById(R.id.audio_progress);
    spentTimeView = findViewById(R.id.spentTime);
    remainedTimeView = findViewById(R.id.remainedTime);

    backwardButton.setOnClickListener(this);
    forwardButton.setOnClickListener(this);
    repeatToggleButton.setOnClickListener(this);
    shuffleButton.setOnClickListener(this);
    playPauseButton.setOnClickListener(this);
    favoriteImage.setOnClickListener(this);
    audioProgressSeekBar.setOnSeekBarChangeListener(this);

    imageLoader = ImageLoader.getInstance();

    // Builds a comma separated list of favorite track ids, "-1" when there are none
    StringBuilder favoriteIdList = new StringBuilder();
    try {
      JSONArray favoritesJson = new JSONArray(AppSettings.getFavorites(this));
      SparseArray<String> favoriteIds = DataCache.getInstance().getFavoriteIds();
      // len is the last index, so the loop takes every entry except the last, and each one gets a
      // trailing comma. For [5,8,9] the loop writes "5,8," and the last step adds "9", giving
      // "5,8,9". For an empty array the loop does not run and "-1" is appended.
      int len = favoritesJson.length() - 1;
      for (int i = 0; i < len; i++) {
        // Each id is also stored in DataCache's favorite map, keyed by its int value with the text
        // form as the value.
        int id = favoritesJson.getInt(i);
        String idText = favoritesJson.getString(i);
        favoriteIds.put(id, idText);
        favoriteIdList.append(favoritesJson.getString(i)).append(",");
      }
      String lastId = "-1";
      if (len >= 0) {
        int id = favoritesJson.optInt(len);
        lastId = favoritesJson.getString(len);
        favoriteIds.put(id, lastId);
      }
      favoriteIdList.append(lastId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    favoritesUrl = "https://service.musicapp.example/api/v2/music/favorites/" + favoriteIdList;

    // This activity is both the success and the error listener, so the result arrives in
    // onResponse or onErrorResponse.
    RequestManager.getInstance()
        .fetchJsonArray(findViewById(R.id.coordinatorLayout), this, this, favoritesUrl);

    alignTimeLabels();
    registerListeners();
  }

  /**
   * Subscribes to five event ids. unregisterListeners removes the same five, so the two lists must
   * stay in step.
   */
  public void registerListeners() {
    PlayerEvents.getInstance().register(this, PlayerEvents.EVENT_STARTED);
    PlayerEvents.getInstance().register(this, PlayerEvents.EVENT_STATE);
    PlayerEvents.getInstance().register(this, PlayerEvents.EVENT_PROGRESS);
    PlayerEvents.getInstance().register(this, PlayerEvents.EVENT_TRACK_CHANGED);
    PlayerEvents.getInstance().register(this, PlayerEvents.EVENT_LOADING);
  }

  /**
   * The three fragments exist once setupSearch has run; before that they load fresh when created.
   */
  @Override public void onDataChanged() {
    if (favoritesFragment != null) {
      favoritesFragment.refresh();
      tracksFragment.refreshAdapter();
      musicsFragment.refreshAdapter();
    }

    // The bar's favorite icon is updated even before the fragments exist.
    Track track = PlayerManager.getInstance().getCurrentTrack();
    if (track != null) {
      updateFavoriteIcon(track);
    }
  }

  /**
   * Progress reaches this screen through onEvent with EVENT_PROGRESS instead.
   */
  @Override public void onProgress(Object... args) {
  }

  @Override public void onStateChanged(Object... args) {
    refreshPlayerState();
  }

  @Override public void onTrackChanged(Track track) {
    // The bar is made visible here only while PlayerManager reports no current track. onResume
    // shows it when a track exists.
    if (PlayerManager.getInstance().getCurrentTrack() == null) {
      playerLayout.setVisibility(View.VISIBLE);
    }
    showTrack(track);
  }

  /**
   * A new track, pause and play redraw the whole bar. Progress only moves the seek bar and labels.
   * EVENT_STARTED matches neither branch and changes nothing here.
   */
  @Override public void onEvent(int id, Object... args) {
    if (id != PlayerEvents.EVENT_STATE && id != PlayerEvents.EVENT_TRACK_CHANGED
        && id != PlayerEvents.EVENT_LOADING) {
      if (id == PlayerEvents.EVENT_PROGRESS) {
        updateProgress(PlayerManager.getInstance().getCurrentTrack());
      }
    } else {
      refreshPlayerState();
    }
  }

  @Override protected void onDestroy() {
    unregisterListeners();

    // A paused player is stopped when the screen goes away, and the track map is emptied only when
    // no track remains current.
    if (PlayerManager.getInstance().isPaused()) {
      PlayerManager.getInstance().stopPlayer(true);
    }

    if (PlayerManager.getInstance().getCurrentTrack() == null) {
      trackCache.clear();
    }

    RequestManager.getInstance().cancelRequest(favoritesUrl);
    super.onDestroy();
  }

  public void unregisterListeners() {
    PlayerEvents.getInstance().unregister(this, PlayerEvents.EVENT_STARTED);
    PlayerEvents.getInstance().unregister(this, PlayerEvents.EVENT_STATE);
    PlayerEvents.getInstance().unregister(this, PlayerEvents.EVENT_PROGRESS);
    PlayerEvents.getInstance().unregister(this, PlayerEvents.EVENT_TRACK_CHANGED);
    PlayerEvents.getInstance().unregister(this, PlayerEvents.EVENT_LOADING);
  }

  /**
   * The tabs are still built after a failure, so the screen stays usable next to the retry
   * snackbar.
   */
  @Override public void onErrorResponse(VolleyError error) {
    showLoadError();
    setupSearch();
  }

  /**
   * Tabs, search and the hidden spinner are shown only after a clean parse. A null response or a
   * parse error shows the retry snackbar. setupSearch runs in every case.
   */
  @Override public void onResponse(JSONArray response) {
    if (response != null) {
      try {
        parseTracks(response);
        tabLayout.setVisibility(View.VISIBLE);
        musicSearchView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
      } catch (JSONException e) {
        showLoadError();
        e.printStackTrace();
      }
    } else {
      showLoadError();
    }
    setupSearch();
  }

  @Override protected void onPause() {
    super.onPause();
  }

  /**
   * Anchors both time labels below the seek bar, whichever layout the stub inflated. It runs in
   * onCreate before the first layout pass, so the changed params take effect without a relayout
   * call.
   */
  private void alignTimeLabels() {
    ((ConstraintLayout.LayoutParams) spentTimeView.getLayoutParams()).topToBottom = R.id.audio_progress;
    ((ConstraintLayout.LayoutParams) remainedTimeView.getLayoutParams()).topToBottom = R.id.audio_progress;
  }

  /**
   * Creates the pager fragments and a new list fragment for search and album results, then links
   * the tab strip to the pager so the adapter's titles become the tabs.
   */
  private void setupSearch() {
    setupViewPager(viewPager);
    musicsFragment = UrlListFragment.newInstance();

    tabLayout.setupWithViewPager(viewPager);

    musicSearchView.setOnCloseListener(() -> onSearchClosed());
    musicSearchView.setOnSearchClickListener(view -> startSearch(view));
    musicSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

      @Override public boolean onQueryTextChange(String newText) {
        // An empty query is ignored, so clearing the box keeps the last results. Returning false
        // leaves SearchView's default handling in place.
        if (!newText.equals("")) {
          musicsFragment.reloadWithSuffix(newText);
        }
        return false;
      }

      @Override public boolean onQueryTextSubmit(String query) {
        return false;
      }
    });
  }

  /**
   * Tab order is Albums, Tracks, Favorites. An offscreen limit of 2 keeps all three pages alive
   * while any one is shown.
   */
  private void setupViewPager(ViewPager viewPager) {
    FragmentTabsAdapter adapter = new FragmentTabsAdapter(getSupportFragmentManager());
    albumsFragment = AlbumListFragment.newInstance();
    tracksFragment = PagedMusicFragment.newInstance();
    favoritesFragment = FavoritesFragment.newInstance();
    adapter.addFragment(albumsFragment, "Albums");
    adapter.addFragment(tracksFragment, "Tracks");
    adapter.addFragment(favoritesFragment, "Favorites");
    viewPager.setAdapter(adapter);
    viewPager.setOffscreenPageLimit(2);
  }

  private void updateFavoriteIcon(Track track) {
    if (track.isFavorite()) {
      favoriteImage.setImageResource(R.drawable.fav_on_white);
    } else {
      favoriteImage.setImageResource(R.drawable.fav_2_white);
    }
  }

  private void showLoadError() {
    RequestManager.getInstance()
        .showRetrySnackbarArray(findViewById(R.id.coordinatorLayout),
            R.string.Something_went_wrong, this, this, favoritesUrl);
  }

  /**
   * Hides the pager and tabs and adds the shared list fragment on top. It is given the URL and a
   * type: 0 for search, 1 for an album.
   */
  private void showFragment(String url, int mode) {
    viewPager.setVisibility(View.GONE);
    tabLayout.setVisibility(View.GONE);
    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    bundle.putInt("type", mode);
    musicsFragment.setArguments(bundle);
    getSupportFragmentManager().beginTransaction().add(R.id.relativeLayout, musicsFragment, "musicsFragment").commit();
  }

  @Override public void onAlbumSelected(int albumId) {
    musicSearchView.setVisibility(View.GONE);
    // For example, albumId 12 loads ".../music-album/12" in mode 1. The search view is also
    // hidden, and hideSearchFragment restores it.
    showFragment("https://service.musicapp.example/api/v2/music-album/" + albumId, 1);
  }

  /**
   * Reverses showFragment and onAlbumSelected: it removes the list fragment and shows the pager,
   * tabs and search view again.
   */
  private void hideSearchFragment() {
    getSupportFragmentManager().beginTransaction().remove(musicsFragment).commit();
    viewPager.setVisibility(View.VISIBLE);
    tabLayout.setVisibility(View.VISIBLE);
    musicSearchView.setVisibility(View.VISIBLE);
  }

  /**
   * Only ids not already in the map are added, so cached Track objects are kept as they are.
   * Missing fields default to empty text, album 0 and duration -1. A non-object entry throws, and
   * entries added before it stay cached.
   */
  private void parseTracks(JSONArray json) throws JSONException {
    int len = json.length();
    for (int i = 0; i < len; i++) {
      JSONObject obj = json.getJSONObject(i);
      int id = obj.optInt("id");
      Track track = trackCache.get(id, null);
      if (track == null) {
        String titleEn = obj.optString("track_en", "");
        String titleAm = obj.optString("track_am", "");
        String link = obj.optString("link", "");
        String performerEn = obj.optString("performer_en", "");
        String performerAm = obj.optString("performer_am", "");
        int albumId = obj.optInt("music_album_id", 0);
        int duration = obj.optInt("duration", -1);
        Track newTrack = new Track(id, titleEn, titleAm, link, performerEn, performerAm, albumId,
            duration, true, false);
        trackCache.put(id, newTrack);
      }
    }
  }

  private void openMainActivity() {
    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
    // Clears the task before starting the main screen; the application context needs a new task
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    getApplicationContext().startActivity(intent);
  }

  /**
   * Back first collapses an expanded search view. Next it closes a shown list fragment. Then, at
   * the task root, it opens the main screen instead of finishing. Otherwise it does the default.
   */
  @Override public void onBackPressed() {
    if (musicSearchView.isIconified()) {
      if (musicsFragment != null) {
        if (musicsFragment.isAdded()) {
          hideSearchFragment();
        } else if (isTaskRoot()) {
          openMainActivity();
        } else {
          super.onBackPressed();
        }
      } else if (isTaskRoot()) {
        openMainActivity();
      } else {
        super.onBackPressed();
      }
    } else {
      musicSearchView.setIconified(true);
    }
  }

  /**
   * Returning false lets SearchView also clear and collapse itself.
   */
  private boolean onSearchClosed() {
    hideSearchFragment();
    return false;
  }

  /**
   * Opens the search list on the base search URL. Typed text is then appended through
   * reloadWithSuffix.
   */
  private void startSearch(View v) {
    showFragment("https://service.musicapp.example/api/v2/music/search/", 0);
  }

  private void openPlayer(View view) {
    if (PlayerManager.getInstance().getCurrentTrack() != null) {
      startActivity(new Intent(this, PlayerPageActivity.class));
    }
  }

  private void togglePlayPause() {
    if (PlayerManager.getInstance().isPaused()) {
      PlayerManager.getInstance()
          .playIfAllowed(PlayerManager.getInstance().getCurrentTrack());
    } else {
      PlayerManager.getInstance()
          .pauseIfCurrent(PlayerManager.getInstance().getCurrentTrack());
    }
  }

  @Override public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.btn_play) {
      // Ignored while PlayerManager is preparing or has no track. The icon is set from isPaused
      // right after the toggle.
      if (!PlayerManager.preparing && PlayerManager.getInstance().getCurrentTrack() != null) {
        togglePlayPause();
        updatePlayIcon();
      }
    } else if (id == R.id.btn_forward) {
      if (PlayerManager.getInstance().getCurrentTrack()
          != null) {
        // skipTrack draws the predicted neighbour in the bar at once, before PlayerManager moves
        // on.
        skipTrack("forward");
        PlayerManager.getInstance().playNext();
      }
    } else if (id == R.id.btn_backward) {
      if (PlayerManager.getInstance().getCurrentTrack()
          != null) {
        skipTrack("backward");
        PlayerManager.getInstance().playPrevious();
      }
    } else if (id == R.id.btn_shuffle) {
      // The button's selected state is the source of the new mode. It is copied to the static flag
      // and to prefs, and the playlist is reshuffled before the icon updates.
      view.setSelected(!view.isSelected());
      PlayerManager.shuffleMode = view.isSelected();
      PlayerPrefs.saveShuffle(this, view.isSelected());
      PlayerManager.shuffle(PlayerPrefs.playlist);
      updateShuffleIcon();
    } else if (id == R.id.btn_toggle) {
      // Repeat modes: 0 none, 1 all, 2 current track
      switch (PlayerManager.repeatMode) {
        case 0:
          PlayerManager.repeatMode = 1;
          repeatToggleButton.setImageResource(R.drawable.repeat_all);
          break;
        case 1:
          PlayerManager.repeatMode = 2;
          repeatToggleButton.setImageResource(R.drawable.repeat_current);
          break;
        case 2:
          PlayerManager.repeatMode = 0;
          repeatToggleButton.setImageResource(R.drawable.repeat);
          break;
      }
      // The cycle is 0 to 1 to 2 and back to 0. A value outside 0..2 leaves the mode and icon
      // unchanged but is still saved.
      PlayerPrefs.saveRepeatMode(this, PlayerManager.repeatMode);
    } else if (id == R.id.favoriteImage) {
      Track selectedTrack = PlayerManager.getInstance().getCurrentTrack();
      if (selectedTrack != null) {
        AsyncRunner.toggleFavorite(this, selectedTrack);
      }
    }
  }

  /**
   * Redraws only the art and the titles; the favorite icon and progress are left as they were. For
   * example, id 42 loads ".../images/music/42/small.png". The marquees restart so the new text
   * scrolls from its start.
   */
  private void showTrack(Track track) {
    imageLoader.load(
        "https://service.musicapp.example/images/music/" + track.getId() + "/small.png",
        albumImage);

    songNameView.setText(track.getName());
    songPerformerView.setText(track.getPerformer());
    songNameView.restart();
    songPerformerView.restart();
  }

  private void updatePlayIcon() {
    if (PlayerManager.getInstance().isPaused()) {
      playPauseButton.setImageResource(R.drawable.play);
    } else {
      playPauseButton.setImageResource(R.drawable.pause);
    }
  }

  private void updateShuffleIcon() {
    if (PlayerManager.shuffleMode) {
      shuffleButton.setImageResource(R.drawable.shuffle_active);
    } else {
      shuffleButton.setImageResource(R.drawable.shuffle);
    }
  }

  private void updateRepeatIcon() {
    switch (PlayerManager.repeatMode) {
      case 0:
        repeatToggleButton.setImageResource(R.drawable.repeat);
        break;
      case 1:
        repeatToggleButton.setImageResource(R.drawable.repeat_all);
        break;
      case 2:
        repeatToggleButton.setImageResource(R.drawable.repeat_current);
        break;
    }
  }

  /**
   * Predicts the neighbour in the list that matches the shuffle mode, wrapping at both ends. With
   * 5 tracks, backward from index 0 gives 4 and forward from 4 gives 0. Backward returns early
   * when the list is empty. Any other action string redraws the track at playIndex.
   */
  private void skipTrack(String action) {

    List<Track> tracks;
    if (PlayerManager.shuffleMode) {
      tracks = PlayerPrefs.shuffledPlaylist;
    } else {
      tracks = PlayerPrefs.playlist;
    }

    int currentIndex = PlayerManager.getInstance().playIndex;
    if (action.equals("backward")) {
      currentIndex -= 1;
      if (currentIndex < 0) currentIndex = tracks.size() - 1;
      if (currentIndex >= tracks.size() || currentIndex < 0) return;
    } else if (action.equals("forward")) {
      currentIndex += 1;
      if (currentIndex >= tracks.size()) currentIndex = 0;
    }
    Track selectedTrack = tracks.get(currentIndex);
    showTrack(selectedTrack);
  }

  /**
   * Seeking happens continuously in onProgressChanged, so the touch start and stop need no work.
   */
  @Override public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override public void onStopTrackingTouch(SeekBar seekBar) {
  }

  /**
   * Duration is given in ms and becomes whole seconds. For 215000 ms and 65 s elapsed, 150 s
   * remain, so the labels read "1:05" and "2:30". When the remaining time is negative, for example
   * with the -1 default duration, nothing is updated.
   */
  private void updateProgress(Track currentTrack) {
    if (audioProgressSeekBar != null) {
      int duration = currentTrack.getDuration() / 1000;
      int remainedSeconds = duration - currentTrack.elapsedSeconds;
      if (remainedSeconds < 0) return;

      // progress is a 0..1 fraction scaled by 100, the inverse of the progress / 100f used when
      // seeking.
      audioProgressSeekBar.setProgress((int) (currentTrack.progress * 100));

      updateTimeLabels(remainedSeconds, currentTrack.elapsedSeconds);
    }
  }

  /**
   * Only drags by the user seek. While the player is preparing, the bar snaps back to 0 instead.
   * Progress 50 seeks to 0.5.
   */
  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (fromUser) {
      if (!PlayerManager.preparing) {
        Track currentTrack = PlayerManager.getInstance().getCurrentTrack();
        if (currentTrack == null) return;
        PlayerManager.getInstance().seek(currentTrack, progress / 100f);
        // At the end, the labels jump straight to full elapsed and zero remaining: 215000 ms shows
        // "3:35" and "0:00".
        if (progress == 100) {
          int duration = currentTrack.getDuration() / 1000;
          updateTimeLabels(0, duration);
        }
      } else {
        seekBar.setProgress(0);
      }
    }
  }

  /**
   * Formats as m:ss, with seconds zero-padded: 125 becomes "2:05". Locale.ENGLISH keeps the digits
   * the same on every device locale. Note the argument order: remaining first.
   */
  private void updateTimeLabels(int remainedSeconds, int elapsedSeconds) {
    String elapsed = String.format(Locale.ENGLISH, "%d:%02d", elapsedSeconds / 60, elapsedSeconds % 60);
    String remained = String.format(Locale.ENGLISH, "%d:%02d", remainedSeconds / 60, remainedSeconds % 60);
    spentTimeView.setText(elapsed);
    remainedTimeView.setText(remained);
  }

  /**
   * Redraws the bar from PlayerManager on every resume. The fragments are refreshed only once
   * setupSearch has created them.
   */
  @Override protected void onResume() {
    super.onResume();
    Track track = PlayerManager.getInstance().getCurrentTrack();
    if (track != null) {
      updatePlayIcon();
      updateShuffleIcon();
      updateRepeatIcon();
      showCurrentTrack(track);
      playerLayout.setVisibility(View.VISIBLE);
    }

    if (favoritesFragment != null) {
      favoritesFragment.refresh();
      tracksFragment.refreshAdapter();
      musicsFragment.refreshAdapter();

      if (track != null) {
        updateFavoriteIcon(track);
      }
    }
  }

  @Override protected void onStart() {
    super.onStart();
    // Restarts the marquees each time the screen becomes visible.
    songNameView.restart();
    songPerformerView.restart();
  }

  /**
   * Full redraw of the bar: art, titles, favorite icon and progress.
   */
  public void showCurrentTrack(Track track) {
    imageLoader.load(
        "https://service.musicapp.example/images/music/" + track.getId() + "/small.png", albumImage);
    songNameView.setText(track.getName());
    songPerformerView.setText(track.getPerformer());
    updateFavoriteIcon(track);
    updateProgress(track);
  }

  /**
   * Does nothing when no track is current.
   */
  private void refreshPlayerState() {
    Track track = PlayerManager.getInstance().getCurrentTrack();
    if (track != null) {
      updateProgress(track);
      updatePlayIcon();
      showCurrentTrack(PlayerManager.getInstance().getCurrentTrack());
    }
  }
}
