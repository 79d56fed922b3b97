/*
 * Loads country names, codes and per-code states from a raw resource into static fields, and
 * resolves the orientation labels from Statics.sexuality. init must run before any field is read,
 * because the arrays stay null until then.
 */
package com.prisavex;

import android.content.Context;

import com.friendsfinder.chat.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Country names, their codes at the same positions, each code's states, and the orientation
 * names. The countries come from res/raw/countries, one a line: code|name|state,state,...
 */
public class CountryDb {
	public static String[] countryArr;
	public static String[] countryCode;
	public static Map<String, String[]> countryStates = new HashMap<String, String[]>();
	public static String[] orientation;

	public static void init(Context ctx) {
		List<String> names = new ArrayList<String>(), codes = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					ctx.getResources().openRawResource(R.raw.countries), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				String[] parts = line.split("\\|");
				// split drops trailing empty parts, so a line that ends in a bare | has only two
				// parts and is skipped.
				if (parts.length < 3)
					continue;
				codes.add(parts[0]);
				names.add(parts[1]);
				countryStates.put(parts[0], parts[2].split(","));
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		countryArr = names.toArray(new String[0]);
		countryCode = codes.toArray(new String[0]);

		// The labels keep the same positions as Statics.sexuality.
		orientation = new String[Statics.sexuality.length];
		for (int i = 0; i < orientation.length; i++)
			orientation[i] = ctx.getString(Statics.sexuality[i]);
	}
}
