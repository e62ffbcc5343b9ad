package com.inuker.bluetooth.library.search;

import java.util.List;

/**
 * Stand-in for BluetoothKit's search.SearchRequest: the tasks a search runs one after another.
 */
public class SearchRequest {
    private List<SearchTask> tasks;

    public List<SearchTask> getTasks() {
        return tasks;
    }

    public void setTasks(List<SearchTask> tasks) {
        this.tasks = tasks;
    }
}
