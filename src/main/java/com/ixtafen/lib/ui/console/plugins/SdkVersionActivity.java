/*
 * Lists the app's bundled SDK modules as a vertical RecyclerView of section headers and version
 * rows. onCreate wires up the list and the close button, then hands loadData to
 * BackgroundExecutor. loadData builds each row off the UI thread and posts the insertion back
 * through runOnUiThread, so infoList is only changed on the UI thread. Each version row puts a
 * value read from SdkNameRegistry.store next to the entry in SdkNameRegistry.versions with the
 * same name, and flags the row when their text forms differ.
 */
package com.ixtafen.lib.ui.console.plugins;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.lib.ui.console.R;

import java.util.ArrayList;
import java.util.List;

import adsdk.AdSdkFlags;

import sdkinfo.SdkNameRegistry;

import storage.BackgroundExecutor;
import storage.CacheStore;

/**
 * SDK 版本信息
 * @see androidx.appcompat.app.AppCompatActivity
 */
public class SdkVersionActivity extends AppCompatActivity {
    /**
     * Shared by reference with the adapter and changed only inside runOnUiThread blocks, so the
     * list and the RecyclerView are only touched from the UI thread.
     */
    private final List<VersionInfo> infoList;
    private final VersionAdapter adapter;

    public SdkVersionActivity() {
        infoList = new ArrayList<>();
        // The adapter gets the list instance itself, which is why addSpace and addItem can feed it
        // just by appending and notifying.
        adapter = new VersionAdapter(infoList);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixtafen_plugins_sdk_version_activity_layout);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        View close = findViewById(R.id.ivBlack);
        close.setOnClickListener(this::finishActivity);

        // 在后台线程加载版本数据
        BackgroundExecutor.execute(this::loadData);
    }

    /**
     * Whole-list refresh, used once after all rows have been queued.
     */
    private void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Call order here is the row order on screen: each addSpace header comes before its own items.
     * The Max and TopOn sections appear only when their flags are on. Rows are built off the UI
     * thread and each is added to the adapter's list, and notified, on the UI thread.
     */
    private void loadData() {
        addSpace("风眼系列");
        addItem("IxtafenAdCard");
        addItem("IxtafenSdk");
        addItem("IxtafenCore");
        addItem("IxtafenEvent");
        addItem("IxtafenConfig");
        addItem("IxtafenAd");
        addItem("IxtafenLog");
        addItem("IxtafenUnionConfig");
        addItem("IxtafenConsole");
        addItem("IxtafenRate");
        addItem("IxtafenBilling");
        addItem("IxtafenBilling-Google");
        addItem("IxtafenBilling-Huawei");

        if (AdSdkFlags.hasMaxMediation()) {
            addSpace("Max广告系列");
            addItem("Applovin");
            addItem("Bytedance");
            addItem("Chartboost");
            addItem("Facebook");
            addItem("Fyber");
            addItem("GoogleAdManager");
            addItem("Google");
            addItem("Inmobi");
            addItem("Ironsource");
            addItem("Mintegral");
            addItem("Smooto");
            addItem("Tapjoy");
            addItem("UnityAds");
            addItem("Vungle");
        }

        if (AdSdkFlags.isTopOnEnabled()) {
            addSpace("TopOn广告系列");
            addItem("TopOn");
        }

        addSpace("分析系列");
        addItem("Adjust");
        addItem("Umeng-Analytics");
        addItem("Firebase-Analytics");
        addItem("Umeng-Config");
        addItem("Firebase-Config");
        addItem("YF-Analytics");

        // Runs after loadData has posted every addSpace and addItem insertion. Posts from a
        // background thread are queued in order, so this refresh runs once every row is already in
        // infoList.
        runOnUiThread(() -> notifyAdapterChanged());
    }

    /**
     * Header rows use itemType 1, which getItemViewType hands to onCreateViewHolder to pick the
     * space layout. The append and the insert notification run together on the UI thread, so size
     * minus one is exactly the index of the row just added.
     */
    private void addSpace(String name) {
        VersionInfo info = new VersionInfo();
        info.itemType = 1;
        info.title = name;
        runOnUiThread(() -> {
            infoList.add(info);
            adapter.notifyItemInserted(infoList.size() - 1);
        });
    }

    private void addItem(String name) {
        VersionInfo info = new VersionInfo();
        info.itemType = 0;
        info.title = name;

        // The store may be null; the stored side then reads as missing.
        CacheStore store = SdkNameRegistry.store;
        // String.valueOf turns a missing value into the text "null", so both sides are non-null
        // strings. For example, stored "1.2.0" and target "1.3.0" give "1.2.0 -> 1.3.0" with
        // mismatch true. When neither side has an entry, both read "null" and the row is not
        // flagged.
        String supported = String.valueOf(store != null ? store.getString(name, null) : null);
        String target = String.valueOf(SdkNameRegistry.versions.get(name));
        info.version = supported + " -> " + target;
        info.mismatch = !supported.equals(target);
        runOnUiThread(() -> {
            infoList.add(info);
            adapter.notifyItemInserted(infoList.size() - 1);
        });
    }

    private void finishActivity(View view) {
        finish();
    }

    public final static class VersionAdapter extends RecyclerView.Adapter<VersionAdapter.ItemViewHolder> {
        public final List<VersionInfo> items;

        public VersionAdapter(List<VersionInfo> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView;
            // viewType is the row's itemType. 0 inflates the version item layout, and any other
            // value inflates the header layout.
            if (viewType == 0) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixtafen_plugins_sdk_version_item_layout, parent, false);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixtafen_plugins_sdk_version_space_layout, parent, false);
            }
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            VersionInfo info = items.get(position);
            if (info.itemType == 0) {
                holder.titleView.setText(info.title);
                holder.versionView.setText(info.version);
                // Both branches set the colour because a recycled holder keeps the colour of the
                // row it last showed.
                if (info.mismatch) {
                    holder.versionView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.ixtafen_console_bg_ind_warn));
                } else {
                    holder.versionView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.ixtafen_sdk_black));
                }
            } else {
                holder.titleView.setText(info.title);
                // The first header hides its top divider so the list does not open with a line,
                // and later headers show it to separate sections. Setting both states is needed
                // for recycled holders.
                if (position == 0) {
                    holder.lineView.setVisibility(View.GONE);
                } else {
                    holder.lineView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).itemType;
        }

        /**
         * All three views are looked up in either layout; findViewById gives null for an id the
         * inflated layout lacks. onBindViewHolder only touches the fields that match the row type.
         */
        public final static class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView versionView;
            public View lineView;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tvTitle);
                versionView = itemView.findViewById(R.id.tvVersion);
                lineView = itemView.findViewById(R.id.viewLineTop);
            }
        }
    }

    /**
     * Holds one row: either itemType 0 with a title, version text and mismatch flag, or itemType 1
     * with only a header title.
     */
    public final static class VersionInfo {
        public int itemType;
        public String title;
        public String version;
        public boolean mismatch = false;

        private VersionInfo() {
        }
    }
}
