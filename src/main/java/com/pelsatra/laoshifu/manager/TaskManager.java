/*
 * Process-wide store, created eagerly, for the current list of grabbable tasks and for tasks
 * passed to addToIgnoreTasks. It also offers two ways to open TaskDetailActivity for a task.
 */
package com.pelsatra.laoshifu.manager;

import android.content.Context;
import android.content.Intent;

import com.pelsatra.laoshifu.activity.TaskDetailActivity;
import com.pelsatra.laoshifu.bean.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前可抢的任务和已忽略的任务
 */
public class TaskManager {

    private static TaskManager instance = new TaskManager();

    private List<Task> tasks = new ArrayList<>();
    private List<Task> ignoreTasks = new ArrayList<>();

    public static TaskManager getInstance() {
        return instance;
    }

    private TaskManager() {
    }

    /**
     * Returns the live list, not a copy. It is never null, because the field starts as an empty
     * list and setTasks replaces null with a new empty list.
     */
    public List<Task> getTasks() {
        return tasks;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks == null ? new ArrayList<Task>() : tasks;
    }

    public List<Task> getIgnoreTasks() {
        return ignoreTasks;
    }

    public void addToIgnoreTasks(Task task) {
        // Appends without checking, so the same task can appear twice.
        ignoreTasks.add(task);
    }

    public void intentToTaskDetail(Context context, Task task) {
        Intent intent = new Intent(context, TaskDetailActivity.class);
        intent.putExtra("task", task);
        context.startActivity(intent);
    }

    /**
     * 新任务提醒(响铃)
     */
    public void intentToTaskDetailByNew(Context context, Task task) {
        Intent intent = new Intent(context, TaskDetailActivity.class);
        intent.putExtra("task", task);
        // Same as intentToTaskDetail, plus the from extra set to FROM_NEW.
        intent.putExtra("from", TaskDetailActivity.FROM_NEW);
        context.startActivity(intent);
    }
}
