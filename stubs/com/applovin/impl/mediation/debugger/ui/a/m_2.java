// Stand-in for a synthetic helper the shrinker placed in AppLovin's package: the click on a row of the online-config screen, which expands its value (or collapses it when it is already open).
package com.applovin.impl.mediation.debugger.ui.a;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.lib.ui.config.IIxtafenConfigActivity;

public class m_2 implements View.OnClickListener {
    private final RecyclerView.ViewHolder holder;

    public m_2(IIxtafenConfigActivity.ConfigAdapter.ConfigViewHolder holder, int id) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        int old = IIxtafenConfigActivity.ConfigAdapter.highlightedPosition;
        IIxtafenConfigActivity.ConfigAdapter.highlightedPosition = position == old ? -1 : position;
        RecyclerView.Adapter<?> adapter = ((RecyclerView) holder.itemView.getParent()).getAdapter();
        if (old != -1) {
            adapter.notifyItemChanged(old);
        }
        adapter.notifyItemChanged(position);
    }
}
