/*
 * Reads the list of expected analytics events for this app from an asset JSON file, checks it
 * against the events collected so far, and shows each expected event with a pass or fail state.
 * The asset's name comes from the manifest meta-data key EAS_APP_ID, read by getEasAppId. onCreate
 * attaches the adapter to an empty list, then initCheckedConfig fills eventCheckInfoList and sets
 * each entry's isPass, and only then is the adapter told the rows were inserted. The adapter reads
 * eventCheckInfoList directly for both its count and its rows, so that list is the only state
 * shared between loading and display.
 */
package com.ixtafen.lib.ui.event;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.lib.event.info.CollectEventInfo;

import eventcheck.EventCheckInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import collect.CollectEventConfig;

public class IIxtafenEventCheckedActivity extends AppCompatActivity {

    /**
     * Expected events in the order they appear in the asset's custom_event array.
     * initCheckedConfig fills it and the adapter reads it; it stays empty when there is no app id,
     * no asset or unparseable JSON.
     */
    private final List<EventCheckInfo> eventCheckInfoList = new ArrayList<>();
    private final EventCheckAdapter adapter = new EventCheckAdapter();

    /**
     * Reads this app's own manifest meta-data. It returns null when the key is absent, when there
     * is no meta-data bundle, or when the package lookup fails; Bundle.getString also gives null
     * if the value was stored as a non-string, such as a plain number.
     */
    @Nullable
    private String getEasAppId() {
        PackageManager packageManager = getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null && applicationInfo.metaData.containsKey("EAS_APP_ID")) {
                return applicationInfo.metaData.getString("EAS_APP_ID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Leaves the list untouched and skips matching when there is no app id. An empty or unreadable
     * file also returns before matching; JSON errors fall through to matching with whatever
     * entries were added before the error.
     */
    private void initCheckedConfig() {
        String easAppId = getEasAppId();
        if (easAppId == null || easAppId.isEmpty()) {
            return;
        }
        eventCheckInfoList.clear();
        try {
            // The asset is named after the app id, so an id of abc opens abc.json. A missing asset
            // throws IOException, which is caught below and leaves the list empty.
            InputStream inputStream = getAssets().open(easAppId + ".json");
            String json = readToText(inputStream);
            inputStream.close();
            if (json == null || json.isEmpty()) {
                return;
            }

            JSONObject jsonObject = new JSONObject(json);
            // These values are never used, so a missing one is no reason to drop the file.
            jsonObject.optString("version");
            jsonObject.optLong("create_time");
            jsonObject.optString("app_id");
            // Unlike the optional reads around it, data is required: getJSONObject throws when it
            // is absent, so no events are loaded.
            JSONObject data = jsonObject.getJSONObject("data");
            data.optJSONObject("user_custom_prop");

            JSONArray customEventArray = data.optJSONArray("custom_event");
            if (customEventArray != null) {
                JSONObject customProps = data.optJSONObject("custom_prop");
                // Without custom_prop no event has a parameter entry, so each expects none.
                if (customProps == null) {
                    customProps = new JSONObject();
                }
                for (int index = 0; index < customEventArray.length(); index++) {
                    String eventName = customEventArray.getString(index);
                    EventCheckInfo info = new EventCheckInfo();
                    info.eventName = eventName;

                    // custom_prop maps an event name to an array of objects whose f_en gives one
                    // expected parameter name. Elements that are not objects, or whose f_en is
                    // missing or empty, are skipped; for example, login: [{f_en: uid}, {f_en: ""}]
                    // yields only uid.
                    if (customProps.has(eventName)) {
                        JSONArray props = customProps.optJSONArray(eventName);
                        if (props != null) {
                            for (int i = 0; i < props.length(); i++) {
                                JSONObject prop = props.optJSONObject(i);
                                if (prop != null) {
                                    String paramName = prop.optString("f_en");
                                    if (!paramName.isEmpty()) {
                                        info.parameterNames.add(paramName);
                                    }
                                }
                            }
                        }
                    }
                    // An event with no expected parameters is still listed, and it passes as soon
                    // as any collected event has its name.
                    eventCheckInfoList.add(info);
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        // An event passes when it was collected and every expected parameter was reported with it.
        // A copy is read, since events may be collected on other threads meanwhile.
        CollectEventInfo collected = CollectEventConfig.collectEventInfo.copy();
        // isPass is reset on every collected record with a matching name, so when names repeat,
        // the last record decides. For example, if login expects uid and the collected records are
        // login with uid and then login with no parameters, isPass goes true and then false.
        for (EventCheckInfo info : eventCheckInfoList) {
            for (CollectEventInfo.EventInfo eventInfo : collected.eventInfoList) {
                if (info.eventName.equals(eventInfo.name)) {
                    info.isPass = true;
                    for (String paramName : info.parameterNames) {
                        boolean found = false;
                        for (CollectEventInfo.ParameterInfo parameterInfo : eventInfo.parameterInfoList) {
                            if (paramName.equals(parameterInfo.name)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            info.isPass = false;
                            // Leaves only the parameter loop; the scan of the remaining collected
                            // records continues.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Read chunk size: 4096 bytes.
     */
    private static final int DEF_SIZE_BUFF = 1024 * 4;

    @Nullable
    public static byte[] readToBytes(@NonNull final InputStream inputStream) {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            final byte[] bufferBytes = new byte[DEF_SIZE_BUFF];
            while (true) {
                final int readCount = inputStream.read(bufferBytes);
                if (readCount == -1) {
                    break;
                }
                byteArrayOutputStream.write(bufferBytes, 0, readCount);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    public static String readToText(@NonNull final InputStream inputStream) {
        final byte[] bytes = readToBytes(inputStream);
        if (bytes != null) {
            return new String(bytes, StandardCharsets.UTF_8);
        } else {
            return null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixtafen_event_checked_activity_layout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The list is still empty at this point, so the adapter reports zero items until the
        // insert notification below.
        recyclerView.setAdapter(adapter);

        // The ivBlack view closes this screen.
        findViewById(R.id.ivBlack).setOnClickListener(v -> finishActivity(v));

        initCheckedConfig();
        // Announces every loaded entry as inserted at once, starting at position 0, since the list
        // was empty when the adapter was attached.
        adapter.notifyItemRangeInserted(0, eventCheckInfoList.size());
    }

    private void finishActivity(View v) {
        finish();
    }

    /**
     * Uses one view type and binds rows straight from the outer list, so it must be notified
     * whenever that list changes.
     */
    public final class EventCheckAdapter extends RecyclerView.Adapter {

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates EventCheckViewHolder.
            EventCheckViewHolder viewHolder = (EventCheckViewHolder) holder;
            EventCheckInfo info = eventCheckInfoList.get(position);
            viewHolder.titleView.setText(info.eventName);
            // Passing rows use the success color resource and failing rows use the fail color,
            // each with its own label.
            if (info.isPass) {
                viewHolder.stateView.setText("通过");
                viewHolder.stateView.setTextColor(getResources().getColor(R.color.ixtafen_console_bg_ind_success));
            } else {
                viewHolder.stateView.setText("不通过");
                viewHolder.stateView.setTextColor(getResources().getColor(R.color.ixtafen_console_bg_ind_fail));
            }
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without attaching, because RecyclerView adds item views itself; the parent
            // is passed only to produce layout params.
            View eventCheckedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixtafen_event_checked_item_layout, parent, false);
            return new EventCheckViewHolder(eventCheckedView);
        }

        @Override
        public final int getItemCount() {
            return eventCheckInfoList.size();
        }

        public final class EventCheckViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView stateView;

            public EventCheckViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tvTitle);
                stateView = itemView.findViewById(R.id.tvState);
            }
        }
    }
}
