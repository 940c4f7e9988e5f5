/*
 * Keeps a flag, true by default, that both touch hooks check before handing over to ViewPager;
 * with the flag off the pager neither claims nor handles touches.
 */
package ir.veldelor.passenger.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * View pager whose swiping by touch can be switched off; setCurrentItem and fake drags still work.
 */
public class ChistaViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public ChistaViewPager(Context context) {
        super(context);
    }

    public ChistaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while paging is off leaves each gesture to the page's own children, so
        // their clicks still work.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
