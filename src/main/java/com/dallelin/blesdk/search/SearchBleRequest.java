/*
 * Builds a search request holding one scan task of type 2 that lasts the given duration.
 */
package com.dallelin.blesdk.search;

import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchTask;

import java.util.ArrayList;
import java.util.List;

public class SearchBleRequest extends SearchRequest {
    public SearchBleRequest(int duration) {
        List<SearchTask> tasks = new ArrayList<>();
        SearchTask task = new SearchTask();
        task.setSearchType(2);
        // The duration is forwarded unchanged, with no range check.
        task.setSearchDuration(duration);
        tasks.add(task);
        setTasks(tasks);
    }
}
