package com.bravalia.selanthi26;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP request whose reply is a JSON object. Used on worker threads only.
 */
public class JSONParser {

	public JSONParser() {
	}

	/**
	 * method "GET" sends the parameters as query string, "POST" as form body. Returns the parsed
	 * reply, or null when the request fails or the reply is no JSON object.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		String body = ServiceHandler.request(url, "POST".equals(method), params);
		if (body == null)
			return null;
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			return null;
		}
	}
}
