/*
 * Builds a slide-to-confirm control from an inflated layout: one thumb is dragged right to accept,
 * the other left to reject, and SwipeButtonEnum picks which of them appear. The constructors
 * inflate and bind the child views and read the loading and center texts from XML. initSwipe must
 * then be called to work out the track ends, set the visibilities and attach a touch listener to
 * each thumb. A release past the threshold slides the thumb to the far end, shows the loading text
 * and calls SwipeButtonCallBack; a shorter drag slides the thumb back and restores the starting
 * layout.
 */
package ir.veldelor.passenger.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.utils.ViewUtils;

public class ChistaSwipeButton extends RelativeLayout {

    @BindView(R.id.tv_center_swipe_button)
    TextView tvCenter;

    @BindView(R.id.tv_accept_swipe_button)
    TextView tvAccept;

    @BindView(R.id.tv_reject_swipe_button)
    TextView tvReject;

    @BindView(R.id.rl_accept_swipe_button)
    RelativeLayout ivAccept;

    @BindView(R.id.rl_reject_swipe_button)
    RelativeLayout ivReject;

    @BindView(R.id.rl_background)
    RelativeLayout rlBackground;

    @BindView(R.id.swipe_content)
    View vContent;

    /**
     * These defaults stay when the attribute is missing or empty, and always with the one-argument
     * constructor, which reads no attributes.
     */
    private String loadingText = "Default Loading";
    private String centerText = "Default Center";

    Context context;

    public ChistaSwipeButton(Context context) {
        super(context);
        init(context);
    }

