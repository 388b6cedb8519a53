package app.core;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The add button of the list title bar. It is shown only while a click listener is set, so screens
 * that never wire it (documents, referrals, prescriptions) show no dead button.
 */
public class TitleBarAddButton extends AppCompatImageView {

    public TitleBarAddButton(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public TitleBarAddButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public TitleBarAddButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        setVisibility(listener != null ? VISIBLE : GONE);
    }
}
