/*
 * Adds a breed count to the inherited plant search fields; its accessors are named Breed_count
 * rather than breedCount.
 */
package com.dallelin.flowercare.entity.device;

public class SearchSpeciesEntity extends SearchPlantEntity implements java.io.Serializable {

	private int breedCount;
	
	public int getBreed_count() {
		return breedCount;
	}
	public void setBreed_count(int breedCount) {
		this.breedCount = breedCount;
	}
	
}