    public ChistaSwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        handleAttrs(context, attrs);
    }

    public ChistaSwipeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        handleAttrs(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ChistaSwipeButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        handleAttrs(context, attrs);
    }

    /**
     * Index 1 is the center text and index 0 the loading text, and a null or empty value keeps the
     * default. Exceptions are swallowed, and the array is recycled in either case.
     */
    private void handleAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ChistaSwipeButton, 0, 0);
        try {
            String strCenterText = typedArray.getString(1);
            if (!TextUtils.isEmpty(strCenterText)) {
                centerText = strCenterText;
            }

            String strLoadingText = typedArray.getString(0);
            if (!TextUtils.isEmpty(strLoadingText)) {
                loadingText = strLoadingText;
            }

        } catch (Exception e) {
        }
        typedArray.recycle();
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.widget_swipe_button, this, true);
        ButterKnife.bind(this, view);
    }

    /**
     * initSwipe can be called again: each call attaches new touch listeners, so all drag flags
     * start fresh. When isReInit is true, the thumbs snap to their rest ends before the short
     * animation runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initSwipe(final SwipeButtonEnum swipeState, boolean isReInit, final SwipeButtonCallBack swipeCallBack) {
        // The content stays hidden while its state is rebuilt and is shown again only after both
        // listeners are attached.
        vContent.setVisibility(GONE);
        rlBackground.setBackgroundColor(getResources().getColor(R.color.colorButton));

        final int sideMargin = getResources().getDimensionPixelSize(R.dimen.swipe_button_side_margin);
        int sideMarginParent = getResources().getDimensionPixelSize(R.dimen.swipe_button_parent_view_side_margin);
        int buttonHeight = getResources().getDimensionPixelSize(R.dimen.swipe_button_height);
        // This works out to sideMargin + sideMarginParent. Example: screen width 1080, sideMargin
        // 40, sideMarginParent 16 and buttonHeight 120 give calcLeftPixel 56, calcRightPixel 944,
        // rightPixel 888 and leftPixel 40.
        int calcLeftPixel = ViewUtils.getResolutionScreen().x - (ViewUtils.getResolutionScreen().x - sideMargin - sideMarginParent);
        int calcRightPixel = ViewUtils.getResolutionScreen().x - sideMarginParent - buttonHeight;
        final int rightPixel = calcRightPixel - calcLeftPixel;
        final int leftPixel = sideMargin;
        // The division by 100 happens first and truncates. With the numbers above the range is
        // 848, so acceptPercent is 40 + 8 * 70 = 600 and rejectPercent is 40 + 8 * 30 = 280. Both
        // include the leftPixel offset, as they are compared with absolute x positions.
        final int acceptPercent = leftPixel + ((rightPixel - leftPixel) / 100) * 70;
        final int rejectPercent = leftPixel + ((rightPixel - leftPixel) / 100) * 30;
        int rangeMidPx = rightPixel - leftPixel;

        // BUTTON has no case here or in the later switches, so it leaves every visibility and the
        // center text unchanged.
        switch (swipeState) {
            case BOTH:
                ivAccept.setVisibility(VISIBLE);
                tvAccept.setVisibility(VISIBLE);
                ivReject.setVisibility(VISIBLE);
                tvReject.setVisibility(VISIBLE);
                tvCenter.setVisibility(GONE);
                tvCenter.setText(centerText);
                break;
            case ACCEPT:
                ivAccept.setVisibility(VISIBLE);
                tvAccept.setVisibility(GONE);
                ivReject.setVisibility(GONE);
                tvReject.setVisibility(GONE);
                tvCenter.setVisibility(VISIBLE);
                tvCenter.setText(centerText);
                break;
            case REJECT:
                ivAccept.setVisibility(GONE);
                tvAccept.setVisibility(GONE);
                ivReject.setVisibility(VISIBLE);
                ivReject.setVisibility(VISIBLE);
                tvReject.setVisibility(GONE);
                tvCenter.setVisibility(VISIBLE);
                tvCenter.setText(centerText);
                break;
        }

        if (isReInit) {
            switch (swipeState) {
                case BOTH:
                    ivAccept.setX(leftPixel);
                    ivReject.setX(rightPixel);
                    break;
                case ACCEPT:
                    ivAccept.setX(leftPixel);
                    break;
                case REJECT:
                    ivReject.setX(rightPixel);
                    break;
            }

        }


        // The accept thumb rests at leftPixel and the reject thumb at rightPixel, and both are
        // sent there even when hidden.
        ivAccept.animate().x(leftPixel).setDuration(50);
        ivReject.animate().x(rightPixel).setDuration(50);

        // This is the accept thumb's listener, and its flags live in this instance. isDragging
        // spans one gesture, and isHideView makes the other controls hide only once per drag.
        // isAnimate ignores touches during the 200 ms release delay, and isAccepted ignores all
        // touches after an accept until initSwipe attaches a new listener.
        ivAccept.setOnTouchListener(new View.OnTouchListener() {
            private float deltaX;
            private boolean isAccepted = false;
            private boolean isAnimate = false;
            private boolean isDragging = false;
            private boolean isHideView = false;

            @Override
            public boolean onTouch(final View view, MotionEvent motionEvent) {
                boolean check = false;
                if (isAccepted || isAnimate) return false;
                int action = motionEvent.getAction();
                // currentPosition is where the thumb's left edge would be if it followed the
                // finger, and deltaX is the finger's offset inside the thumb recorded on DOWN.
                // Example: a thumb at x 40, touched 30 px in, with the finger now 130 px in, gives
                // 40 + 130 - 30 = 140.
                int currentPosition = (int) (view.getX() + motionEvent.getX() - deltaX);
                // Only a DOWN that arrives while no drag is running starts one. Returning true
                // consumes it, which lets the later MOVE and UP events reach this listener.
                if (action == MotionEvent.ACTION_DOWN && !isDragging) {
                    isDragging = true;
                    deltaX = motionEvent.getX();
                    check = true;
                } else if (isDragging) {
                    initDragging();
                    switch (action) {
                        case MotionEvent.ACTION_MOVE:
                            // Strictly inside the range the thumb follows the finger, and beyond
                            // an end it is pinned there and the event is reported unconsumed. A
                            // position exactly at leftPixel or rightPixel matches no move and
                            // leaves the thumb in place.
                            if (currentPosition < rightPixel && currentPosition > leftPixel) {
                                view.setX(view.getX() + motionEvent.getX() - deltaX);
                                view.setY(view.getY());
                            }
                            if (currentPosition > rightPixel) {
                                view.setX(rightPixel);
                            } else if (currentPosition < leftPixel) {
                                view.setX(leftPixel);
                            } else {
                                check = true;
                            }
                            break;

                        // UP and CANCEL act alike. A position above acceptPercent, so 601 or more
                        // in the worked example, completes the accept; any lower position slides
                        // the thumb back.
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            isDragging = false;
                            if (currentPosition > acceptPercent) {
                                animation(view, true);
                            } else {
                                animation(view, false);
                            }
                            check = true;
                            break;
                    }
                }
                return check;
            }

            private void initDragging() {
                if (!isHideView) {
                    isHideView = true;
                    tvAccept.setVisibility(GONE);
                    ivReject.setVisibility(GONE);
                    tvReject.setVisibility(GONE);
                    tvCenter.setVisibility(GONE);
                }
            }

            // On accept the thumb is hidden, the background takes the loading color with
            // loadingText in the center, and swipeCallBack.accept() runs; isAccepted is not
            // cleared here, so the listener stays locked. Otherwise every flag is reset, the
            // chosen state's visibilities are restored and both thumbs slide back to their rest
            // ends.
            private void resetUI(boolean isAccept) {

                if (isAccept) {

                    rlBackground.setBackgroundColor(getResources().getColor(R.color.colorSwipeLoading));
                    tvCenter.setText(loadingText);
                    ivAccept.setVisibility(GONE);
                    tvCenter.setVisibility(VISIBLE);
                    swipeCallBack.accept();

                } else {

                    rlBackground.setBackgroundColor(getResources().getColor(R.color.colorButton));
                    isHideView = false;
                    isAccepted = false;
                    isDragging = false;
                    deltaX = 0;


                    switch (swipeState) {
                        case BOTH:
                            ivAccept.setVisibility(VISIBLE);
                            tvAccept.setVisibility(VISIBLE);
                            ivReject.setVisibility(VISIBLE);
                            tvReject.setVisibility(VISIBLE);
                            tvCenter.setVisibility(GONE);
                            tvCenter.setText(centerText);
                            break;
                        case ACCEPT:
                            ivAccept.setVisibility(VISIBLE);
                            tvAccept.setVisibility(GONE);
                            ivReject.setVisibility(GONE);
                            tvReject.setVisibility(GONE);
                            tvCenter.setVisibility(VISIBLE);
                            tvCenter.setText(centerText);
                            break;
                        case REJECT:
                            ivAccept.setVisibility(GONE);
                            tvAccept.setVisibility(GONE);
                            ivReject.setVisibility(VISIBLE);
                            tvReject.setVisibility(GONE);
                            tvCenter.setVisibility(VISIBLE);
                            tvCenter.setText(centerText);
                            break;
                    }


                    ivAccept.animate().x(leftPixel).setDuration(100);
                    ivReject.animate().x(rightPixel).setDuration(40);

                }
            }

            // The work is posted to the main looper, and the thumb slides to rightPixel in 40 ms
            // on accept or back to leftPixel in 100 ms otherwise. After 200 ms, longer than either
            // slide, isAnimate is cleared and resetUI runs. The inner Handler is created on the
            // main thread, so that reset runs there too.
            private void animation(final View child, final boolean isAccept) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        isAnimate = true;
                        if (!isAccept) {
                            child.animate().x(leftPixel).setDuration(100);
                        } else {
                            isAccepted = true;
                            child.animate().x(rightPixel).setDuration(40);
                        }

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isAnimate = false;
                                resetUI(isAccept);
                            }
                        }, 200);
                    }
                });
            }
        });

        // The reject thumb's listener mirrors the accept one with the direction reversed: it rests
        // at rightPixel and is dragged left. It has no isAnimate flag, so only isRejected blocks
        // touches.
        ivReject.setOnTouchListener(new View.OnTouchListener() {

            private float deltaX;
            private boolean isRejected = false;
            private boolean isDragging = false;
            private boolean isHideView = false;

            @Override
            public boolean onTouch(final View view, MotionEvent motionEvent) {

                boolean check = false;
                if (isRejected) return false;

                int action = motionEvent.getAction();
                int currentPosition = (int) (view.getX() + motionEvent.getX() - deltaX);
                if (action == MotionEvent.ACTION_DOWN && !isDragging) {
                    isDragging = true;
                    deltaX = motionEvent.getX();
                    check = true;
                } else if (isDragging) {
                    initDragging();
                    switch (action) {
                        case MotionEvent.ACTION_MOVE:
                            if (currentPosition < rightPixel && currentPosition > leftPixel) {
                                view.setX(currentPosition);
                                view.setY(view.getY());
                            }
                            if (currentPosition > rightPixel) {
                                view.setX(rightPixel);

                            } else if (currentPosition < leftPixel) {
                                view.setX(leftPixel);
                            } else {
                                check = true;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            isDragging = false;
                            // A release below rejectPercent, so x 279 or less in the worked
                            // example, completes the reject; any other position slides the thumb
                            // back to rightPixel.
                            if (currentPosition < rejectPercent) {
                                animation(view, true);
                            } else {
                                animation(view, false);
                            }
                            check = true;
                            break;
                        // Cancel ends the drag and slides the thumb back, restoring the other
                        // controls.
                        case MotionEvent.ACTION_CANCEL:
                            isDragging = false;
                            animation(view, false);
                            check = true;
                            break;
                    }
                }
                return check;
            }

            private void initDragging() {
                if (!isHideView) {
                    isHideView = true;
                    tvAccept.setVisibility(GONE);
                    ivAccept.setVisibility(GONE);
                    tvReject.setVisibility(GONE);
                    tvCenter.setVisibility(GONE);
                }
            }

            // On reject the thumb is hidden, loadingText is shown and swipeCallBack.reject() runs,
            // with no background change, and isRejected stays set. Otherwise the flags are cleared
            // and the chosen state's visibilities are restored. No move starts here, because
            // animation has already sent the thumb back.
            private void resetUI(boolean isReject) {
                if (isReject) {
                    tvCenter.setText(loadingText);
                    ivReject.setVisibility(GONE);
                    tvCenter.setVisibility(VISIBLE);
                    swipeCallBack.reject();
                } else {
                    isHideView = false;
                    isRejected = false;
                    isDragging = false;
                    deltaX = 0;
                    switch (swipeState) {

                        case ACCEPT:
                            ivAccept.setVisibility(VISIBLE);
                            tvAccept.setVisibility(GONE);
                            ivReject.setVisibility(GONE);
                            tvReject.setVisibility(GONE);
                            tvCenter.setVisibility(VISIBLE);
                            tvCenter.setText(centerText);
                            break;
                        case REJECT:
                            ivAccept.setVisibility(GONE);
                            tvAccept.setVisibility(GONE);
                            ivReject.setVisibility(VISIBLE);
                            tvReject.setVisibility(GONE);
                            tvCenter.setVisibility(VISIBLE);
                            tvCenter.setText(centerText);
                            break;
                        case BOTH:
                            ivAccept.setVisibility(VISIBLE);
                            tvAccept.setVisibility(VISIBLE);
                            ivReject.setVisibility(VISIBLE);
                            tvReject.setVisibility(VISIBLE);
                            tvCenter.setVisibility(GONE);
                            tvCenter.setText(centerText);
                            break;
                    }
                }
            }

            // Unlike the accept side, this runs directly inside the touch callback without
            // posting. isRejected is set before the 200 ms delay, so touches are ignored from the
            // moment a reject is released.
            private void animation(final View child, final boolean isReject) {
                if (!isReject) {
                    child.animate().x(rightPixel).setDuration(100);
                } else {
                    isRejected = true;
                    child.animate().x(leftPixel).setDuration(40);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetUI(isReject);
                    }
                }, 200);
            }
        });
        vContent.setVisibility(VISIBLE);
    }


    public enum SwipeButtonEnum {
        ACCEPT(1), REJECT(2), BOTH(3), BUTTON(4);

        private int value;

        SwipeButtonEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Both methods are called on the main thread from the delayed reset, at most once per
     * listener, because the listener that accepted or rejected locks itself afterwards.
     */
    public interface SwipeButtonCallBack {
        void accept();

        void reject();
    }
}
