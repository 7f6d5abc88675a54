package com.ixtafen.lib.ui.config;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import androidx.annotation.Nullable;

/**
 * Edits one A/B test parameter. OK hands the text to valueListener; Reset hands null, which
 * gives the parameter back to the online config.
 */
public class ABTestEditDialog extends Dialog {
    public interface ValueListener {
        void onValue(@Nullable String value);
    }

    public ValueListener valueListener;
    public final EditText valueText;

    public ABTestEditDialog(Context context) {
        super(context);
        setContentView(R.layout.abtest_edit_dialog_layout);
        valueText = findViewById(R.id.etValue);
        findViewById(R.id.tvConfirm).setOnClickListener(v -> onValue(valueText.getText().toString()));
        findViewById(R.id.tvReset).setOnClickListener(v -> onValue(null));
        findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
    }

    private void onValue(@Nullable String value) {
        dismiss();
        if (valueListener != null) {
            valueListener.onValue(value);
        }
    }
}
