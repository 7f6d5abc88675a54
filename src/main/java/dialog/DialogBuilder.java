package dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Builds one kind of dialog for a context and shows it.
 */
public abstract class DialogBuilder {
    public final Context context;

    protected DialogBuilder(Context context) {
        this.context = context;
    }

    protected abstract Dialog createDialog();

    public void show() {
        createDialog().show();
    }
}
