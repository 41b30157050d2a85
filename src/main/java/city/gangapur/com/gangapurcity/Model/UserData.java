package city.gangapur.com.gangapurcity.Model;

/**
 * A site user: the id, and the display name under category, as NewsUser stores it.
 */
public class UserData extends Category {
}
