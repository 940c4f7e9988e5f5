/*
 * EditText that loads a shared asset typeface, regroups numeric input with thousands separators
 * and can report a finished edit to an OnChistaEditTextCallback after a quiet period. UpdateTask
 * waits out that period on a background thread and checks lastUpdate before calling back on the UI
 * thread. The key listener handles delete by editing the text itself.
 */
package ir.veldelor.passenger.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import ir.veldelor.passenger.callback.OnChistaEditTextCallback;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.component.contastants.BasicConstants;

import java.util.Date;

public class ChistaEditText extends AppCompatEditText {

    public static Typeface FONT_NAME;
    /**
     * Typefaces shared by all instances, up to 12, keyed by NAME rather than by the file actually
     * loaded.
     */
    private static LruCache<String, Typeface> sTypefaceCache = new LruCache<>(12);
    private static String NAME = "MaterialIcons-Regular.ttf";

    private String fontName;

    private OnChistaEditTextCallback mListener;

    boolean isUserChange = false;

    long lastUpdate;


    private class UpdateTask extends AsyncTask<Integer, Void, Boolean> {
        long delay = 3000;

        @Override
        protected Boolean doInBackground(Integer... integers) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                // Thread.interrupted() clears the interrupt flag; an interrupted wait returns
                // false, so no callback fires.
                Thread.interrupted();
                return false;
            }

            // Example: if lastUpdate was set 1000 ms after this task began sleeping, now minus
            // lastUpdate is about 2000, which is below 3000, so the result is false.
            long now = new Date().getTime();

            // finished only if no newer update happened during the delay
            if (!isCancelled() && now - lastUpdate >= delay)
                return true;
            else
                return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            log("onPostExecute::::: result > " + result);
            // Runs on the UI thread; a false result or a missing listener skips the callback.
            if (mListener != null && result) {
                mListener.onFinishChange(getText().toString());
            }

        }


    }

    TextWatcher watcher = new TextWatcher() {

        int position, length;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            length = s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            length = s.length();
        }


        @Override
        public void afterTextChanged(Editable s) {
            log("afterTextChanged");
            // Only an input type exactly equal to TYPE_CLASS_NUMBER is reformatted; added flags
            // such as signed or decimal make it differ and skip this block.
            if (getInputType() == InputType.TYPE_CLASS_NUMBER) {
                String str = s.toString();
                // Persian digits to Latin digits
                final String tmp = str.replace("۰", "0")
                        .replace("۱", "1")
                        .replace("۲", "2")
                        .replace("۳", "3")
                        .replace("۴", "4")
                        .replace("۵", "5")
                        .replace("۶", "6")
                        .replace("۷", "7")
                        .replace("۸", "8")
                        .replace("۹", "9");

                // position becomes the number of digits before the cursor. Example: '1,234' with
                // the cursor at 5 loses one for the comma, and because the loop bound shrinks with
                // it, the loop stops at 4.
                position = getSelectionStart();
                for (int i = 0; i < position; i++) {
                    if ((tmp.toCharArray()[i] > '9') || (tmp.toCharArray()[i] < '0'))
                        position--;
                }


                // Separators are stripped from the unconverted text; Long.parseLong accepts any
                // Unicode decimal digit, so Persian digits still parse.
                String preFormat = str.replace("٬", "").replace(",", "");

                try {
                    // Uses the default locale's grouping; text that is empty, non-numeric or
                    // outside the long range throws, and str stays unchanged.
                    str = String.format("%,d", Long.parseLong(preFormat));
                } catch (Exception ee) {
                }
                {
                    // Walks the formatted text and moves position past each '٬' met, so it again
                    // spans the same digits; ',' separators are not counted here.
                    int i = 0;
                    while (i != position) {
                        if (str.toCharArray()[i] == '٬')
                            position++;
                        i++;
                    }
                }
                // The watcher is detached around setText because setText would otherwise call
                // afterTextChanged again and recurse.
                removeTextChangedListener(watcher);
                setText(str);
                addTextChangedListener(watcher);
            }
        }
    };


    OnKeyListener listener = new OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Every key-up is consumed; only down and multiple events are handled below.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                boolean isProcessed = true;

                String str_pre = getText().toString().replace(",", "");

                if (keyCode == KeyEvent.KEYCODE_DEL) {

                    // Delete removes the character just before the cursor and moves the cursor
                    // back by one; at the start of the text it changes nothing but still consumes
                    // the key.
                    int position = getSelectionStart();
                    if (position > 0)
                        position--;
                    else
                        return isProcessed;

                    String str = getText().subSequence(0, position).toString() + getText().subSequence(position + 1, getText().length()).toString();
                    setText(str);
                    setSelection(position);

                } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Enter is consumed without action
                } else
                    isProcessed = false;

                return isProcessed;
            }
            return true;
        }
    };

    private void log(String log) {
        LogUtils.d("ChistaEditText", log);
    }

    public ChistaEditText(Context context) {
        super(context);
        setCustomFont(context);
    }

    public ChistaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
        setCustomFont(context);
    }

    public ChistaEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
        setCustomFont(context);
    }


    /**
     * asset is null and useAssetFont is 0, so NAME is never replaced, and on a cache miss the font
     * always comes from fonts/ plus BasicConstants.CURRENT_FONT_NAME. It returns false, leaving
     * the typeface unchanged, only when loading throws.
     */
    public boolean setCustomFont(Context ctx) {

        int useAssetFont=0;
        String asset=null;

        String customFont = asset;
        Typeface typeface = null;
        boolean result = false;

        if (!TextUtils.isEmpty(customFont)) {
            NAME = customFont;
        }
        typeface = sTypefaceCache.get(NAME);

        if (typeface == null) {
            try {
                if (useAssetFont == 0) {
                    typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/" + BasicConstants.CURRENT_FONT_NAME.getValue());
                } else {
                    typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/" + asset);
                }
                sTypefaceCache.put(NAME, typeface);
            } catch (Exception e) {
                return result;
            }
        }
        setTypeface(typeface);
        result = true;
        return result;
    }


    private void init(AttributeSet attrs) {

    }


    public void setOnFinishChangeListener(OnChistaEditTextCallback mListener) {
        this.mListener = mListener;

    }

}
