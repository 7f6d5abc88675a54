/*
 * Shows a debug list of the events held in a CollectEventInfo and grades each one against an
 * expected-events definition read from assets. onCreate reads EAS_APP_ID from the manifest
 * meta-data and parses "<appId>.json" into EventCheckRegistry.checkInfoList. It then indexes that
 * list by event name in checkInfoMap, and only after that attaches EventAdapter, because the group
 * views read the map. EventAdapter shows one group per collected event with a pass, fail or
 * unknown state, plus a single child that embeds a second ExpandableListView.
 * EventParameterAdapter fills that inner list with the event's parameters as groups and their
 * values as children. Both adapters look data up by index in the activity's collectEventInfo
 * field.
 */
package com.ixtafen.lib.ui.event;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixtafen.lib.event.info.CollectEventInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import eventcheck.EventCheckInfo;
import eventcheck.EventCheckRegistry;

import collect.CollectEventConfig;

/**
 * 事件信息 页面
 * @see androidx.appcompat.app.AppCompatActivity
 */
public class IIxtafenEventActivity extends AppCompatActivity {
    private ExpandableListView eventListView;

    private final EventAdapter adapter;
    /**
     * Replaced in onCreate by a map built from EventCheckRegistry.checkInfoList. Until then it is
     * empty, so no event counts as known.
     */
    private Map<String, EventCheckInfo> checkInfoMap;
    /**
     * Obtained through copy() when the activity object is created. Every adapter method reads
     * event, parameter and value lists from this field.
     */
    private final CollectEventInfo collectEventInfo = CollectEventConfig.collectEventInfo.copy();

    public IIxtafenEventActivity() {
        adapter = new EventAdapter();
        checkInfoMap = new HashMap<>();
    }

    /**
     * Must run after checkInfoMap is assigned, since getGroupView looks events up in it as soon as
     * rows are drawn.
     */
    private void initList() {
        eventListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixtafen_event_activity_layout);

        eventListView = findViewById(R.id.lisViewParent);

        // 从 meta-data 读取应用 ID
        String appId;
        try {
            // A NameNotFoundException, a missing meta-data bundle or a missing key all leave appId
            // null, which skips loading the asset below.
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                Bundle metaData = applicationInfo.metaData;
                if (metaData != null && metaData.containsKey("EAS_APP_ID")) {
                    appId = metaData.getString("EAS_APP_ID");
                } else {
                    appId = null;
                }
            } else {
                appId = null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appId = null;
        }

