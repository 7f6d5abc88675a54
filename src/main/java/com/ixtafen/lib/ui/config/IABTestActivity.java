/*
 * Lists every A/B test from IxtafenABTest and lets a parameter value be edited and saved locally.
 * Rows come from getAllTest() in onCreate. Row clicks go through an EditParameterCallback, and
 * each dialog is given a new ParameterEditedCallback. An edit is written into both the admin and
 * A/B history maps, each is saved as JSON in ConfigPrefs, the value is applied, and the row is
 * redrawn. The public static call* methods forward to the private methods, with the activity as
 * their first argument.
 */
package com.ixtafen.lib.ui.config;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.EditParameterCallback;

import com.ixtafen.lib.config.ConfigPrefs;
import com.ixtafen.lib.config.IxtafenABTest;
import com.ixtafen.lib.config.abtest.info.ABParameterInfo;
import com.ixtafen.lib.config.abtest.info.ABValueInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import listeners.FinishClickListener;
import listeners.ParameterEditedCallback;

public class IABTestActivity extends AppCompatActivity {
    private final ABTestItemAdapter itemAdapter;
    private final List<ABValueInfo> abValueInfoList;
    private ABTestEditDialog abTestEditDialog;

    /**
     * The list and adapter are built in the constructor so the adapter already holds the shared
     * list when onCreate fills it.
     */
    public IABTestActivity() {
        abValueInfoList = new ArrayList<>();
        itemAdapter = new ABTestItemAdapter(abValueInfoList);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abtest_main_layout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(itemAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        itemAdapter.itemClickListener = new EditParameterCallback(this);
        abValueInfoList.addAll(IxtafenABTest.getAllTest());
        // The insert notice uses the size just after addAll, which is the whole list, since the
        // list starts empty.
        itemAdapter.notifyItemRangeInserted(0, abValueInfoList.size());

        findViewById(R.id.ivBlack).setOnClickListener(new FinishClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is closed and dropped here so it is not held past this activity.
        if (abTestEditDialog != null) abTestEditDialog.dismiss();
        abTestEditDialog = null;
    }

    /**
     * 弹出编辑对话框
     *
     * @param parameterIndex int
     * @param abValueInfo ABValueInfo
     * @param abParameterInfo ABParameterInfo
     */
    private synchronized void showEditParameterDialog(final int parameterIndex, final ABValueInfo abValueInfo, final ABParameterInfo abParameterInfo) {
        if (abTestEditDialog == null) {
            abTestEditDialog = new ABTestEditDialog(this);
        }
        abTestEditDialog.valueListener = new ParameterEditedCallback(this, abValueInfo, abParameterInfo, parameterIndex);
        String value = abParameterInfo.value;
        abTestEditDialog.show();
        abTestEditDialog.valueText.setText(value);
    }

    /**
     * 参数修改回调
     * @param abValueInfo ABValueInfo
     * @param abParameterInfo ABParameterInfo
     * @param parameterIndex int
     * @param value String
     */
    private void onParameterEdited(ABValueInfo abValueInfo, ABParameterInfo abParameterInfo, int parameterIndex, String value) {
        String testName = abValueInfo.name;
        String parameterKey = abParameterInfo.key;
        ABValueInfo info = IxtafenABTest.getValueInfo(testName);
        // A stored entry that is valid is updated in place. Otherwise a new entry is made whose
        // map holds only this one parameter. A null value is stored as the "*#null#*" marker, so
        // editing key "k" to null saves "k" -> "*#null#*".
        if (info != null && info.isValid()) {
            info.parameterMap.put(parameterKey, value != null ? value : "*#null#*");
        } else {
            info = new ABValueInfo(testName, "");
            info.parameterMap.put(parameterKey, value != null ? value : "*#null#*");
        }

        // The entry goes into both history maps under the test name, and each whole map is saved
        // as JSON under its own ConfigPrefs key before the value is applied.
        HashMap adminHistory = IxtafenABTest.adminHistory;
        adminHistory.put(info.name, info);
        Gson gson = IxtafenABTest.gson;
        ConfigPrefs.putString("ab_test_admin_history", gson.toJson(adminHistory));
        HashMap abHistory = IxtafenABTest.abHistory;
        abHistory.put(info.name, info);
        ConfigPrefs.putString("ab_test_ab_history_v3", gson.toJson(abHistory));
        IxtafenABTest.applyValue(info);
        // parameterIndex is used as the test's row position in abValueInfoList. The row gets the
        // raw value, including null, not the marker that was saved.
        abValueInfoList.get(parameterIndex).parameterMap.put(abParameterInfo.key, value);
        itemAdapter.notifyItemChanged(parameterIndex);
    }

    public static void callOnBackClicked(IABTestActivity activity, View view) {
        activity.onBackClicked(view);
    }

    public static void callOnParameterEdited(IABTestActivity activity, ABValueInfo abValueInfo, ABParameterInfo abParameterInfo, int parameterIndex, String value) {
        activity.onParameterEdited(abValueInfo, abParameterInfo, parameterIndex, value);
    }

    public static void callShowEditParameterDialog(IABTestActivity activity, int parameterIndex, ABValueInfo abValueInfo, ABParameterInfo abParameterInfo) {
        activity.showEditParameterDialog(parameterIndex, abValueInfo, abParameterInfo);
    }

    /**
     * 返回点击回调
     * @param view View
     */
    private void onBackClicked(View view) {
        finish();
    }
}
