/*
 * Records one user's activity: last location, last login time, and insertion-ordered sets of
 * visits to profiles seen and matched. Visits compare by userId only, so each set holds at most
 * one Visit per user. Adding a user who is already present keeps the older entry, because Set.add
 * never replaces an element.
 */
package com.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.prisavex.Statics;

import java.util.LinkedHashSet;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserStats {
	public String userId;
	public Location location;
	public long lastLogin;
	public Set<Visit> visited;
	public Set<Visit> matches; 
	
	public static class Location {
		public String ipAddress;
		public double latitude;
		public double longitude;
	}
	
	public static class Visit {
		public String userId;
		public long time;
		public boolean like;
	
		public Visit() {
		}

		/**
		 * Stamps the visit with the current time in milliseconds since the epoch.
		 */
		public Visit(String userId) {
			this.userId = userId;
			this.time = System.currentTimeMillis();
		}
		
		public Visit(String userId, long time) {
			this.userId = userId;
			this.time = time;
		}

		@Override
		public String toString() {
			String visitString = null;
			try {
				visitString = Statics.mapper.writeValueAsString(this);
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
			return visitString;
		}
	
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof Visit)) return false;
	
			Visit visit = (Visit) o;
	
			// time and like are ignored; two visits to the same userId are equal, and userId must
			// be non-null.
			return userId.equals(visit.userId);
	
		}
	
		@Override
		public int hashCode() {
			return userId.hashCode();
		}
	}
	
	/**
	 * LinkedHashSet keeps visits and matches in the order they were added.
	 */
	public UserStats() {
		this.visited = new LinkedHashSet<Visit>();
		this.matches = new LinkedHashSet<Visit>();
	}
	
	public UserStats(String userId) {
		this();
		this.userId = userId;
	}
	
	@Override
	public String toString() {
		String statsString = null;
		try {
			statsString = Statics.mapper.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return statsString;
	}
}
