/*
 * Describes a user as a JSON-mapped bean: text fields with matching int index fields, a list of
 * Images, and a ChatData of contact handles. Identity rests on userId alone, which lets MatchDb's
 * map hold one entry per user. toString produces JSON through the shared mapper, and persists
 * saves that string as the "profile" preference.
 */
package com.model;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.prisavex.Statics;
import com.prisavex.Utils;

import java.util.LinkedList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfile {
	public String userId;
	public String name;
	public int age;
	public String gender;
	public String aboutMe;

	public String country;
	public String province;

	public String school;
	public String degree;
	public String graduationYear;
	public String company;
	public String companyLocation;
	public String position;

	public List<Image> images;
	public String causes;
	public String interests;

	public String relationship;
	public String languages;

	public String weight;
	public String bodytype;
	public String height;
	public String orientation;
	public String income;
	public String drinking;
	public String smoking;

	public String website;
	public ChatData chatProfile;
	public boolean autoLike;

	public int genderIdx;
	public int provinceIdx;
	public int countryIdx;
	public int relationshipIdx;
	public int weightIdx;
	public int bodytypeIdx;
	public int heightIdx;
	public int orientationIdx;
	public int incomeIdx;
	public int drinkingIdx;
	public int smokingIdx;

	/**
	 * Both nested objects start non-null, so a new profile can receive images or contact handles
	 * without null checks.
	 */
	public UserProfile() {
		this.chatProfile = new ChatData();
		this.images = new LinkedList<>();
	}

	public UserProfile(String userId) {
		this();
		this.userId = userId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof UserProfile)) return false;

		UserProfile profile = (UserProfile) o;

		// Only userId is compared, and it must be non-null here and in hashCode, otherwise a
		// NullPointerException is thrown.
		return userId.equals(profile.userId);
	}

	@Override
	public int hashCode() {
		return userId.hashCode();
	}

	@Override
	public String toString() {
		String profileString = null;
		try {
			profileString = Statics.mapper.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return profileString;
	}

	public void persists(Activity ctx) {
		// If serialisation fails, toString returns null and null is what gets saved.
		Utils.setPreference(ctx, "profile", this.toString());
	}

	public static class Image {
		public String url;
		public boolean reviewed;
		public boolean passed;

		public Image() {
		}

		public Image(String url) {
			this.url = url;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof Image)) return false;

			Image image = (Image) o;

			// Unlike the profile, an image matches another only when url and both flags agree.
			if (passed != image.passed) return false;
			if (reviewed != image.reviewed) return false;
			return url.equals(image.url);

		}

		@Override
		public int hashCode() {
			// Mixes the same three fields: url hash h with reviewed true and passed false gives
			// (31*h + 1) * 31 + 0.
			int result = url.hashCode();
			result = 31 * result + (reviewed ? 1 : 0);
			result = 31 * result + (passed ? 1 : 0);
			return result;
		}
	}

	public static class ChatData {
		public String fbId;
		public String twitterId;
		public String igId;
		public String snapchat;
		public String kik;
		public String bbm;
		public String skype;
	}

	public String getCompletionsPercent() {
		return "30%";
	}
}
