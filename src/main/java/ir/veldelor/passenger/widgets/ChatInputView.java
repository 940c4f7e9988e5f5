/*
 * Chat input bar that inflates its own layout, binds its children through ButterKnife and switches
 * between an idle mode, where the field ignores typing and the send button is hidden, and a chat
 * mode entered by touching the field. Both directions go through setupInputView, which swaps the
 * saved key listener in or out and animates the card. Send passes the text to the callback and
 * then clears the field.
 */
package ir.veldelor.passenger.widgets;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.callback.OnChatInputViewCallback;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.ViewUtils;

public class ChatInputView extends LinearLayout {

    View customView;

    @BindView(R.id.custom_chat_content_send)
    View vContentSend;
    @BindView(R.id.custom_chat_et_message)
    EditText etMessage;
    @BindView(R.id.custom_chat_cv_input)
    CardView cvChat;
    @BindView(R.id.custom_chat_content_shadow)
    View vShadow;

    KeyListener keyListener;
    /**
     * setupInputView acts only when the requested mode differs from this, so repeated touches do
     * not restart the animation.
     */
    boolean isChatMode = false;

    OnChatInputViewCallback callback;

    /**
     * Both the card and the send button route here, but only the send button has a case; a click
     * on the card does nothing.
     */
    @OnClick({R.id.custom_chat_cv_input, R.id.custom_chat_content_send})
    void clickePressed(View v) {
        switch (v.getId()) {
            case R.id.custom_chat_content_send:
                if (callback != null)
                    callback.onSend(getTextInput());
                // Cleared after onSend so the callback still receives the typed text; the field is
                // then empty, so setEnableChat(false) can leave chat mode.
                etMessage.setText("");
                break;
        }
    }

    private void log(String log) {
        LogUtils.d("ChatInputView", log);
    }


    public ChatInputView(Context context) {
        super(context);
        init(context);
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        handleAttrs(context, attrs);
    }

    public ChatInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        handleAttrs(context, attrs);

    }

    private void init(Context context) {


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against this view to get suitable layout params but not attached, so the
        // children can be bound before addView adds them.
        customView = inflater.inflate(R.layout.chat_input_view, this, false);
        ButterKnife.bind(this, customView);

        vShadow.setVisibility(View.INVISIBLE);
        // The field's own key listener is saved before it is nulled below, so chat mode can
        // restore typing.
        keyListener = etMessage.getKeyListener();

        etMessage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setupInputView(true);
                        break;
                }


                // Returning false lets the EditText still receive and handle the touch normally.
                return false;
            }
        });

        // typing stays disabled until the field is touched
        etMessage.setKeyListener(null);
        addView(customView);

    }

    private void handleAttrs(Context context, AttributeSet attrs) {

    }

    private void setupInputView(boolean isEnable) {
        // leaving chat mode is only allowed while the input is empty
        if (isEnable != isChatMode && (isEnable || TextUtils.isEmpty(getTextInput()))) {
            isChatMode = isEnable;
            if (isEnable) {
                new ViewUtils().showLayout(vContentSend);
                etMessage.setKeyListener(keyListener);
                etMessage.requestFocus();
                // -1 collapses the card margins to zero and removes its elevation; 1 on leaving
                // restores both.
                objectAnimator(cvChat, -1F);
            } else {
                new ViewUtils().hideLayout(vContentSend);
                etMessage.setKeyListener(null);
                objectAnimator(cvChat, 1F);
            }
        }
    }

    /**
     * Always transforms cvChat: v only hosts the Animation, whose applyTransformation rewrites
     * cvChat's RelativeLayout margins and card elevation on each frame, so cvChat's parent must
     * use RelativeLayout params.
     */
    private void objectAnimator(final View v, final float value) {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                float pad = getResources().getDimensionPixelOffset(R.dimen.margin_standard);
                log("call objectAnimator::: pad > " + pad);
                pad = getResources().getDimensionPixelSize(R.dimen.margin_standard);
                log("call objectAnimator::: convert pad > " + pad + " interpolatedTime > "
                        + interpolatedTime);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cvChat.getLayoutParams();
                // Example with pad=16 at interpolatedTime 0.5: both values are 8; at time 1,
                // padCalculate is 16 and padCalculateMines is 0.
                int padCalculate = (int) (pad * interpolatedTime * value);
                int padCalculateMines = (int) ((1 - interpolatedTime) * pad);
                int elv = getResources().getDimensionPixelOffset(R.dimen.custom_chat_elevation);
                // A negative value means entering chat mode: margins shrink from pad to 0,
                // elevation falls from elv to 0 and the shadow view is shown.
                if (value < 0) {
                    cvChat.setCardElevation(elv - (elv * interpolatedTime));
                    new ViewUtils().showLayout(vShadow);


                    params.leftMargin = padCalculateMines;
                    params.rightMargin = padCalculateMines;
                    params.bottomMargin = padCalculateMines;
                    params.topMargin = 0;
                } else {
                    // Leaving chat mode: margins grow from 0 to pad, elevation rises back to elv
                    // and the shadow is hidden.
                    cvChat.setCardElevation(elv * interpolatedTime);
                    vShadow.setVisibility(View.INVISIBLE);

                    params.leftMargin = padCalculate;
                    params.rightMargin = padCalculate;
                    params.bottomMargin = padCalculate;
                    params.topMargin = 0;

                }


                cvChat.setLayoutParams(params);

            }
        };

        animation.setDuration(300);
        v.startAnimation(animation);
    }

    /**
     * Takes the same path as touching the field; false is ignored while the field holds text.
     */
    public void setEnableChat(boolean isEnable) {
        setupInputView(isEnable);
    }

    public void setCallback(OnChatInputViewCallback callback) {
        this.callback = callback;
    }

    public String getTextInput() {
        return etMessage.getText().toString();
    }
}
