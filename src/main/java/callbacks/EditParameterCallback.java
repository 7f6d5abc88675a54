package callbacks;

import com.ixtafen.lib.config.abtest.info.ABParameterInfo;
import com.ixtafen.lib.config.abtest.info.ABValueInfo;
import com.ixtafen.lib.ui.config.ABTestItemAdapter;
import com.ixtafen.lib.ui.config.IABTestActivity;

/**
 * A click on an A/B test parameter opens the A/B test screen's edit dialog for it.
 */
public class EditParameterCallback implements ABTestItemAdapter.ItemClickListener {
    private final IABTestActivity activity;

    public EditParameterCallback(IABTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onParameterClick(int index, ABValueInfo valueInfo, ABParameterInfo parameterInfo) {
        IABTestActivity.callShowEditParameterDialog(activity, index, valueInfo, parameterInfo);
    }
}
