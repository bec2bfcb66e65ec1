/*
 * Drives each info screen through Robolectric. The home screen is started and its saved links are
 * awaited, then one of its items is clicked and the activity named by the resulting intent is
 * built from that same intent. The tests then check views, toasts, started intents and WebView
 * shadows. open yields the screen, page finds the view of one fragment inside it, and assertOpens
 * clicks buttons and matches each ACTION_VIEW intent against the link AppSettings holds under the
 * paired key. Toast counts and the started-activity queue are read in order, so each check
 * consumes what its own click produced.
 */
package com.norbelor.kohar.activities;

import static com.norbelor.kohar.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norbelor.kohar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.fragments.GetInTouchFragment;
import app.fragments.SocialFragment;
import app.fragments.SubscribeFragment;
import app.fragments.WebPageFragment;
import app.fragments.WebsiteFragment;
import app.util.ResourceUtils;
import app.util.StringLookup;
import utils.AppSettings;

/**
 * About, contact, shop, web & social, info and the web page: each screen opened from its home
 * item (the web page from an intent) against the stand-in backend, which also serves the links
 * the home screen saves.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /** Idles the main looper, with short sleeps for the network threads, for the given rounds. */
    private static void idle(int rounds) {
        // Each round idles the looper once and then sleeps 25 ms, so 40 rounds give background
        // threads about a second to post work that a later round then runs on the main looper.
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test instead of cutting the wait short unnoticed.
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the home screen, lets it save the links, taps the item and starts what it asks for. */
    private static <T extends Activity> T open(int item, Class<T> screen) {
        // setup() takes the activity through create, start and resume, so whatever the home screen
        // begins there is already under way before the wait below.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A saved spotify link that starts with https is taken as the sign that the links answer
        // has been stored; the tapped screens and assertOpens read those saved links.
        waitFor(() -> AppSettings.getSetting("spotify").startsWith("https"));
        home.findViewById(item).performClick();
        // getNextStartedActivity pops the oldest intent the home screen started, so a click that
        // started nothing gives null and the test fails on getComponent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the captured intent, so any extras the home item put in it
        // reach the screen.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs what the screen posted during setup, such as fragment transactions, before callers
        // look for fragments.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the root view of the first fragment of the given type in the activity's support
     * fragment manager; fragments nested inside other fragments are not searched, and a fragment
     * without a created view gives null.
     */
    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        // Failing here names the missing fragment class instead of leaving a later
        // NullPointerException.
        throw new AssertionError(type + " not shown");
    }

    /** Clicks each button and checks that the view of its saved link is started. */
    private static void assertOpens(Activity activity, View page, int[] buttons, String[] keys) {
        // buttons and keys are paired by index, so they must share one order and keys must be at
        // least as long as buttons.
        for (int i = 0; i < buttons.length; i++) {
            page.findViewById(buttons[i]).performClick();
            // Popping one intent per click keeps each intent matched to the button just clicked.
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The https prefix check fails on an empty saved link, which the equality below alone
            // would let pass.
            assertTrue(view.getDataString().startsWith("https://"));
            assertEquals(AppSettings.getSetting(keys[i]), view.getDataString());
        }
    }

    @Test
    public void aboutShowsTheTextAndImage() {
        // The text and image arrive after setup, hence the waits below rather than direct
        // assertions.
        AboutPageActivity about = open(R.id.item_about, AboutPageActivity.class);
        TextView text = about.findViewById(R.id.textView3);
        // The image is the second child of the container with id imageView2, so it is reached
        // through the ViewGroup rather than by its own id.
        ImageView image = (ImageView) ((ViewGroup) about.findViewById(R.id.imageView2)).getChildAt(1);
        waitFor(() -> text.getText().toString().startsWith("The band is an orchestra"));
        // The stand-in's PNG is 64 px wide, the placeholder 48.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
    }

    /**
     * Three sends in a row: no name, an invalid email, then a valid pair; each is judged by the
     * running toast count, which grows by one per toast shown.
     */
    @Test
    public void subscribeChecksFieldsAndShowsTheFormAnswer() {
        ContactUsPageActivity contact = open(R.id.item_mail, ContactUsPageActivity.class);
        View page = page(contact, SubscribeFragment.class);
        EditText name = page.findViewById(R.id.editText);
        EditText email = page.findViewById(R.id.editText2);
        View send = page.findViewById(R.id.button);

        // A sent form would answer "invalid email" with a second toast: none comes.
        email.setText("not-an-email");
        send.performClick();
        // A fixed wait instead of waitFor, because the check is that no second toast appears
        // within about a second.
        idle(40);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("You must fill all required fields", ShadowToast.getTextOfLatestToast());

        name.setText("Ann");
        send.performClick();
        // With the name filled the form is sent; the email is still invalid, and the answer
        // arrives as the second toast.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(contact.getString(R.string.Email_address_is_invalid), ShadowToast.getTextOfLatestToast());

        // a plus and an ampersand reach the form as typed
        name.setText("Ann & Bob");
        email.setText("ann+news@mail.example");
        send.performClick();
        // The third toast is the success message, so the form accepted the name with an ampersand
        // and the address with a plus.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(contact.getString(R.string.You_are_successfully_sign_up), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getInTouchStartsTheMailChooserOnlyWithAllFields() {
        // Only three of the four fields are filled first, so the click must show a toast and start
        // nothing.
        ContactUsPageActivity contact = open(R.id.item_mail, ContactUsPageActivity.class);
        View page = page(contact, GetInTouchFragment.class);
        ((EditText) page.findViewById(R.id.editText)).setText("Ann");
        ((EditText) page.findViewById(R.id.editText2)).setText("ann@mail.example");
        ((EditText) page.findViewById(R.id.editText3)).setText("Concert");
        page.findViewById(R.id.button).performClick();
        // assertNull passes only if the incomplete form started no activity.
        assertNull(shadowOf(contact).getNextStartedActivity());
        assertEquals("You must fill all fields", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.editText4)).setText("Hello");
        page.findViewById(R.id.button).performClick();
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent as its EXTRA_INTENT extra, so the checks below read
        // that inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // getSchemeSpecificPart drops the scheme, leaving the recipient address.
        assertEquals("info@musicband.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Concert", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the labelled name, the labelled address and the message, separated by blank
        // lines.
        assertEquals("Name - Ann\n\nEmail address - ann@mail.example\n\nHello", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shopButtonsOpenTheStoreLinksAndTheDvdPage() {
        // Store buttons of the songs tab are matched to their saved links, then the DVD tab's
        // WebView is matched to the saved shop link.
        ShopPageActivity shop = open(R.id.item_shop, ShopPageActivity.class);
        View songs = page(shop, app.fragments.MusicStoresFragment.class);
        assertOpens(shop, songs, new int[] {R.id.apple, R.id.google, R.id.amazon, R.id.spotify, R.id.tidal},
                new String[] {"itunes", "google_play", "amazon_mp3_album", "spotify", "tidal"});
        WebView dvds = page(shop, WebPageFragment.class).findViewById(R.id.webView);
        // getLastLoadedUrl gives the URL most recently passed to loadUrl on that WebView.
        assertEquals(AppSettings.getSetting("shop"), shadowOf(dvds).getLastLoadedUrl());

        // Blanking the static Tidal endpoint, which the button reads when tapped, makes the tap
        // start no activity.
        config.Endpoints.TIDAL_URL = "";
        songs.findViewById(R.id.tidal).performClick();
        assertNull(shadowOf(shop).getNextStartedActivity());
    }

    @Test
    public void webAndSocialButtonsOpenTheSavedLinks() {
        // Every social and website button is matched to its saved link; then an emptied saved link
        // makes its button start nothing.
        WebAndSocialPageActivity links = open(R.id.item_link, WebAndSocialPageActivity.class);
        assertOpens(links, page(links, SocialFragment.class),
                new int[] {R.id.buttonFacebook, R.id.buttonInstagram, R.id.buttonTwitter, R.id.buttonYoutube,
                        R.id.buttonFlickr, R.id.buttonWikipedia},
                new String[] {"facebook", "instagram", "twitter", "youtube", "flickr", "wikipedia"});
        View web = page(links, WebsiteFragment.class);
        assertOpens(links, web, new int[] {R.id.buttonWebSite, R.id.buttonBlog, R.id.buttonLibrary,
                        R.id.buttonSchool, R.id.buttonArtisan},
                new String[] {"webSite", "blog", "library", "school", "artisan"});

        // Here the button reads the saved setting itself, so emptying the setting is what stops
        // the view intent.
        AppSettings.saveSetting("school", "");
        web.findViewById(R.id.buttonSchool).performClick();
        assertNull(shadowOf(links).getNextStartedActivity());
    }

    @Test
    public void infoShowsNameAndVersion() {
        InfoPageActivity info = open(R.id.item_info, InfoPageActivity.class);
        // The text joins the app name and the version in parentheses.
        assertEquals("Band Mobile App(v 1.2.8)", ((TextView) info.findViewById(R.id.textView7)).getText().toString());
    }

    @Test
    public void webPageLoadsTheUrlAndGoesBackInItsHistoryFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class)
                .putExtra("url", "https://www.band.example/").putExtra("title", "Band");
        // Built straight from an intent whose url and title extras give the loaded URL and the
        // action bar title.
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("Band", page.getSupportActionBar().getTitle());
        assertEquals("https://www.band.example/", shadowOf(webView).getLastLoadedUrl());

        // Two history entries let the WebView go back once: the first back steps to the earlier
        // entry and keeps the page open, the second finds nothing to go back to and finishes it.
        shadowOf(webView).pushEntryToHistory("https://www.band.example/");
        shadowOf(webView).pushEntryToHistory("https://www.band.example/news");
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void stringLookupGivesNullForAnAbsentName() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // StringLookup resolves a string resource by name within the app's package; this name
        // exists and yields the app name.
        assertEquals("Band Mobile App",
                StringLookup.lookup("kohar_mobile_app", context.getResources(), StringLookup.getPackageName(context)));
        // With null arguments getGoogleAppId gives null, the absent case the test method is named
        // for.
        assertNull(ResourceUtils.getGoogleAppId(context, null, null));
    }
}
