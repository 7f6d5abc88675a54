/*
 * Shows a scrollable list of masked SDK keys and app ids, each with a checkbox whose state is
 * saved in CacheStore. onCreate connects the RecyclerView to an adapter that shares infoList with
 * the activity, sets cacheStore, then runs loadData on a background thread. loadData gathers the
 * values and hands each one to addInfo, which posts the new row to the UI thread, so the list only
 * changes there. A checkbox click writes the flag back under the same key addInfo reads, so the
 * choices last between openings.
 */
package com.ixtafen.lib.ui.console.plugins;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.lib.ui.console.R;
import com.ixtafen.lib.ui.console.helper.SdkEasyHelper;

import java.util.ArrayList;
import java.util.List;

import adsdk.AdSdkFlags;
import com.ixtafen.easy.utils.Tools;
import kotlin.Unit;
import state.SdkStateHolder;
import storage.BackgroundExecutor;
import storage.CacheStore;

public class BaseInfoActivity extends AppCompatActivity {
    /**
     * The activity and the adapter share this list. It is only appended to inside runOnUiThread,
     * which keeps adapter updates on the thread RecyclerView requires.
     */
    private final List<InfoItem> infoList = new ArrayList<>();
    private final InfoAdapter adapter = new InfoAdapter(infoList);
    private CacheStore cacheStore;

    /**
     * The constructor is private, so rows are built only inside this activity, in addInfo. checked
     * mirrors both the stored flag and the checkbox.
     */
    public static final class InfoItem {
        public boolean checked = false;
        public String key;
        public String value;

        private InfoItem() {}
    }

    /**
     * The checked flag is stored under the key plus "_checked", for example "umeng_key_checked". A
     * null value shows as the text "null", an empty value stays empty, and any other value is
     * masked. The item is built on the calling thread and handed to the adapter's list on the UI
     * thread.
     */
    private void addInfo(String key, String value) {
        boolean checked = cacheStore.getBoolean(key + "_checked", false);
        InfoItem item = new InfoItem();
        item.key = key;
        item.value = value == null || value.isEmpty() ? "" + value : getMosaicString(value);
        item.checked = checked;
        runOnUiThread(() -> {
            infoList.add(item);
            adapter.notifyItemInserted(infoList.size() - 1);
        });
    }

    @Nullable
    private String getMetaString(String key) {
        // Reads a string from this app's own manifest meta-data. The result is null when the
        // bundle is missing, when the key is absent or holds a non-string value, or when the
        // package lookup fails.
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                return applicationInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Masks the middle part of the text with asterisks.
    private String getMosaicString(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        } else if (text.length() < 2) {
            return text;
        }

        // Example: for "abcdefgh", count is 4 and startIndex is 2, so middle is "cdef". It is
        // replaced by "****", giving "ab****gh". Every occurrence of middle is replaced.
        int count = text.length() / 2;
        int startIndex = (text.length() - count) / 2;
        String middle = text.substring(startIndex, startIndex + count);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append("*");
        }
        text = text.replace(middle, sb.toString());
        return text;
    }

    /**
     * Returns Unit so the method can be passed as a callback where a Kotlin function returning
     * Unit is expected. addInfo posts the row to the UI thread whichever thread calls it.
     */
    private Unit handleVideoKey(String key) {
        addInfo("max_video_key", key);
        return Unit.INSTANCE;
    }

    private void loadData() {
        // The MAX rows are added only when the mediation flag is set and the helper class is
        // present; otherwise no MAX row appears at all. The three keys below differ: they always
        // get a row, which shows "null" when their SDK is absent.
        if(AdSdkFlags.hasMaxMediation() && Tools.INSTANCE.containsClass("com.ixtafen.easy.SDKEasy")) {
            addInfo("max_key", getMetaString("applovin.sdk.key"));
            // Each key arrives through a callback that adds its own row, so where these rows land
            // in the list depends on when each callback runs.
            SdkEasyHelper.getVideoKey(this::handleVideoKey);
            SdkEasyHelper.getInterstitialKey(this::handleInterstitialKey);
            SdkEasyHelper.getBannerKey(this::handleBannerKey);
        }

        if(Tools.INSTANCE.containsClass("com.umeng.analytics.MobclickAgent")) {
            addInfo("umeng_key", SdkStateHolder.config.getUmengKey());
        } else {
            addInfo("umeng_key", null);
        }

        if(Tools.INSTANCE.containsClass("com.fineboost.sdk.dataacqu.YFDataAgent")) {
            addInfo("yifan_key", getMetaString("EAS_APP_ID"));
        } else {
            addInfo("yifan_key", null);
        }

        if(AdSdkFlags.hasAdjust()) {
            addInfo("adjust_key", SdkStateHolder.config.getAdjustKey());
        } else {
            addInfo("adjust_key", null);
        }

        addInfo("ixtafen_app_id", SdkStateHolder.config.getIxtafenAppId());
        // A full refresh is posted after the rows added directly; rows that the MAX callbacks add
        // later are covered by their own insert notices.
        runOnUiThread(adapter::notifyDataSetChanged);
    }

    private Unit handleInterstitialKey(String key) {
        addInfo("max_interstitial_key", key);
        return Unit.INSTANCE;
    }

    private Unit handleBannerKey(String key) {
        addInfo("max_banner_key", key);
        return Unit.INSTANCE;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixtafen_plugins_base_info_activity_layout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.ivBlack).setOnClickListener(this::onCloseClick);

        // cacheStore must be set before loadData starts, because addInfo reads it on the
        // background thread.
        cacheStore = CacheStore.INSTANCE;

        BackgroundExecutor.execute(this::loadData);
    }

    private void onCloseClick(View view) {
        finish();
    }

    public final class InfoAdapter extends RecyclerView.Adapter {
        public final List<InfoItem> items;

        public InfoAdapter(List<InfoItem> items) {
            this.items = items;
        }


        public final class InfoViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView contentView;
            public CheckBox checkBox;


            public InfoViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tvTitle);
                contentView = itemView.findViewById(R.id.tvContent);
                checkBox = itemView.findViewById(R.id.checkbox);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's current adapter position selects the item. The box's new state
                        // becomes the item's flag and is stored under key plus "_checked", the key
                        // addInfo reads, and then the row is rebound.
                        int index = getAdapterPosition();
                        InfoItem infoItem = items.get(index);
                        infoItem.checked = checkBox.isChecked();
                        String key = infoItem.key + "_checked";
                        cacheStore.putBoolean(key, infoItem.checked);
                        boolean checked = infoItem.checked;
                        BackgroundExecutor.execute(() -> cacheStore.putBoolean(key, checked));
                        adapter.notifyItemChanged(index);
                    }
                });
            }


        }

        @Override
        @NonNull
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.ixtafen_console_base_info_item_layout, null);
            return new InfoViewHolder(v);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            InfoViewHolder viewHolder = (InfoViewHolder) holder;
            // Shows the key as the title and the already masked value as the content, and sets the
            // box from the stored flag. setChecked does not fire the click listener, so rebinding
            // stores nothing.
            InfoItem item = items.get(position);
            viewHolder.titleView.setText(item.key);
            viewHolder.contentView.setText(item.value);
            viewHolder.checkBox.setChecked(item.checked);
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }
    }
}
