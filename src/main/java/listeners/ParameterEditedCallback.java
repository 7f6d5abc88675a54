/*
 * Carries the value info, the parameter info and an index from the moment the edit dialog is
 * opened until it returns a value. It then passes all of them, with the new string, to
 * IABTestActivity.callOnParameterEdited.
 */
package listeners;

import com.ixtafen.lib.config.abtest.info.ABParameterInfo;
import com.ixtafen.lib.config.abtest.info.ABValueInfo;
import com.ixtafen.lib.ui.config.ABTestEditDialog;
import com.ixtafen.lib.ui.config.IABTestActivity;

/**
 * The edit dialog's value for one parameter goes back to the A/B test screen.
 */
public class ParameterEditedCallback implements ABTestEditDialog.ValueListener {
    private final IABTestActivity activity;
    private final ABValueInfo valueInfo;
    private final ABParameterInfo parameterInfo;
    /**
     * Handed back unchanged along with the value; this class itself never reads it.
     */
    private final int index;

    public ParameterEditedCallback(IABTestActivity activity, ABValueInfo valueInfo, ABParameterInfo parameterInfo, int index) {
        this.activity = activity;
        this.valueInfo = valueInfo;
        this.parameterInfo = parameterInfo;
        this.index = index;
    }

    @Override
    public void onValue(String value) {
        IABTestActivity.callOnParameterEdited(activity, valueInfo, parameterInfo, index, value);
    }
}
