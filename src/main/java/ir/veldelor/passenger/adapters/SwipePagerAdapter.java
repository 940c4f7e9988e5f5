package ir.veldelor.passenger.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager over a list of ready-made views. onSwipePager swaps the whole list; the same view may move
 * to another position between lists.
 */
public class SwipePagerAdapter extends PagerAdapter {

    private ArrayList<View> views = new ArrayList<>();

    /**
     * Replaces the pages. The adapter is detached and attached again so the pager drops every old
     * page view before the new list is laid out.
     */
    public void onSwipePager(ViewPager pager, ArrayList<View> newViews) {
        pager.setAdapter(null);
        views = newViews;
        pager.setAdapter(this);
    }

    @Override
    public int getItemPosition(Object object) {
        int index = views.indexOf(object);
        return index == -1 ? POSITION_NONE : index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
