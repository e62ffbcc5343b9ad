package com.inuker.bluetooth.library.search;

/**
 * Stand-in for BluetoothKit's search.SearchTask: one step of a search, its type
 * (1 = classic, 2 = BLE) and how long it lasts in ms.
 */
public class SearchTask {
    private int searchType;
    private int searchDuration;

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getSearchDuration() {
        return searchDuration;
    }

    public void setSearchDuration(int searchDuration) {
        this.searchDuration = searchDuration;
    }
}
