package city.gangapur.com.gangapurcity.Model;

/**
 * A post that waits for verification; it holds what a published post holds.
 */
public class PendingPosts extends Posts {
}
