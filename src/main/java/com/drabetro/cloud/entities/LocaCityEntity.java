/*
 * Wraps a list of CityListEntity objects, storing the caller's list reference directly in both the
 * constructor and setClist, so later changes to that list show through.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.activities.listview.CityListEntity;

import java.util.List;

public class LocaCityEntity {
	
	private List<CityListEntity> clist;

	public LocaCityEntity(List<CityListEntity> clist) {
		this.clist = clist;
	}

	public List<CityListEntity> getClist() {
		return clist;
	}

	public void setClist(List<CityListEntity> clist) {
		this.clist = clist;
	}

}
