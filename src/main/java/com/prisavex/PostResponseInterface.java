/*
 * Callback for Molley posts; the tag passed to post comes back unchanged with every result.
 */
package com.prisavex;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public interface PostResponseInterface
{

	public void onPostResponse(JSONObject response, String tag) throws JSONException, IOException;
	
	public void onPostError(String errorMessage, String tag);
}
