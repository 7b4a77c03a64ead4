package hotels.car.rentals.flights.ukasoft.ui.customview.slidingtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of tabs over a ViewPager: one tab per page, titled with the adapter's page title. The
 * SlidingTabStrip draws the indicator, which follows the pager while it scrolls; tapping a tab
 * shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Colours of the selected-tab indicator and of the dividers, by tab position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final SlidingTabStrip tabStrip;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The tabs share the full width when they fit.
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds the tabs from the pager's adapter, which must be set before.
     */
    public void setViewPager(final ViewPager viewPager) {
        tabStrip.removeAllViews();
        final PagerAdapter adapter = viewPager.getAdapter();
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabStrip.setScrollPosition(position, positionOffset);
            }
        });
        tabStrip.setScrollPosition(viewPager.getCurrentItem(), 0f);
    }
}
