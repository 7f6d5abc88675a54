/*
 * Lists the status of each registered check, one CheckListLayout row per CheckStatus. onCreate
 * attaches the adapter, which shares infoList, and runs loadData on a background thread. loadData
 * asks each CheckImp for its statuses, sorts each group with StatusComparator, and passes the
 * combined rows to the UI thread. Rows stay grouped by check in the order getAllCheckList returns,
 * and sorting applies only within each group.
 */
package com.ixtafen.lib.ui.console.plugins;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.console.imp.CheckImp;
import com.ixtafen.lib.console.info.CheckStatus;
import com.ixtafen.lib.ui.console.R;
import com.ixtafen.lib.ui.console.layout.CheckListLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import storage.BackgroundExecutor;

public class CheckListActivity extends AppCompatActivity {
    private final List<CheckStatus> infoList = new ArrayList<>();
    private final StatusAdapter adapter = new StatusAdapter(infoList);

    private void loadData() {

        List<CheckImp> checks = IxtafenConsole.getAllCheckList();
        List<CheckStatus> rows = new ArrayList<>();
        for(CheckImp imp : checks) {
            List<CheckStatus> statuses = imp.onGetStatus();
            // Sorting a copy leaves the list returned by onGetStatus in its own order and works
            // even if that list cannot be changed. Collections.sort is stable, so statuses the
            // comparator calls equal keep their original order.
            statuses = new ArrayList<>(statuses);
            Collections.sort(statuses, new StatusComparator());
            rows.addAll(statuses);
        }

        // Rows are collected on a background thread, but the adapter's list is only filled and
        // notified on the UI thread.
        runOnUiThread(() -> {
            infoList.addAll(rows);
            notifyDataSet();
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixtafen_plugins_check_list_activity_layout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.ivBlack).setOnClickListener(this::onCloseClick);
        BackgroundExecutor.execute(this::loadData);
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void notifyDataSet() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Being static, it holds no activity reference. It sees the activity's later additions because
     * it holds the same list object.
     */
    public final static class StatusAdapter extends RecyclerView.Adapter {
        public final List<CheckStatus> statuses;

        public StatusAdapter(List<CheckStatus> statuses) {
            this.statuses = statuses;
        }

        public final static class StatusViewHolder extends RecyclerView.ViewHolder {
            public CheckListLayout layout;

            public StatusViewHolder(@NonNull View itemView) {
                super(itemView);
                // The cast holds because onCreateViewHolder only ever builds CheckListLayout rows.
                layout = (CheckListLayout) itemView;
            }
        }

        @Override
        @NonNull
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CheckListLayout layout = new CheckListLayout(parent.getContext());
            return new StatusViewHolder(layout);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            StatusViewHolder viewHolder = (StatusViewHolder) holder;
            CheckStatus item = statuses.get(position);
            // The name becomes the title and the tag becomes the event name. The state code picks
            // the icon: 0 is empty, 1 is success and any other value is fail.
            viewHolder.layout.setTitle(item.getName());
            viewHolder.layout.setEventName(item.getTag());
            viewHolder.layout.setState(item.getState());
        }

        @Override
        public final int getItemCount() {
            return statuses.size();
        }
    }
}
