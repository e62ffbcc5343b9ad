/*
 * Wraps the list of found plants; the list stays null, not empty, until setPlants is called.
 */
package com.dallelin.flowercare.entity.device;

import java.util.List;

/**
 * A page of plants found.
 */
public class SearchPlantListEntity implements java.io.Serializable {

    private List<SearchPlantEntity> plants;

    public List<SearchPlantEntity> getPlants() {
        return plants;
    }

    public void setPlants(List<SearchPlantEntity> plants) {
        this.plants = plants;
    }
}
