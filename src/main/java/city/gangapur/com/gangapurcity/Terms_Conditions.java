package city.gangapur.com.gangapurcity;

/**
 * An information page, shown as About_us shows its own.
 */
public class Terms_Conditions extends About_us {

    @Override
    protected int pageTitle() {
        return R.string.terms;
    }

    @Override
    protected int pageText() {
        return R.string.terms_text;
    }
}
