/*
 * Aggregates tracked events into a three-level tally with a total event count on top. Each event
 * name holds counts per parameter key, and each key holds counts per distinct stringified value.
 * addEvent walks down the levels with the find* helpers, which look up a node by linear name
 * search and append a new one when absent, then bumps that level's counter. addEvent and copy
 * share the instance lock, so a snapshot taken by copy never sees a half-applied event. The nested
 * lists are plain ArrayLists, and only those two methods hold the lock while touching them.
 */
package com.ixtafen.lib.event.info;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CollectEventInfo {

    /**
     * Wall-clock milliseconds at construction, marking when counting began.
     */
    public long eventBeginTime = System.currentTimeMillis();
    private final AtomicInteger num = new AtomicInteger();

    public List<EventInfo> eventInfoList = new ArrayList<>();
    /**
     * Counts one occurrence of event name with its parameters. For {"level": 3, "mode": null}, the
     * event and both parameters each gain one and the value "3" under level gains one. mode gets
     * no value entry because null values are skipped after the parameter count. Values are keyed
     * by String.valueOf, so the Integer 3 and the String "3" share one entry.
     */
    public synchronized void addEvent(String name, Map<String, Object> map) {
        addNum();
        EventInfo eventInfo = findEventInfo(eventInfoList, name);
        eventInfo.addNum();
        for (String key : map.keySet()) {
            ParameterInfo parameterInfo = findParameterInfo(eventInfo.parameterInfoList, key);
            parameterInfo.addNum();
            Object value = map.get(key);
            if (value == null) {
                continue;
            }
            ValueInfo valueInfo = findValueInfo(parameterInfo.valueInfoList, String.valueOf(value));
            valueInfo.addNum();
        }
    }

    public int getNum() {
        return num.get();
    }

    public void addNum() {
        num.addAndGet(1);
    }

    /**
     * Deep copy by a Gson round trip; later addEvent calls do not change the copy. Synchronized
     * with addEvent, so the lists do not change while they are read.
     */
    public synchronized CollectEventInfo copy() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), CollectEventInfo.class);
    }

    /**
     * Returns the event named name, appending a new zero-count entry when none matches, so the
     * caller always gets a node to increment. It mutates list, which addEvent does under the
     * instance lock.
     */
    public EventInfo findEventInfo(List<EventInfo> list, String name) {
        int index = indexNameByEvent(list, name);
        if (index >= 0) {
            return list.get(index);
        } else {
            EventInfo eventInfo = new EventInfo(name);
            list.add(eventInfo);
            return eventInfo;
        }
    }

    /**
     * Same lookup-or-append as findEventInfo, for parameter keys within one event.
     */
    public ParameterInfo findParameterInfo(List<ParameterInfo> list, String name) {
        int index = indexNameByParameter(list, name);
        if (index >= 0) {
            return list.get(index);
        } else {
            ParameterInfo parameterInfo = new ParameterInfo(name);
            list.add(parameterInfo);
            return parameterInfo;
        }
    }

    /**
     * Same lookup-or-append for value strings within one parameter, where names are the
     * String.valueOf form of the values.
     */
    public ValueInfo findValueInfo(List<ValueInfo> list, String name) {
        int index = indexNameByValue(list, name);
        if (index >= 0) {
            return list.get(index);
        } else {
            ValueInfo valueInfo = new ValueInfo(name);
            list.add(valueInfo);
            return valueInfo;
        }
    }

    /**
     * Linear scan returning the position of the first entry whose name equals name, or -1 when
     * absent. Matching uses String.equals, so it is case-sensitive, and the scan repeats on every
     * addEvent.
     */
    public int indexNameByEvent(List<EventInfo> list, String name) {
        int i = 0;
        for (EventInfo info : list) {
            if (info.name.equals(name)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Same linear scan as indexNameByEvent, over parameter entries.
     */
    public int indexNameByParameter(List<ParameterInfo> list, String name) {
        int i = 0;
        for (ParameterInfo info : list) {
            if (info.name.equals(name)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Same linear scan, over value entries.
     */
    public int indexNameByValue(List<ValueInfo> list, String name) {
        int i = 0;
        for (ValueInfo info : list) {
            if (info.name.equals(name)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * One event name's total occurrences and its per-key breakdown.
     */
    public static class EventInfo {
        public String name;
        private final AtomicInteger num = new AtomicInteger();
        public List<ParameterInfo> parameterInfoList = new ArrayList<>();

        public EventInfo(String name) {
            this.name = name;
        }

        public int getNum() {
            return num.get();
        }

        public void addNum() {
            num.addAndGet(1);
        }
    }

    /**
     * One parameter key's occurrence count, which includes occurrences whose value was null, plus
     * its per-value breakdown.
     */
    public static class ParameterInfo {
        public String name;
        private final AtomicInteger num = new AtomicInteger();
        public List<ValueInfo> valueInfoList = new ArrayList<>();

        public ParameterInfo(String name) {
            this.name = name;
        }

        public int getNum() {
            return num.get();
        }

        public void addNum() {
            num.addAndGet(1);
        }
    }

    /**
     * Leaf tally for one distinct string value.
     */
    public static class ValueInfo {
        public String name;
        private final AtomicInteger num = new AtomicInteger();

        public ValueInfo(String name) {
            this.name = name;
        }

        public int getNum() {
            return num.get();
        }

        public void addNum() {
            num.addAndGet(1);
        }
    }
}
