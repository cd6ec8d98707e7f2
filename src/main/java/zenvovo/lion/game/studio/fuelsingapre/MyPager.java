/*
 * Feeds the VIP pop-up's ViewPager one TextView page per entry in benefits, so the page count
 * always equals that array's length. instantiateItem inflates a page, sets its text and adds it to
 * the container. destroyItem removes that same view, and isViewFromObject matches the two because
 * the page itself is returned as the key.
 */
package zenvovo.lion.game.studio.fuelsingapre;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages of the VIP pop-up: one page per VIP benefit.
 */
public class MyPager extends PagerAdapter {

    /**
     * These are string resource ids, and position indexes this array directly, so their order is
     * the order in which the pages appear.
     */
    private final int[] benefits = {R.string.vip_benefit_cal, R.string.vip_benefit_map, R.string.vip_benefit_ads};
    private final Context context;

    public MyPager(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return benefits.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = (TextView) LayoutInflater.from(context).inflate(R.layout.page_vip, container, false);
        page.setText(benefits[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
