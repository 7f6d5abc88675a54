/*
 * Shows every config entry held by ConfigRegistry.store as a list of key, title and value.
 * onCreate copies the entries while holding the store's lock and gives that copy to ConfigAdapter.
 * Tapping a row shows its value panel. Only one row is open at a time, tracked in the static
 * highlightedPosition.
 */
package com.ixtafen.lib.ui.config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.lib.config.ConfigRegistry;

import java.util.ArrayList;
import java.util.List;

import store.ConfigStore;

public class IIxtafenConfigActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixtafen_config_activity_layout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<ConfigStore.ConfigItem> list;
        // The copy is taken while holding the store's monitor, so the adapter works on its own
        // list that later additions to or removals from the store's list do not change.
        synchronized (ConfigRegistry.store) {
            list = new ArrayList<>(ConfigRegistry.store.entries);
        }
        recyclerView.setAdapter(new ConfigAdapter(list));

        findViewById(R.id.ivBlack).setOnClickListener(this::onBackClicked);
    }

    /**
     * 返回点击回调
     * @param view View
     */
    private void onBackClicked(View view) {
        finish();
    }

    public static final class ConfigAdapter extends RecyclerView.Adapter {

        // position of the row whose value panel is shown
        public static int highlightedPosition = -1;

        public final List<ConfigStore.ConfigItem> items;

        public ConfigAdapter(List<ConfigStore.ConfigItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixtafen_config_activity_item_layout, parent, false);
            return new ConfigViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            ConfigViewHolder holder = (ConfigViewHolder) viewHolder;
            // item.key must not be null, since a switch on a null String throws
            // NullPointerException.
            ConfigStore.ConfigItem item = items.get(position);
            holder.keyView.setText(item.key);
            String title;
            // Known keys get fixed Chinese titles. Any other key takes its title from
            // ConfigRegistry.descriptions.
            switch (item.key) {
                case "IxtafenAdConfigA":
                    title = "通用广告策略控制(A方案)";
                    break;
                case "upload_stats":
                    title = "原生列表广告-上报数据开关";
                    break;
                case "native_ads":
                    title = "原生列表广告配置";
                    break;
                case "native_switch":
                    title = "原生列表广告开关";
                    break;
                case "no_ad_version_name":
                    title = "原生列表广告-无广告版本";
                    break;
                case "holidayConfig":
                    title = "通用节日开关配置";
                    break;
                case "IxtafenEventConfig":
                    title = "通用埋点开关配置";
                    break;
                case "adControllerConfigA":
                    title = "新通用广告策略控制(A方案)";
                    break;
                case "nativeAdCard":
                    title = "原生卡片广告配置";
                    break;
                case "ABTest":
                    title = "AB测试配置";
                    break;
                default:
                    title = ConfigRegistry.descriptions.get(item.key);
                    break;
            }
            holder.titleView.setText(title);
            holder.valueView.setText(item.value);
            // Both states are set on every bind because holders are reused. A recycled holder
            // would otherwise keep another row's open panel.
            holder.valueLayout.setVisibility(position == highlightedPosition ? View.VISIBLE : View.GONE);
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        public final class ConfigViewHolder extends RecyclerView.ViewHolder {
            public static final int defaultIndex = 0;
            public final TextView keyView;
            public final TextView titleView;
            public final TextView valueView;
            public final LinearLayoutCompat valueLayout;

            public ConfigViewHolder(View itemView) {
                super(itemView);
                keyView = itemView.findViewById(R.id.tvKey);
                titleView = itemView.findViewById(R.id.tvValue1);
                valueView = itemView.findViewById(R.id.tvValue2);
                valueLayout = itemView.findViewById(R.id.llValue);
                // A tap toggles the row. With row 2 open, tapping row 5 makes 5 the open row and
                // redraws rows 2 and 5. Tapping row 5 again sets -1 and redraws row 5 so its panel
                // closes.
                itemView.setOnClickListener(v -> {
                    int position = getAdapterPosition();
                    int old = highlightedPosition;
                    highlightedPosition = position == old ? -1 : position;
                    if (old != -1) {
                        notifyItemChanged(old);
                    }
                    notifyItemChanged(position);
                });
            }
        }
    }
}
