/*
 * Holds shared static state for the app: session values that start null and are set at run time,
 * one Jackson ObjectMapper, the REST base address, and fixed option lists for profile and search
 * choices. The option lists come in two kinds: String arrays with literal display text, and int
 * arrays with Android string resource IDs from R.string, which must be resolved through a Context
 * before they can be shown. None of the mutable fields are final, volatile or guarded, so any code
 * can reassign them.
 */
package com.prisavex;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.friendsfinder.chat.R;
import com.model.UserProfile;

public class Statics {
	/**
	 * Public and not final, so any class can switch it on or off at run time.
	 */
	public static boolean debug = true;
	/**
	 * This single instance is shared by every caller, so any configuration change made on it
	 * affects all of them.
	 */
	public static ObjectMapper mapper = new ObjectMapper();
	/**
	 * userId, token, email and hash start null, so any read before login code assigns them returns
	 * null.
	 */
	public static String userId = null;
	public static String token = null;
	public static String email = null;
	public static String hash = null;

	/**
	 * The address ends with a slash, so a path joined onto it should not start with one.
	 */
	public static final String baseUrl = "https://api.example/rest/";

	/**
	 * Never initialized here, so it stays null until some code assigns a profile.
	 */
	public static UserProfile owner;

	/**
	 * Six bands with no "No Answer" entry, unlike the profile lists below; the last band spans
	 * 61-100.
	 */
	public static final String[] ageArr = new String[]{"16-20",
		"21-30",
		"31-40",
		"41-50",
		"51-60",
		"61-100"
	};

	public static final String[] genderArr = new String[]{"Male",
		"Female",
		"Both"
	};

	public static final String[] networkArr = new String[]{
		"All Networks",
		"Kik",
		"Snapchat",
		"Skype",
		"BBM"
	};

