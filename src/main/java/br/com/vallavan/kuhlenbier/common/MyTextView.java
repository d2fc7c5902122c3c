/*
 * A TextView that reads a font file name from its MyTextView styleable attribute and loads
 * fonts/<name> from the app assets as its typeface. The asset load is skipped in the layout
 * editor, where isInEditMode() is true.
 */
package br.com.vallavan.kuhlenbier.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import br.com.vallavan.kuhlenbier.R;

public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyTextView);
        String ttfName = a.getString(0);
        a.recycle();

        init(ttfName);
    }

    private void init(String ttfName) {
        if (!isInEditMode()) {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + ttfName);
            setTypeface(myTypeface);
        }
    }
}
