/*
 * Checks that Converter parses a separator-delimited record into a UserProfile, as plain JUnit
 * without Android.
 */
package com.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.model.UserProfile;

import org.junit.Test;

public class ConverterTest {
	/**
	 * Builds one level of a record with the given separator.
	 */
	private static String join(String separator, String... parts) {
		return String.join(separator, parts);
	}

	/** A record with its four sections becomes a whole profile. */
	@Test
	public void convertsAllFourSections() {
		// The basic section holds id, name, gender code, age, country index and province index;
		// gender 1 is expected to read Female.
		String basic = join(Converter.separator, "42", "Mia", "1", "27", "3", "2");
		String chat = join(Converter.separator, "1", "mia_kik", "mia-bbm", "mia.skype", "miasnap");
		String adv = join(Converter.separator, "0", "1", "2", "3", "4", "5", "6", "7", "8", "Likes tea", "Nurse", "Clinic");
		// Pictures are joined with the double separator, each as an index and a name; these three
		// parts are expected to give two images.
		String images = join(Converter.doubleSeparator, "x", "0" + Converter.separator + "a", "1" + Converter.separator + "b");
		UserProfile profile = new Converter().convert(join(Converter.tripleSeparator, basic, chat, adv, images));
		assertEquals("42", profile.userId);
		assertEquals("Mia", profile.name);
		assertEquals("Female", profile.gender);
		assertEquals(27, profile.age);
		assertEquals(3, profile.countryIdx);
		assertEquals(2, profile.provinceIdx);
		assertTrue(profile.autoLike);
		assertEquals("mia_kik", profile.chatProfile.kik);
		assertEquals("miasnap", profile.chatProfile.snapchat);
		assertEquals("Likes tea", profile.aboutMe);
		assertEquals("Nurse", profile.position);
		assertEquals("Clinic", profile.company);
		assertEquals(2, profile.images.size());
		// The second image's URL is imgUrl, then user id 42, then its name b, then .jpg.
		assertEquals(Converter.imgUrl + "42b.jpg", profile.images.get(1).url);
	}

	/** A short record keeps what it has and leaves the rest at the defaults. */
	@Test
	public void shortRecordStopsWhereItEnds() {
		// Only four basic fields: gender 0 reads Male, and the chat and picture sections keep
		// their defaults.
		UserProfile profile = new Converter().convert(join(Converter.separator, "7", "Max", "0", "30"));
		assertEquals("Max", profile.name);
		assertEquals("Male", profile.gender);
		assertEquals(30, profile.age);
		assertNull(profile.chatProfile.kik);
		assertTrue(profile.images.isEmpty());
	}
}