	/**
	 * Each int array holds resource IDs, not text, and puts R.string.No_Answer at index 0, so the
	 * first real choice sits at index 1.
	 */
	public static final int[] relationship = new int[]{
		R.string.No_Answer,
		R.string.Single,
		R.string.Taken,
		R.string.Open
	};
	public static final int[] sexuality = new int[]{
		R.string.No_Answer,
		R.string.Straight,
		R.string.Open_Minded,
		R.string.Bisexual,
		R.string.Gay
	};
	public static final int[] smoking = new int[]{
		R.string.No_Answer,
		R.string.No_Never,
		R.string.Social,
		R.string.Chain_Smoker
	};
	public static final int[] drinking = new int[]{
		R.string.No_Answer,
		R.string.No_Never,
		R.string.At_Occasions_with_Buddies,
		R.string.Save_water_Drink_Beer
	};
	public static final int[] education = new int[]{
		R.string.No_Answer,
		R.string.School_only,
		R.string.College_University,
		R.string.Advance_Degree
	};
	/**
	 * R.string.Average also appears in bodyTypeArr, so both lists show the same text for that
	 * entry.
	 */
	public static final int[] income = new int[]{
		R.string.No_Answer,
		R.string.Low,
		R.string.Average,
		R.string.High,
		R.string.Money_is_my_Oxygen
	};
	/**
	 * 31 entries: index 0 is "No Answer", index 1 is the open lower bound, indices 2 to 29 step by
	 * about one inch from 4' 5 to 6' 8, and index 30 is the open upper bound.
	 */
	public static final String[] heightArr = new String[]{
		"No Answer",
		"<= 4' 5 (135cm)",
		"4' 5 (135cm)",
		"4' 6 (137cm)",
		"4' 7 (140cm)",
		"4' 8 (142cm)",
		"4' 9 (145cm)",
		"4' 10 (147cm)",
		"4' 11 (150cm)",
		"5'  (152cm)",
		"5' 1 (155cm)",
		"5' 2 (157cm)",
		"5' 3 (160cm)",
		"5' 4 (163cm)",
		"5' 5 (165cm)",
		"5' 6 (168cm)",
		"5' 7 (170cm)",
		"5' 8 (173cm)",
		"5' 9 (175cm)",
		"5' 10 (178cm)",
		"5' 11 (180cm)",
		"6'  (183cm)",
		"6' 1 (185cm)",
		"6' 2 (188cm)",
		"6' 3 (191cm)",
		"6' 4 (193cm)",
		"6' 5 (195cm)",
		"6' 6 (198cm)",
		"6' 7 (201cm)",
		"6' 8 (203cm)",
		"greater than 6' 8 (203cm)"
	};
	/**
	 * 132 entries: index 0 is "No Answer", index 1 the open lower bound, and indices 2 to 130 step
	 * by 1 kg, so kg = index + 38 (index 2 gives 40kg, index 130 gives 168kg); index 131 is the
	 * open upper bound.
	 */
	public static final String[] weightArr = new String[]{
		"No Answer",
		"<= 88 lbs (40kg)",
		"88 lbs (40kg)",
		"90 lbs (41kg)",
		"93 lbs (42kg)",
		"95 lbs (43kg)",
		"97 lbs (44kg)",
		"99 lbs (45kg)",
		"101 lbs (46kg)",
		"104 lbs (47kg)",
		"106 lbs (48kg)",
		"108 lbs (49kg)",
		"110 lbs (50kg)",
		"112 lbs(51kg)",
		"115 lbs (52kg)",
		"117 lbs (53kg)",
		"119 lbs (54kg)",
		"121 lbs (55kg)",
		"123 lbs (56kg)",
		"126 lbs (57kg)",
		"128 lbs (58kg)",
		"130 lbs (59kg)",
		"132 lbs (60kg)",
		"134 lbs (61kg)",
		"137 lbs (62kg)",
		"139 lbs (63kg)",
		"141 lbs (64kg)",
		"143 lbs (65kg)",
		"146 lbs (66kg)",
		"148 lbs (67kg)",
		"150 lbs (68kg)",
		"152 lbs (69kg)",
		"154 lbs (70kg)",
		"157 lbs (71kg)",
		"159 lbs (72kg)",
		"161 lbs (73kg)",
		"163 lbs (74kg)",
		"165 lbs (75kg)",
		"168 lbs (76kg)",
		"170 lbs (77kg)",
		"172 lbs (78kg)",
		"174 lbs (79kg)",
		"176 lbs (80kg)",
		"179 lbs (81kg)",
		"181 lbs (82kg)",
		"183 lbs (83kg)",
		"185 lbs (84kg)",
		"187 lbs (85kg)",
		"190 lbs (86kg)",
		"192 lbs (87kg)",
		"194 lbs (88kg)",
		"196 lbs (89kg)",
		"198 lbs (90kg)",
		"201 lbs (91kg)",
		"203 lbs (92kg)",
		"205 lbs (93kg)",
		"207 lbs (94kg)",
		"209 lbs (95kg)",
		"212 lbs (96kg)",
		"214 lbs (97kg)",
		"216 lbs (98kg)",
		"218 lbs (99kg)",
		"220 lbs (100kg)",
		"223 lbs (101kg)",
		"225 lbs (102kg)",
		"227 lbs (103kg)",
		"229 lbs (104kg)",
		"231 lbs (105kg)",
		"234  lbs (106kg)",
		"236 lbs (107kg)",
		"238 lbs (108kg)",
		"240 lbs (109kg)",
		"243 lbs (110kg)",
		"245 lbs (111kg)",
		"247 lbs (112kg)",
		"249 lbs (113kg)",
		"251 lbs (114kg)",
		"254 lbs (115kg)",
		"256 lbs (116kg)",
		"258 lbs (117kg)",
		"260 lbs (118kg)",
		"262 lbs (119kg)",
		"265 lbs (120kg)",
		"267 lbs (121kg)",
		"269 lbs (122kg)",
		"271 lbs (123kg)",
		"273 lbs (124kg)",
		"276 lbs (125kg)",
		"278 lbs (126kg)",
		"280 lbs (127kg)",
		"282 lbs (128kg)",
		"284 lbs (129kg)",
		"287 lbs (130kg)",
		"289 lbs (131kg)",
		"291 lbs (132kg)",
		"293 lbs (133kg)",
		"295 lbs (134kg)",
		"298 lbs (135kg)",
		"300 lbs (136kg)",
		"302 lbs (137kg)",
		"304 lbs (138kg)",
		"306 lbs (139kg)",
		"309 lbs (140kg)",
		"311 lbs (141kg)",
		"313 lbs (142kg)",
		"315 lbs (143kg)",
		"317 lbs (144kg)",
		"320 lbs (145kg)",
		"322 lbs (146kg)",
		"324 lbs (147kg)",
		"326 lbs (148kg)",
		"328 lbs (149kg)",
		"331 lbs (150kg)",
		"333 lbs (151kg)",
		"335 lbs (152kg)",
		"337 lbs (153kg)",
		"340 lbs (154kg)",
		"342 lbs (155kg)",
		"344 lbs (156kg)",
		"346 lbs (157kg)",
		"348 lbs (158kg)",
		"351 lbs (159kg)",
		"353 lbs (160kg)",
		"355 lbs (161kg)",
		"357 lbs (162kg)",
		"359 lbs (163kg)",
		"362 lbs (164kg)",
		"364 lbs (165kg)",
		"366 lbs (166kg)",
		"368 lbs (167kg)",
		"370 lbs (168kg)",
		">  370 lbs (168kg)"
	};
	/**
	 * Seven resource IDs, from index 0 (No_Answer) to index 6 (Big_Beautiful).
	 */
	public static final int[] bodyTypeArr = new int[]{
		R.string.No_Answer,
		R.string.Average,
		R.string.A_few_extra_pounds,
		R.string.Slim,
		R.string.Athletic,
		R.string.Muscular,
		R.string.Big_Beautiful
	};


}
