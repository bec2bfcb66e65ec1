package base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norbelor.kohar.R;

import app.adapters.FragmentTabsAdapter;

/**
 * The frame of the app's screens: a toolbar with the logo and a back arrow above the content, and
 * the coordinatorLayout the snackbars are shown in.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shows the frame and inflates the given layout into its content area.
     */
    public void setContentLayout(int layoutRes) {
        setContentView(R.layout.activity_base);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getLayoutInflater().inflate(layoutRes, findViewById(R.id.content), true);
    }

    /**
     * Puts the two fragments into the content's viewpager and shows their titles as tabs.
     */
    public TabLayout setupTabs(Fragment first, String firstTitle, Fragment second, String secondTitle) {
        FragmentTabsAdapter adapter = new FragmentTabsAdapter(getSupportFragmentManager());
        adapter.addFragment(first, firstTitle);
        adapter.addFragment(second, secondTitle);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        return tabLayout;
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * The back arrow closes the screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
