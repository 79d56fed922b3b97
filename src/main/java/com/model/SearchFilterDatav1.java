/*
 * Search filter settings with default values (all genders index 2, ages 0 to 100), written to JSON
 * by toString through the shared mapper. Unknown fields are ignored when the JSON is read back.
 */
package com.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.prisavex.Statics;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchFilterDatav1 {
	public boolean nearbyUsers = false;
	public int networkIdx = 0;
	public int genderIdx = 2;
	public int minAge = 0;
	public int maxAge = 100;

	public SearchFilterDatav1() {
	}

	@Override
	public String toString() {
		// Stays null if Jackson cannot serialise; the stack trace is printed and null is returned.
		String filterString = null;
		try {
			filterString = Statics.mapper.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return filterString;
	}
}
