package config;

/**
 * The links of the band's sites and stores. MainActivity.loadLinks sets them from the saved
 * settings on every load; until then they are null. The screens read the store and video links
 * under their *_URL names.
 */
public class Endpoints {
    public static String webSite;
    public static String blog;
    public static String library;
    public static String school;
    public static String artisan;
    public static String facebook;
    public static String instagram;
    public static String TWITTER_URL;
    public static String YOUTUBE_URL;
    public static String flickr;
    public static String wikipedia;
    public static String news;
    public static String DVDS_URL;
    public static String GOOGLE_PLAY_URL;
    public static String TIDAL_URL;
    public static String AMAZON_MUSIC_URL;
    public static String APPLE_MUSIC_URL;
    public static String SPOTIFY_URL;
}
