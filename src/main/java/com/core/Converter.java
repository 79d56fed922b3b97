/*
 * Turns one delimited profile string into a UserProfile. The string is split by the triple
 * separator into four sections, read in order: basic fields, chat handles, an advanced section of
 * which only positions 9 to 11 are used, and images. Any parse or index failure ends filling early
 * and returns the profile with whatever fields were set by then.
 */
package com.core;

import com.model.UserProfile;

public class Converter {
	public static final String separator = ">!<";
	public static final String doubleSeparator = ">>!!<<";
	public static final String tripleSeparator = ">>>!!!<<<";
	public static final String fourSeparator = "<<!!>>";
	public static final String fiveSeparator = "<<!!!>>";

	public static final String imgUrl = "http://storage.example/profile-images/";
	public UserProfile convert(String data) {
		UserProfile profile = new UserProfile();
		try {
			String[] arr = data.split(tripleSeparator);
			String[] basic = arr[0].split(separator);
			profile.userId = basic[0];

			profile.name = basic[1];
			profile.genderIdx = Integer.parseInt(basic[2]);
			// Index 0 maps to "Male"; every other number maps to "Female".
			if (profile.genderIdx == 0)
				profile.gender = "Male";
			else
				profile.gender = "Female";
			profile.age = Integer.parseInt(basic[3]);
			profile.countryIdx = Integer.parseInt(basic[4]);
			profile.provinceIdx = Integer.parseInt(basic[5]);
			String[] chat = arr[1].split(separator);
			// A bad chat section is caught here, so the advanced and image sections are still
			// read.
			try
			{
				if(Integer.parseInt(chat[0])==1)
				{
					profile.autoLike = true;
				}
				profile.chatProfile.kik = chat[1];
				profile.chatProfile.bbm = chat[2];
				profile.chatProfile.skype = chat[3];
				profile.chatProfile.snapchat = chat[4];	
			}catch(Exception e){}
			String adv[] = arr[2].split(separator);
			profile.aboutMe = adv[9];
			profile.position = adv[10];
			profile.company = adv[11];
			// Element 0 is skipped; for each later element, its second field is appended after
			// imgUrl and userId, so userId "u7" with t[1] "_2" gives imgUrl + "u7_2.jpg".
			String[] img = arr[3].split(doubleSeparator);
			if (img.length > 1) {
				for (int i = 1; i < img.length; i++) {
					String[] t = img[i].split(separator);
					profile.images.add(new UserProfile.Image(imgUrl + profile.userId
							+ t[1] + ".jpg"));
				}
			}
		} catch (Exception e) {

		}
		return profile;
	}

	

}
