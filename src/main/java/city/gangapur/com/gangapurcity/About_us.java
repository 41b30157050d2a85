/*
 * Shows an information page: it inflates info_page and fills the title and text views with the
 * string resources that pageTitle() and pageText() return. A subclass changes the page by
 * overriding only those two methods.
 */
package city.gangapur.com.gangapurcity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * An information page: its title and text come from string resources.
 */
public class About_us extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_page);
        ((TextView) findViewById(R.id.page_title)).setText(pageTitle());
        ((TextView) findViewById(R.id.page_text)).setText(pageText());
    }

    protected int pageTitle() {
        return R.string.about_us;
    }

    protected int pageText() {
        return R.string.about_us_text;
    }
}
