/*
 * Static Android helpers for connectivity checks, WebView cookie clearing, URL host extraction and
 * allow-listing, query-string parsing, HTML to Spanned conversion, email-domain lists, and
 * placeholder substitution inside a JSON object. The methods are independent: only
 * isOverlayUrlValidDomain calls another, the private isDomainOrSubdomain. The class keeps no state
 * of its own between calls.
 */
package com.alnoro.wrenda.commonlibrary.tools.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class NetworkUtil
{
	public static boolean isNetworkAvailable(Context context)
	{
		// A missing context or no active network counts as offline; otherwise the active network's
		// connected state decides.
		if (context == null) return false;
		
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null)
			return false;
		return info.isConnected();
	}

	public static String connectionType(Context context)
	{
		try
		{
			// A null context throws here and is caught, so it yields "NaN", as does having no
			// connected network. Otherwise the type name, such as "WIFI", is returned.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected())
				return info.getTypeName();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "NaN";
	}

	public static void deleteAllCookies()
	{
		// removeAllCookies runs asynchronously with no callback, and flush then persists the
		// store. Cookie acceptance is left switched on.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookies(null);
		cookieManager.flush();
	}
	
	public static String getDomainName(String url) throws URISyntaxException
	{
		// getHost returns null for strings without an authority, such as "page.html"; bad syntax
		// throws to the caller.
		URI uri = new URI(url);
		return uri.getHost();
	}

	/**
	 * Both branches hold the same fourteen domains and differ only in order. "US" or "IN" in any
	 * case picks the first order; any other code, null included, picks the second. Each call
	 * returns a new mutable list.
	 */
	public static List<String> getCorrectDomains(String countryCode) {

		List<String> correctDomains = new ArrayList<>();
		if ("US".equalsIgnoreCase(countryCode) || "IN".equalsIgnoreCase(countryCode)) {

			String[] array = {"gmail.com", "yahoo.com", "hotmail.com", "aol.com", "icloud.com", "comcast.net","live.com", "ymail.com", "outlook.com", "hotmail.co.uk", "yahoo.co.uk", "hotmail.fr",
							 "googlemail.com","btinternet.com"};
			correctDomains.addAll(Arrays.asList(array));

		} else {
			String[] array = {"gmail.com", "hotmail.co.uk", "hotmail.com", "yahoo.co.uk", "icloud.com", "outlook.com","hotmail.fr", "yahoo.com", "live.com", "googlemail.com",
							  "btinternet.com","aol.com","comcast.net","ymail.com"};
			correctDomains.addAll(Arrays.asList(array));
		}

		return correctDomains;
	}

	/**
	 * Maps fourteen domains, in insertion order, to one comma-joined string of near-miss spellings
	 * that callers must split. Letter case is kept as written, so some variants start with a
	 * capital.
	 */
	public static Map<String, String> getIllegalDomains(String countryCode) {

		Map<String, String> correctDomains = new LinkedHashMap<>();
		// Illegal domains, the same for all countries
		correctDomains.put("gmail.com","rmail.com,nmail.com,tmail.com,hmail.com,gnail.com,gkail.com,gjail.com,gmsil.com,gmzil.com,gmqil.com,gmaol.com,gmaul.com,gmakl.com,gmaip.com,gmaim.com,gmaik.com");
		correctDomains.put("yahoo.com","yaho.com,tahoo.com,uahoo.com,hahoo.com,yshoo.com,yzhoo.com,yqhoo.com,yanoo.com,yatoo.com,yagoo.com,yaboo.com,yahio.com,yahlo.com,yahpo.com,yahoi.com,yahol.com,yahop.com");
		correctDomains.put("hotmail.com","Hitmail.com,Hltmail.com,Hptmail.com,Hormail.com,Hogmail.com,Hoymail.com,Hotnail.com,Hotkail.com,Hotjail.com,Hotmsil.com,Hotmzil.com,Hotmqil.com,Hotmaol.com,Hotmaul.com,Hotmakl.com,Hotmaip.com,Hotmaim.com,Hotmaik.com");
		correctDomains.put("aol.com","Ail.com,All.com,Apl.com,Aop.com,Aom.com,Aok.com");
		correctDomains.put("icloud.com","icluod.com,ocloud.com,ucloud.com,kcloud.com,idloud.com,ivloud.com,ixloud.com,icpoud.com,icmoud.com,ickoud.com,icliud.com,icllud.com,iclpud.com,icloid.com,icloyd.com,iclojd.com,icloue.com,iclous.com,iclouc.com,iclouf.com");
		correctDomains.put("comcast.net","comcsat.net,domcast.net,vomcast.net,xomcast.net,cimcast.net,clmcast.net,cpmcast.net,concast.net,cokcast.net,cojcast.net,comdast.net,comvast.net,comxast.net,comcsst.net,comczst.net,comcqst.net,comcaet.net,comcaat.net,comcadt.net,comcawt.net,comcasr.net,comcasg.net,comcasy.net");
		correctDomains.put("live.com","liev.com,pive.com,mive.com,kive.com,love.com,luve.com,lkve.com,lice.com,libe.com,life.com");
		correctDomains.put("ymail.com","tmail.com,umail.com,hmail.com,ynail.com,ykail.com,yjail.com,ymsil.com,ymzil.com,ymqil.com,ymaol.com,ymaul.com,ymakl.com,ymaip.com,ymaim.com,ymaik.com");
		correctDomains.put("hotmail.co.uk","Hitmail.co.uk,Hltmail.co.uk,Hptmail.co.uk,Hormail.co.uk,Hogmail.co.uk,Hoymail.co.uk,Hotnail.co.uk,Hotkail.co.uk,Hotjail.co.uk,Hotmsil.co.uk,Hotmzil.co.uk,Hotmqil.co.uk,Hotmaol.co.uk,Hotmaul.co.uk,Hotmakl.co.uk,Hotmaip.co.uk,Hotmaim.co.uk,Hotmaik.co.uk");
		correctDomains.put("yahoo.co.uk","yaho.co.uk,tahoo.co.uk,uahoo.co.uk,hahoo.co.uk,yshoo.co.uk,yzhoo.co.uk,yqhoo.co.uk,yanoo.co.uk,yatoo.co.uk,yagoo.co.uk,yaboo.co.uk,yahio.co.uk,yahlo.co.uk,yahpo.co.uk,yahoi.co.uk,yahol.co.uk,yahop.co.uk");
		correctDomains.put("hotmail.fr","notmail.fr,totmail.fr,gotmail.fr,botmail.fr,hitmail.fr,hltmail.fr,hptmail.fr,hormail.fr,hogmail.fr,hoymail.fr,hotnail.fr,hotkail.fr,hotjail.fr,hotmsil.fr,hotmzil.fr,hotmqil.fr,hotmaol.fr,hotmaul.fr,hotmakl.fr,hotmaip.fr,hotmaim.fr,hotmaik.fr");
		correctDomains.put("outlook.com","uotlook.com,outlok.com,iutlook.com,lutlook.com,putlook.com,oitlook.com,oytlook.com,ojtlook.com,ourlook.com,ouglook.com,ouylook.com,outpook.com,outmook.com,outkook.com,outliok.com,outllok.com,outlpok.com,outloik.com,outlolk.com,outlopk.com,outlooi.com,outlooo.com,outlool.com,outloom.com");
		correctDomains.put("btinternet.com","btniternet.com,btintrenet.com,btitnernet.com,bitnternet.com,ntinternet.com,gtinternet.com,vtinternet.com,brinternet.com,bginternet.com,byinternet.com,btonternet.com,btunternet.com,btknternet.com,btimternet.com,btihternet.com,btibternet.com,btinrernet.com,btingernet.com,btinyernet.com,btinteenet.com,btintetnet.com,btintegnet.com,btintefnet.com,btintermet.com,btinterhet.com,btinterbet.com,btinterner.com,btinterneg.com,btinterney.com");
		correctDomains.put("googlemail.com","Googelmail.com,Goglemail.com,Gioglemail.com,Gloglemail.com,Gpoglemail.com,Goiglemail.com,Golglemail.com,Gopglemail.com,Goorlemail.com,Goonlemail.com,Gootlemail.com,Goohlemail.com,Googpemail.com,Googmemail.com,Googkemail.com,Googlenail.com,Googlekail.com,Googlejail.com,Googlemsil.com,Googlemzil.com,Googlemqil.com,Googlemaol.com,Googlemaul.com,Googlemakl.com,Googlemaip.com,Googlemaim.com,Googlemaik.com");

		return correctDomains;
	}

	public static boolean isOverlayUrlValidDomain(String url) {
		boolean isValid = false;

		// Gives false for a null or empty url, for syntax URI rejects, or for a URL with no host.
		// Otherwise the host must equal or sit under one of sixteen fixed bases, compared exactly
		// as written, including case.
		if (!TextUtils.isEmpty(url)) {

			String domain = null;
			try {
				URI uri = new URI(url);
				domain = uri.getHost();

			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(domain)) {

				isValid = isDomainOrSubdomain(domain, "exampleapp-com.example") ||
						isDomainOrSubdomain(domain, "exampleapp-couk.example") ||
						isDomainOrSubdomain(domain, "exampleapp-fr.example") ||
						isDomainOrSubdomain(domain, "exampleapp-de.example") ||
						isDomainOrSubdomain(domain, "exampleapp-it.example") ||
						isDomainOrSubdomain(domain, "exampleapp-es.example") ||
						isDomainOrSubdomain(domain, "exampleapp-ca.example") ||
						isDomainOrSubdomain(domain, "exampleapp-ie.example") ||
						isDomainOrSubdomain(domain, "exampleapp-in.example") ||
						isDomainOrSubdomain(domain, "exampleapp-pl.example") ||
						isDomainOrSubdomain(domain, "exampleapp-at.example") ||
						isDomainOrSubdomain(domain, "exampleapp-be.example") ||
						isDomainOrSubdomain(domain, "exampleapp-fi.example") ||
						isDomainOrSubdomain(domain, "exampleapp-nl.example") ||
						isDomainOrSubdomain(domain, "wallsquares.example") ||
						isDomainOrSubdomain(domain, "exampleshop-in.example");
			}
		}

		return isValid;
	}

	private static boolean isDomainOrSubdomain(String domain, String base) {
		// The leading dot keeps look-alike hosts out: "cdn.exampleapp-fr.example" matches base
		// "exampleapp-fr.example", but "myexampleapp-fr.example" does not.
		return domain.equals(base) || domain.endsWith("." + base);
	}

	//Extracting URL parameters
	public static HashMap<String, String> urlGetParameters(String url)
	{
		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		if(TextUtils.isEmpty(url))
		{
			return hashMap;
		}
		
		// split takes a regex, hence the escaped '?'. Parsing uses the text after the last '?', or
		// the whole string if there is none, so "a?x=1&y=%20&z" gives {x=1, y=" "} with z dropped.
		final String regex = "\\?";
		String temp[] = url.split(regex);
		String[] params = temp[temp.length-1].split("&");
		
		// enumerating all parameters
		for( String parameter : params )
		{
			String [] p = parameter.split("=");
			// Pairs need exactly one '=' with text after it, so "k=" and "k=a=b" are both dropped.
			if(p.length != 2)
			{
				continue;
			}
			String name  = p[0];
			String value = p[1];
			
			// filling the parameter hash
			try
			{
				// Only values are decoded and names stay raw. A decode error keeps the raw value,
				// and a repeated name keeps its last value.
				value = URLDecoder.decode(value, "UTF-8");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			hashMap.put(name,value);
			
		}
		
		return hashMap;
	}


    public static Spanned fromHtml(String source) {
        // Html.fromHtml with a flags argument exists only from API level 24.
        return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
    }

	// Replaces "{{key}}" placeholders with the values from the "replaceKey" object
	public static JSONObject replaceKeyOfCDNUrl(JSONObject videoInfo) {

    	String newString = null;
    	HashMap<String, String> replacemap = new HashMap<>();
    	JSONObject replaceKeyJson = null;

    	try {
    		// Objects without replaceKey come back as the same instance, untouched.
    		if (!videoInfo.has("replaceKey")) {
    			return videoInfo;
			}

    		// A replaceKey that is not an object throws ClassCastException here; it is caught
    		// below and the input is left unchanged.
    		replaceKeyJson = (JSONObject) videoInfo.get("replaceKey");

			Iterator iter = replaceKeyJson.keys();
			String key = null, value = null;
			while(iter.hasNext()){
				key = (String)iter.next();
				value = replaceKeyJson.getString(key);

				// Entries with an empty key or value are ignored. If none remain, replaceKey is
				// only removed and put back.
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					replacemap.put(key, value);
				}
			}

			// Removing replaceKey before serializing keeps its own keys and values from being
			// substituted.
			videoInfo.remove("replaceKey");

    		if (replacemap.size() > 0) {

    			// Working on the serialized text reaches placeholders in nested objects, arrays
    			// and member names alike. With replaceKey {"host": "cdn.example"}, a value
    			// "{{host}}/v.mp4" becomes "cdn.example/v.mp4".
    			newString = videoInfo.toString();
				Set<String> keys = replacemap.keySet();
				Iterator<String> it = keys.iterator();
				String mapKey;
				String whatToReplace;

    			while(it.hasNext()) {
					mapKey = it.next();
					whatToReplace = mapKey;
					try {

						// A key may be written as "name" or "{{name}}". The braces are stripped so
						// the pattern is always rebuilt as {{name}}, and keys absent from the text
						// are passed over.
						if (newString.contains(whatToReplace)) {
							if (whatToReplace.contains("{{")) {
								whatToReplace = whatToReplace.replaceFirst("\\{\\{", "");
							}

							if (whatToReplace.endsWith("}}")) {
								whatToReplace = whatToReplace.substring(0, whatToReplace.length() - 2);
							}

							// The value goes into the JSON text raw, so one that breaks JSON
							// syntax makes the reparse below throw. The catch then returns the
							// input object without its replaceKey.
							newString = newString.replaceAll("\\{\\{" + whatToReplace + "\\}\\}",  replacemap.get(mapKey));
						}

					} catch (Exception ex){
						ex.printStackTrace();
					}
				}

				// From here videoInfo is a new object. The caller's original still has replaceKey
				// removed, so callers should use the returned object.
				videoInfo = new JSONObject(newString);
					
			}

			// replaceKey is put back so the returned object still carries the mapping.
			videoInfo.put("replaceKey", replaceKeyJson);

		} catch (Exception e) {
    		e.printStackTrace();
		}

    	return videoInfo;
	}
}
