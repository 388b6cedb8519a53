/*
 * Title bar view for medical history lists. Every constructor inflates the same layout into the
 * view, and the title text and add button are then found by view id.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MedicalHistoryTitleBar extends BaseTitleBar {
    public MedicalHistoryTitleBar(Context context) {
        super(context);
        init();
    }

    public MedicalHistoryTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MedicalHistoryTitleBar(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init();
    }

    public MedicalHistoryTitleBar(Context context, String title) {
        super(context);
        init();
        // The title is set after init because the title view exists only once the layout has been
        // inflated.
        setTitle(title);
    }

    private void init() {
        inflate(getContext(), R.layout.mediquo_layout_medical_history_list_title_bar, this);
    }

    @Override
    public void setTitle(String title) {
        ((TextView) this.findViewById(R.id.title)).setText(title);
    }

    /**
     * GONE hides the add button and also frees its layout space.
     */
    public void hideAddButton() {
        findViewById(R.id.add_button).setVisibility(GONE);
    }
}
