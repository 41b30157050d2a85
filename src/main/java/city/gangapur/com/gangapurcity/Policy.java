package city.gangapur.com.gangapurcity;

/**
 * An information page, shown as About_us shows its own.
 */
public class Policy extends About_us {

    @Override
    protected int pageTitle() {
        return R.string.policy;
    }

    @Override
    protected int pageText() {
        return R.string.policy_text;
    }
}
