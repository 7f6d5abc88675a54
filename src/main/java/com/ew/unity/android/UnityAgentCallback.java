package com.ew.unity.android;

/**
 * Answer to a call Unity made through UnityAgent.
 */
public interface UnityAgentCallback<T> {
    void call(T data);
}
