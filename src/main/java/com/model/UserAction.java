/*
 * One action toward another user (like, super-like, message or report), turned into JSON by
 * toString. That JSON string is what UserActionDb stores in each row.
 */
package com.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.prisavex.Statics;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserAction {
	public String userId;
	public boolean likedUser;
	public boolean superLikedUser;
	public String mssg;
	public boolean reportedUser;
	public Report report;

	public UserAction() {		
	}
	
	public UserAction(String userId) {
		this.userId = userId;
	}
	
	@Override
	public String toString() {
		// A null result here makes the not-null Data column reject the insert in
		// UserActionDb.addAction.
		String actionString = null;
		try {
			actionString = Statics.mapper.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return actionString;
	}
}
