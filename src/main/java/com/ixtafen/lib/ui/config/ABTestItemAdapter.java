/*
 * A RecyclerView adapter over a caller-owned list of A/B test values: onBindViewHolder writes the
 * test's title and rebuilds its parameter lines from the parameter map, and each line's click
 * reports back through the listener field, which may be set or cleared at any time.
 */
package com.ixtafen.lib.ui.config;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.lib.config.abtest.info.ABParameterInfo;
import com.ixtafen.lib.config.abtest.info.ABValueInfo;

import java.util.List;
import java.util.Map;

/**
 * One row per A/B test: its name and group, then one line per parameter. Clicking a parameter
 * hands the row's position, the test and the parameter to itemClickListener.
 */
public class ABTestItemAdapter extends RecyclerView.Adapter<ABTestItemAdapter.ItemViewHolder> {
    public interface ItemClickListener {
        void onParameterClick(int index, ABValueInfo valueInfo, ABParameterInfo parameterInfo);
    }

    /**
     * Held by reference, not copied; callers that change it must notify the adapter themselves.
     */
    public final List<ABValueInfo> items;
    public ItemClickListener itemClickListener;

    public ABTestItemAdapter(List<ABValueInfo> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.abtest_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ABValueInfo info = items.get(position);
        // Shows, for example, "test1 (B)" for a test named test1 in group B.
        holder.nameView.setText(info.name + " (" + info.group + ")");
        // A recycled holder still carries the previous row's lines, so they are cleared before the
        // new ones are added.
        holder.parameterLayout.removeAllViews();
        for (Map.Entry<String, String> entry : info.parameterMap.entrySet()) {
            // Built once per entry at bind time, so a click reports the key and value as they were
            // when the row was bound.
            ABParameterInfo parameterInfo = new ABParameterInfo(entry.getKey(), entry.getValue());
            TextView parameterView = (TextView) LayoutInflater.from(holder.itemView.getContext())
                    .inflate(R.layout.abtest_parameter_item_layout, holder.parameterLayout, false);
            parameterView.setText(entry.getKey() + " = " + entry.getValue());
            parameterView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    // The position is read at click time rather than bind time, since the bound
                    // position can go stale after rows move.
                    itemClickListener.onParameterClick(holder.getAdapterPosition(), info, parameterInfo);
                }
            });
            holder.parameterLayout.addView(parameterView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final LinearLayout parameterLayout;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            parameterLayout = itemView.findViewById(R.id.llParameters);
        }
    }
}
