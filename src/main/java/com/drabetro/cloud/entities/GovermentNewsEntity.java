/*
 * Serializable bean holding one entry's identifiers, display text and flags exactly as they were
 * set; the accessors do no conversion. columnid is an int, while contentid, commonid and recid are
 * Strings. isnew and isrecommend are booleans that read false when never set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/*news bean */
public class GovermentNewsEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int columnid;
	private String contentid;
	private String title;
	private String thumb;
	private String wapurl;
	private String commonid;
	private String pv;
	private boolean isnew;
	/**
	 * Boolean here, while GovermentInteractEntity keeps its isrecommend as an int, so values
	 * cannot be copied between the two without conversion.
	 */
	private boolean isrecommend;
	private String columnname;
	/**
	 * recid is the only field that toString does not print.
	 */
	private String recid;
	
	public String getRecid() {
		return recid;
	}

	public void setRecid(String recid) {
		this.recid = recid;
	}

	public int getColumnid() {
		return columnid;
	}

	public void setColumnid(int columnid) {
		this.columnid = columnid;
	}

	public String getColumnname() {
		return columnname;
	}

	public void setColumnname(String columnname) {
		this.columnname = columnname;
	}

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getWapurl() {
		return wapurl;
	}

	public void setWapurl(String wapurl) {
		this.wapurl = wapurl;
	}

	public String getCommonid() {
		return commonid;
	}

	public void setCommonid(String commonid) {
		this.commonid = commonid;
	}

	public String getPv() {
		return pv;
	}

	public void setPv(String pv) {
		this.pv = pv;
	}

	public boolean isIsnew() {
		return isnew;
	}

	public void setIsnew(boolean isnew) {
		this.isnew = isnew;
	}

	public boolean isIsrecommend() {
		return isrecommend;
	}

	public void setIsrecommend(boolean isrecommend) {
		this.isrecommend = isrecommend;
	}

	/**
	 * Prints the fields in a different order from their declaration, with columnname last and
	 * recid left out.
	 */
	@Override
	public String toString() {
		return "GovermentNewsEntity [columnid=" + columnid + ", contentid="
				+ contentid + ", title=" + title + ", thumb=" + thumb
				+ ", wapurl=" + wapurl + ", commonid=" + commonid + ", pv="
				+ pv + ", isnew=" + isnew + ", isrecommend=" + isrecommend
				+ ", columnname=" + columnname + "]";
	}



 
}
