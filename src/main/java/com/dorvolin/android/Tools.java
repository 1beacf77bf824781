/*
 * Provides HTTP GET helpers that fetch a URL and parse the body as a JSON array or object, plus
 * two string encoders for building query strings. Each fetch builds a new DefaultHttpClient with a
 * 15 s connect timeout and a 30 s read timeout. The calls block, so they must run off the UI
 * thread, as every caller here does. Any failure is swallowed and shows up only as a null return,
 * which callers treat as a lost connection.
 */
package com.dorvolin.android;

import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Tools {

	/**
	 * The url must already contain "?", because a parameter is appended with "&".
	 */
	public JSONArray HttpConnect_JSONArray(String url)
	{
		JSONArray jArray = null;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		HttpProtocolParams.setUseExpectContinue(httpParameters, true);
		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);

		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		try
		{
			// A random urlSid makes each request URL different, for example
			// "...?Fnc=Liste&UserId=5&urlSid=0.37...".
			String s		= url + "&urlSid=" + Math.random();
			// Spaces after the last "?" become %20 so that new URI accepts them. With no "?", pos
			// is 0 and the whole string is processed.
			int pos			= s.lastIndexOf("?") + 1;
			URI u			= new URI(s.substring(0, pos) + s.substring(pos).replace(" ", "%20"));
			HttpGet request	= new HttpGet(u);
			HttpResponse response	= httpclient.execute(request);
			HttpEntity entity		= response.getEntity();
			// With no entity the result stays null, and a body that is not a JSON array throws and
			// also returns null.
			if (entity != null)
			{
				String retSrc	= EntityUtils.toString(entity);
				JSONTokener tokener = new JSONTokener(retSrc);
				jArray= new JSONArray(tokener);
			}
		}
		catch (Exception e){}

		return jArray;
	}

	/**
	 * Follows the same steps as HttpConnect_JSONArray but expects a top-level JSON object, and
	 * returns null on any failure.
	 */
	public JSONObject HttpConnect_JSONObject(String url)
	{
		JSONObject jObject = null;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		HttpProtocolParams.setUseExpectContinue(httpParameters, true);
		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);

		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		try
		{
			String s	= url + "&urlSid=" + Math.random();
			int pos		= s.lastIndexOf("?") + 1;
			URI u		= new URI(s.substring(0, pos) + s.substring(pos).replace(" ", "%20"));
			HttpGet request			= new HttpGet(u);
			HttpResponse response	= httpclient.execute(request);
			HttpEntity entity		= response.getEntity();
			if (entity != null)
			{
				String retSrc				= EntityUtils.toString(entity);
				JSONTokener tokener			= new JSONTokener(retSrc);
				jObject						= new JSONObject(tokener);
			}
		}
		catch (Exception e){}

		return jObject;
	}
	
	/**
	 * Replaces each listed non-ASCII letter and the space with its UTF-8 percent-encoding, one
	 * pair at a time; "&", "%", "+" and other characters are left unchanged.
	 */
	public String EncodeUrl(String url)
	{
		String[] s			= new String[] { "\u00e7", "\u00c7", "\u011f", "\u011e", "\u0131", "\u0130", "\u00f6", "\u00d6", "\u015f", "\u015e", "\u00fc", "\u00dc", " " };
		String[] e			= new String[] { "%C3%A7", "%C3%87", "%C4%9F", "%C4%9E", "%C4%B1", "%C4%B0", "%C3%B6", "%C3%96", "%C5%9F", "%C5%9E", "%C3%BC", "%C3%9C", "%20" };
		for (int i = 0; i < s.length; i++) url = url.replace(s[i], e[i]);
		return url;
	}

	public String Encode(String prm)
	{
		// URLEncoder encodes every reserved character, so "a b&c" becomes "a+b%26c". On an
		// exception the input is returned unchanged.
		try { prm	= URLEncoder.encode(prm,"UTF-8"); } catch (Exception e) {}
		return prm;
	}

}
