/*
 * The count is stored on its own and is not derived from plants, so it can differ from the size of
 * the list; plants stays null until set.
 */
package com.dallelin.flowercare.entity.device;

import java.util.List;

/**
 * A page of species found, with the total count.
 */
public class SearchSpeciesResultListEnity implements java.io.Serializable {

    private int count;
    private List<SearchSpeciesEntity> plants;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<SearchSpeciesEntity> getPlants() {
        return plants;
    }

    public void setPlants(List<SearchSpeciesEntity> plants) {
        this.plants = plants;
    }
}
