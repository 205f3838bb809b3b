package com.drabetro.cloud.entities;

import com.drabetro.cloud.activities.listview.CityEntity2;

import java.util.List;

public class LocaCityEntity {
	
	private List<CityEntity2> clist;

	public LocaCityEntity(List<CityEntity2> clist) {
		this.clist = clist;
	}

	public List<CityEntity2> getClist() {
		return clist;
	}

	public void setClist(List<CityEntity2> clist) {
		this.clist = clist;
	}

}
