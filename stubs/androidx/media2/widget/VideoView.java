// Stand-in for androidx.media2's VideoView (not served by any registry): an empty view that takes its player; nothing is drawn.
package androidx.media2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.media2.common.SessionPlayer;

public class VideoView extends FrameLayout {

    public VideoView(@NonNull Context context) {
        super(context);
    }

    public VideoView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(@NonNull SessionPlayer player) {
        System.out.println("[media2] setPlayer " + player);
    }
}
