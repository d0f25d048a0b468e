package com.app.commom_ky.analytics;

/**
 * The executor analytics events are sent on (the SDK's background thread).
 */
public class TaskExecutor extends com.app.commom_ky.thread.TaskExecutor {
}
