/*
 * Holds the A/B test activity and, on each click, passes it and the clicked view to
 * IABTestActivity.callOnBackClicked.
 */
package listeners;

import android.view.View;

import com.ixtafen.lib.ui.config.IABTestActivity;

/**
 * The A/B test screen's back button.
 */
public class FinishClickListener implements View.OnClickListener {
    private final IABTestActivity activity;

    public FinishClickListener(IABTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        IABTestActivity.callOnBackClicked(activity, v);
    }
}
