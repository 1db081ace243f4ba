/*
 * Serializable bean holding a name and its sort letters, with a plain getter and setter for each.
 */
package com.belravia.organization.pages.bases.sort;

import java.io.Serializable;

public class SortModle implements Serializable {

	private String modleName;
	
	private String sortLetters; 
	
	public String getModleName() {
		return modleName;
	}

	public void setModleName(String modleName) {
		this.modleName = modleName;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}


}
