package city.gangapur.com.gangapurcity.ConfigF;

/**
 * Addresses the app calls. They are settings: a run or a test may point them elsewhere.
 */
public class Config {
    // The WordPress REST root of the news site.
    public static String base_url = "https://news.example/wp-json/";
    // The push relay that serves FCM_Post.aspx.
    public static String push_url = "https://notify.example/";
    // The store that lists the app, under store/apps/details.
    public static String store_url = "https://play.google.com/";
}