        // 事件检查信息初始化
        if (appId != null && !appId.isEmpty()) {
            // The registry list is shared state, and it is emptied here only when an app id
            // exists. Without an app id, the map below is built from whatever the list already
            // holds. If parsing fails partway, entries added before the error remain.
            EventCheckRegistry.checkInfoList.clear();
            try {
                // The asset is named after the app id, so id "abc" opens "abc.json". A missing
                // asset throws IOException, which is caught below and leaves the list empty.
                String json = EventCheckRegistry.readString(getAssets().open(appId + ".json"));
                if (json != null && !json.isEmpty()) {
                    JSONObject root = new JSONObject(json);
                    // These values are not kept, so a missing one is no reason to drop the file.
                    root.optString("version");
                    root.optLong("create_time");
                    root.optString("app_id");
                    // getJSONObject throws JSONException when "data" is absent. The exception is
                    // caught below, and no entries are added.
                    JSONObject data = root.getJSONObject("data");
                    data.optJSONObject("user_custom_prop");
                    JSONArray customEvents = data.optJSONArray("custom_event");
                    // Without custom_event no check entries are added. Without custom_prop no
                    // event has a parameter entry, so each expects none.
                    if (customEvents != null) {
                        JSONObject customProps = data.optJSONObject("custom_prop");
                        if (customProps == null) customProps = new JSONObject();
                        for (int i = 0; i < customEvents.length(); i++) {
                            String eventName = customEvents.getString(i);
                            EventCheckInfo checkInfo = new EventCheckInfo();
                            checkInfo.eventName = eventName;
                            // Example: custom_prop
                            // {"login":[{"f_en":"uid","f_zh":"用户"},{"f_en":"old","f_zh":"已弃用"}]}
                            // gives login the single expected parameter uid. Array items that are
                            // not objects, or that have an empty f_en, are skipped as well.
                            if (customProps.has(eventName)) {
                                JSONArray props = customProps.optJSONArray(eventName);
                                if (props != null) {
                                    for (int j = 0; j < props.length(); j++) {
                                        JSONObject prop = props.optJSONObject(j);
                                        // 跳过已弃用的参数
                                        if (prop != null && !prop.optString("f_zh").contains("弃用")) {
                                            String paramName = prop.optString("f_en");
                                            if (!paramName.isEmpty()) {
                                                checkInfo.parameterNames.add(paramName);
                                            }
                                        }
                                    }
                                }
                            }
                            // Every listed event gets an entry even with no parameters. It then
                            // counts as known and passes whenever it was collected.
                            EventCheckRegistry.checkInfoList.add(checkInfo);
                        }
                    }
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }

        // Keyed by event name. If the asset lists a name twice, the later entry replaces the
        // earlier one.
        Map<String, EventCheckInfo> map = new HashMap<>();
        for (EventCheckInfo checkInfo : EventCheckRegistry.checkInfoList) {
            map.put(checkInfo.eventName, checkInfo);
        }
        checkInfoMap = map;

        initList();

        findViewById(R.id.ivBlack).setOnClickListener(this::finishActivity);
    }

    private void finishActivity(View view) {
        finish();
    }

    /**
     * Group and child ids are simply their positions.
     */
    public final class EventAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return collectEventInfo.eventInfoList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each event has exactly one child row. That row holds the whole nested parameter list
            // rather than one row per parameter.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return collectEventInfo.eventInfoList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return collectEventInfo.eventInfoList.get(groupPosition).parameterInfoList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // The holder is stored as the view's tag on first inflation and read back when
            // convertView is reused.
            EventViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixtafen_event_item_event_layout, parent, false);
                viewHolder = new EventViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (EventViewHolder) convertView.getTag();
            }

            CollectEventInfo.EventInfo info = collectEventInfo.eventInfoList.get(groupPosition);
            viewHolder.nameView.setText(info.name);
            viewHolder.numView.setText(String.valueOf(info.getNum()));
            // Visibility, text and colour are all set on every bind, since the view may be
            // recycled from another event.
            viewHolder.stateView.setVisibility(View.VISIBLE);

            // Example: expected parameters [uid, level] with collected [uid] shows 不通过 because
            // level is missing. An event with no expected parameters shows 通过. A collected event
            // absent from the map shows 未知埋点.
            if (checkInfoMap.containsKey(info.name)) {
                viewHolder.stateView.setText("通过");
                viewHolder.stateView.setTextColor(getResources().getColor(R.color.ixtafen_console_bg_ind_success));

                EventCheckInfo checkInfo = checkInfoMap.get(info.name);
                if (checkInfo != null) {
                    // The search stops at the first expected parameter not found among the
                    // collected ones. Extra collected parameters never cause a failure.
                    for (String param : checkInfo.parameterNames) {
                        boolean found = false;
                        for (CollectEventInfo.ParameterInfo parameterInfo : info.parameterInfoList) {
                            if (parameterInfo.name.equals(param)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            viewHolder.stateView.setText("不通过");
                            viewHolder.stateView.setTextColor(getResources().getColor(R.color.ixtafen_console_bg_ind_fail));
                            break;
                        }
                    }
                }
            } else {
                viewHolder.stateView.setText("未知埋点");
                viewHolder.stateView.setTextColor(getResources().getColor(R.color.ixtafen_console_bg_ind_empty));
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A new view is inflated on every call instead of reusing convertView, so each child
            // gets a fresh nested adapter bound to its own groupIndex.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixtafen_event_item_parameter_layout, parent, false);

            NestedListHolder nestedListHolder = new NestedListHolder(itemView, groupPosition);
            itemView.setTag(nestedListHolder);

            // The nested list gets a fixed height of 60dp per parameter plus one more. For
            // example, 3 parameters give 240dp, which is 480px at density 2.
            LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(60 * (collectEventInfo.eventInfoList.get(groupPosition).parameterInfoList.size() + 1)));
            nestedListHolder.listView.setLayoutParams(lp);

            nestedListHolder.valueAdapter.notifyDataSetChanged();

            return itemView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        public final class EventViewHolder {
            public TextView nameView;
            public TextView numView;
            public TextView stateView;

            public EventViewHolder(View itemView) {
                nameView = itemView.findViewById(R.id.tvName);
                numView = itemView.findViewById(R.id.tvNum);
                stateView = itemView.findViewById(R.id.tvState);
            }
        }

        /**
         * Holds the inner ExpandableListView for one event together with its adapter, which is
         * attached here at construction.
         */
        public final class NestedListHolder {
            public ExpandableListView listView;
            public EventParameterAdapter valueAdapter;

            public NestedListHolder(View itemView, int groupIndex) {
                listView = itemView.findViewById(R.id.listView);
                valueAdapter = new EventParameterAdapter(groupIndex);
                listView.setAdapter(valueAdapter);
            }
        }
    }

    /**
     * groupIndex selects the event. Its parameters become groups and each parameter's values
     * become children, all read through collectEventInfo on every call.
     */
    public final class EventParameterAdapter extends BaseExpandableListAdapter {
        public final int groupIndex;

        public EventParameterAdapter(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        @Override
        public int getGroupCount() {
            return collectEventInfo.eventInfoList.get(groupIndex).parameterInfoList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return collectEventInfo.eventInfoList.get(groupIndex).parameterInfoList.get(groupPosition).valueInfoList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return collectEventInfo.eventInfoList.get(groupIndex).parameterInfoList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return collectEventInfo.eventInfoList.get(groupIndex).parameterInfoList.get(groupPosition).valueInfoList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ParameterViewHolder viewHolder;
            if (convertView == null) {
                // Reuses the event row layout but fills only the name and the count; the state
                // view keeps whatever the layout defines.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixtafen_event_item_event_layout, parent, false);
                viewHolder = new ParameterViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ParameterViewHolder) convertView.getTag();
            }

            CollectEventInfo.ParameterInfo info = collectEventInfo.eventInfoList.get(groupIndex).parameterInfoList.get(groupPosition);
            viewHolder.nameView.setText(info.name);
            viewHolder.numView.setText(String.valueOf(info.getNum()));

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ValueViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixtafen_event_item_value_layout, parent, false);
                viewHolder = new ValueViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ValueViewHolder) convertView.getTag();
            }

            // The value is read from the parameter at groupPosition of the event at groupIndex.
            CollectEventInfo.ValueInfo info = collectEventInfo.eventInfoList.get(groupIndex).parameterInfoList.get(groupPosition).valueInfoList.get(childPosition);
            viewHolder.nameView.setText(info.name);
            viewHolder.numView.setText(String.valueOf(info.getNum()));

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        public final class ParameterViewHolder {
            public TextView nameView;
            public TextView numView;

            public ParameterViewHolder(View itemView) {
                nameView = itemView.findViewById(R.id.tvName);
                numView = itemView.findViewById(R.id.tvNum);
            }
        }

        public final class ValueViewHolder {
            public TextView nameView;
            public TextView numView;

            public ValueViewHolder(View itemView) {
                nameView = itemView.findViewById(R.id.tvName);
                numView = itemView.findViewById(R.id.tvNum);
            }
        }
    }

    /**
     * Scales by display density and adds 0.5 before the int cast, which rounds to the nearest
     * pixel. For example, 60dp at density 2.625 gives 157.5 + 0.5 = 158px.
     */
    public int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
