/*
 * Country- and language-dependent values for the calendar app. The country and language checks
 * delegate to Localize, and everything else maps the current country to display and server values:
 * country strings and codes, locale identifiers, currency symbols and codes, separators, formatted
 * prices, companion package names and default per-country links. Most mappers are if/else chains
 * checked in a fixed order, so the first matching country wins and a default, usually US, applies
 * when none matches. Prices use the JDK currency formatter, except for France, French-language
 * Belgium, and Italy when the device default locale is Italy, which use a hand-built
 * DecimalFormat. isOverlayUrlValidDomain accepts a URL only if its host belongs to a fixed list of
 * domains.
 */
package com.zalrolix.calendar;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager;
import com.zalrolix.calendar.tools.CALUtils;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class CALFPLocalize {
	
	/**
	 * English-Ireland locale. Not used in this class: getRegionPrice builds its own Ireland
	 * locale.
	 */
	public static Locale LOCALE_IRELAND = new Locale("en", "IE");
	
	/**
	 * Country checks for the app's selected country, all delegated to Localize.
	 */
	public static boolean isFR(){
		return Localize.isFR();
	}
	
	public static boolean isUS(){
		return Localize.isUS();
	}
	
	public static boolean isUK(){
		return Localize.isUK();
	}
	
	public static boolean isDE(){
		return Localize.isDE();
	}
	
	public static boolean isIT(){
		return Localize.isIT();
	}
	
	public static boolean isCA(){
		return Localize.isCA();
	}
	
	public static boolean isES(){
		return Localize.isES();
	}
	
	public static boolean isIE(){
		return Localize.isIE();
	}
	
	public static boolean isBE(){
		return Localize.isBE();
	}

	public static boolean isFI(){
		return Localize.isFI();
	}
	
	public static boolean isNL(){
		return Localize.isNL();
	}

	public static boolean isPL() {
		return Localize.isPL();
	}

	public static boolean isAT() {
		return Localize.isAT();
	}
	/**
	 * Language checks, separate from country. Belgium uses isLaunguageFR to choose between French
	 * and Dutch formats.
	 */
	public static boolean isLaunguageFR(){
		return Localize.isLaunguageFR();
	}
	
	public static boolean isLaunguageEN(){
		return Localize.isLaunguageEN();
	}
	
	public static boolean isLaunguageDE(){
		return Localize.isLaunguageDE();
	}
	
	public static boolean isLaunguageIT(){
		return Localize.isLaunguageIT();
	}
	
	public static boolean isLaunguageES(){
		return Localize.isLaunguageES();
	}
	
	public static boolean isLaunguageNL(){
		return Localize.isLaunguageNL();
	}
	
	public static boolean isLaunguagePL(){
		return Localize.isLaunguagePL();
	}
	
	public static Locale getCurrentLocale(){
		return AppInfo.getCountry().getCurrentLanguage();
	}
	
	/**
	 * Resolves the string against the application context, so it works without an Activity.
	 */
	public static String getString(int id){
		return AppInfo.getApplication().getString(id);
	}
	
	/**
	 * 传入URL 判断是否为activity 有效地址
	 * @param url
	 * @return
	 */
	public static boolean isOverlayUrlValidDomain(String url) {
		// Empty or null input is rejected before any parsing.
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		// If getDomainName throws, s stays null and the check below returns false.
		String s = null;
		try {
			s = CALUtils.getDomainName(url);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// The host must equal one of these hosts or be a subdomain of it.
		return !TextUtils.isEmpty(s) && (isHostOf(s, "photoapp-com.example")
				|| isHostOf(s, "photoapp-uk.example") || isHostOf(s,
					"photoapp-fr.example") || isHostOf(s, "photoapp-de.example")
				|| isHostOf(s, "photoapp-it.example") || isHostOf(s, "photoapp-es.example")
				|| isHostOf(s, "photoapp-ca.example") || isHostOf(s, "photoapp-ie.example")
				|| isHostOf(s, "photoapp-in.example") || isHostOf(s, "photos-in.example")
				|| isHostOf(s, "photoapp-pl.example")|| isHostOf(s, "photoapp-at.example")
				);
	}

	/**
	 * Requiring a dot before the suffix keeps the match on a label boundary. For example,
	 * "a.photoapp-uk.example" matches, but "xphotoapp-uk.example" does not.
	 */
	private static boolean isHostOf(String host, String domain) {
		return host.equals(domain) || host.endsWith("." + domain);
	}
	
	/**
	 * With no saved country, the system country is looked up case-insensitively in the country
	 * list. A match is returned in the system's own spelling, except "gb", which becomes "UK".
	 * With no match, the first list entry is returned. With a saved country, it maps to an
	 * upper-case code, and "US" is returned both for the US and when nothing else matches.
	 */
	public static String getCountry() {
		if(TextUtils.isEmpty(AppInfo.getLocaleManager().LoadCurrentCountry())){
			// Calls get(0), so the country list must not be empty.
			String defaultCountry = AppInfo.getLocaleManager().getCountryList().get(0).getCountryName();
			String getSystemCountryName = AppInfo.getLocaleManager().getSystemCountry();//需要判断countrylist是否包含此国家的语言
			if(!TextUtils.isEmpty(getSystemCountryName)){
				for (LocaleManager.Country c : AppInfo.getLocaleManager().getCountryList()) {
					if(c.getCountryName().equalsIgnoreCase(getSystemCountryName)){
						return !getSystemCountryName.equalsIgnoreCase("gb") ? getSystemCountryName : "UK";
					}
				}
			}
			return defaultCountry;
		}else {
			String country = "US";
			if(CALFPLocalize.isFR()){
				country = "FR";
			}else if(CALFPLocalize.isUK()){
				country =  "UK";
			}else if(CALFPLocalize.isDE()){
				country = "DE";
			}else if(CALFPLocalize.isIT()){
				country = "IT";
			}else if(CALFPLocalize.isCA()){
				country = "CA";
			}else if(CALFPLocalize.isES()){
				country = "ES";
			}else if(CALFPLocalize.isIE()){
				country = "IE";
			}else if(CALFPLocalize.isBE()){
				country = "BE";
			}else if(CALFPLocalize.isNL()){
				country = "NL";
			}else if(CALFPLocalize.isPL()){
				country = "PL";
			}else if(CALFPLocalize.isAT()){
				country = "AT";
			}
			return country;
		}
	}
	
	/**
	 * 获取货币符号
	 */
	public static String getCurrencySymbol(){
		// The eight euro countries share "€". Canada uses "$" like the US. "TBD" is returned only
		// when no country matches.
		String s = "TBD";
		if (CALFPLocalize.isFR() ||
			CALFPLocalize.isDE() ||
			CALFPLocalize.isIT() ||  
			CALFPLocalize.isES() || 
			CALFPLocalize.isIE() ||
			CALFPLocalize.isNL() || 
			CALFPLocalize.isBE() ||
			CALFPLocalize.isAT()) {
			s = "€";
		} else if (CALFPLocalize.isUS()) {
			s = "$";
		} else if (CALFPLocalize.isUK()) {
			s = "£";
		} else if (CALFPLocalize.isCA()) {
			s = "$";
		} else if (CALFPLocalize.isPL()){
			s = "zł";
		}
		return s;
	}

	
	/**
	 * Ireland uses the euro but a decimal point, like the UK. Poland uses a comma like the euro
	 * group.
	 */
	public static String getDecimalSymbol() {
		String s = ".";
		if (CALFPLocalize.isFR() ||
			CALFPLocalize.isDE() ||
			CALFPLocalize.isIT() ||  
			CALFPLocalize.isES() || 
			CALFPLocalize.isNL() || 
			CALFPLocalize.isBE() ||
			CALFPLocalize.isPL() ||
			CALFPLocalize.isAT()) {
			s = ",";
		} else if (CALFPLocalize.isUS()) {
			s = ".";
		} else if (CALFPLocalize.isUK()) {
			s = ".";
		} else if (CALFPLocalize.isCA() || CALFPLocalize.isIE()) {
			s = ".";
		}
		return s;
	}


	/**
	 * The US value is both the default and the fallback. Germany and Austria share one package,
	 * and Netherlands, Belgium and Poland share another.
	 */
	public static String getFPPackageName(){
		String pkName = "com.example.photoapp";//默认是美国
		if(!isUS()){
			if (isUK()) {
				pkName = "com.example.photoapp.uk";
			} else if (isDE()||isAT()) {
				pkName = "com.example.photoapp.de";
			} else if (isFR()) {
				pkName = "com.example.photoapp.fr";
			} else if(isIT()){
				pkName = "com.example.photoapp.it";
			} else if(isCA()){
				pkName = "com.example.photoapp.ca";
			} else if(isES()){
				pkName = "com.example.photoapp.es";
			} else if(isIE()){
				pkName = "com.example.photoapp.ie";
			} else if(isNL() || isBE() || isPL()){
				pkName = "com.example.photoapp.nl";
			}
		}
		return pkName;
	}


	public static String getGroupSymbol() {
		String s = ",";
		// 1234 groups as "1 234" in FR, "1,234" in US/UK/CA/IE and "1.234" in the other euro
		// countries and PL.
		if (isFR()){
			s = " ";
		}else if (isUS()) {
			s = ",";
		} else if (isUK()) {
			s = ",";
		} else if (isCA() || isIE()) {
			s = ",";
		}  else if (isDE() ||
				isIT() ||  
				isES() ||
				isNL() ||
				isBE() || 
				isPL() ||
				isAT()) {
			s = ".";
		}
		return s;
	}


	/**
	 * USD is both the US value and the fallback when no country matches.
	 */
	public static String getCurrencyCode() {
		String s = "USD";
		if (CALFPLocalize.isFR() ||
			CALFPLocalize.isDE() ||
			CALFPLocalize.isIT() ||  
			CALFPLocalize.isES() ||
			CALFPLocalize.isIE() ||
			CALFPLocalize.isNL() || 
			CALFPLocalize.isBE() ||
			CALFPLocalize.isAT()) {
			s = "EUR";
		} else if (CALFPLocalize.isUS()) {
			s = "USD";
		} else if (CALFPLocalize.isUK()) {
			s = "GBP";
		} else if (CALFPLocalize.isCA()) {
			s = "CAD";
		} else if (CALFPLocalize.isPL()) {
			s = "PLN";
		}
		
		return s;
	}



	/**
	 * Belgium gives fr_BE when the app language is French and nl_BE otherwise, checked last in the
	 * chain.
	 */
	public static String LocalIdentifier() {
		String localIdent = "en_US";
		if (CALFPLocalize.isFR()) {
			localIdent = "fr_FR";
		} else if (CALFPLocalize.isUK()) {
			localIdent = "en_GB";
		} else if (CALFPLocalize.isDE()) {
			localIdent = "de_DE";
		} else if (CALFPLocalize.isIT()) {
			localIdent = "it_IT";
		} else if (CALFPLocalize.isCA()) {
			localIdent = "en_CA";
		} else if (CALFPLocalize.isES()) {
			localIdent = "es_ES";
		} else if (CALFPLocalize.isIE()) {
			localIdent = "en_IE";
		} else if (CALFPLocalize.isNL()) {
			localIdent = "nl_NL";
		} else if (CALFPLocalize.isPL()) {
			localIdent = "pl_PL";
		} else if (CALFPLocalize.isAT()){
			localIdent = "de_AT";
		} else if (CALFPLocalize.isBE()){
			localIdent = isLaunguageFR() ? "fr_BE" : "nl_BE";
		}
		return localIdent;
	}
	// countryCodes ，us,gb,de,fr
	public static String getCountryCode(){
		// The UK maps to the ISO code "gb", unlike getCountry, which returns "UK".
		String countryCode="us";
		if (CALFPLocalize.isFR()) {
			countryCode = "fr";
		} else if (CALFPLocalize.isUK()) {
			countryCode = "gb";
		} else if (CALFPLocalize.isDE()) {
			countryCode = "de";
		} else if (CALFPLocalize.isIT()) {
			countryCode = "it";
		} else if (CALFPLocalize.isCA()) {
			countryCode = "ca";
		} else if (CALFPLocalize.isES()) {
			countryCode = "es";
		} else if (CALFPLocalize.isIE()) {
			countryCode = "ie";
		} else if (CALFPLocalize.isNL()) {
			countryCode = "nl";
		} else if (CALFPLocalize.isBE()) {
			countryCode = "be";
		} else if (CALFPLocalize.isPL()){
			countryCode = "pl";
		} else if (CALFPLocalize.isAT()){
			countryCode = "at";
		}
		return countryCode;
	}


	/**
	 * 获取到服务器定义的语言字符串
	 * @return
	 */
	public static String getLocaleString() {
		return Localize.getLocaleString();
	}
	
	/**
	 * 此方法可以去除小数点后面的0, 比如18.00 返回18
	 * @param curPrice
	 * @return
	 */
	public static String getRegionPrice_EvendollarToInt(float curPrice){
		// The French path is called with cent omission already on. For the US, 18.0 gives
		// "$18.00", which ends with ".00" and becomes "$18".
		String price = getRegionPrice(curPrice, CALFPLocalize.isFR());
		if(price.endsWith(".00")){
			price = price.replace(".00", "");
		}
		return price;
	}

	public static String getRegionPrice(float price) {
		return getRegionPrice(price, false);
	}

    @SuppressWarnings("deprecation")
	public static String getRegionPrice(float price, boolean allowOmitEmptyCents) {
    	Locale locale = Locale.US;

    	if(isFR()){
    		return getRegionPrice_FR(price, allowOmitEmptyCents);
    	}else if(isUK()){
    		locale = Locale.UK;
    	}else if(isDE()){
    		locale = Locale.GERMANY;
    	}else if(isIT()){
			locale = Locale.ITALY;
			//系统语言为意大利时手动格式化价格
			if(Locale.getDefault().equals(Locale.ITALY)){
				String currency =  NumberFormat.getCurrencyInstance(locale).getCurrency().getSymbol();
				DecimalFormat format = new DecimalFormat("#,##0.00");
				DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(locale);
				otherSymbols.setDecimalSeparator(',');
				otherSymbols.setGroupingSeparator('.');
				format.setDecimalFormatSymbols(otherSymbols);
				String ret = format.format(price);
				if(allowOmitEmptyCents && ret.endsWith(",00"))
					ret = ret.replace(",00", "");
				return ret + " "+currency;
			}
    	}else if(isCA()){
    		locale = Locale.CANADA;
    	}else if(isES()){
    		locale = new Locale("es", "ES");
    	}else if(isIE()){
			locale = new Locale("en", "IE");
		}else if(isNL()){
			locale = new Locale("nl", "NL");
		} else if (isPL()){
			locale = new Locale("pl", "PL");
		} else if (isBE()){
			if(CALFPLocalize.isLaunguageFR()){
				return getRegionPrice_FR(price, allowOmitEmptyCents);
			}
			// Dutch-language Belgium is formatted with the Netherlands locale.
			locale = new Locale("nl", "NL");
		}else if (isAT()){
			locale = new Locale("de", "AT");
		}
    	
		NumberFormat nf = NumberFormat.getCurrencyInstance(locale);

		// Cents are dropped only if the price, rounded to two places with the formatter's rounding
		// mode, is whole. For example, 17.999 rounds to 18.00, so the fraction digits are set to 0
		// and the output is "$18", while 18.5 stays "$18.50".
		if (allowOmitEmptyCents) {
			BigDecimal bd = BigDecimal.valueOf(price).setScale(2, nf.getRoundingMode());
			BigDecimal fraction = bd.subtract(BigDecimal.valueOf(bd.intValue()));
			if (fraction.compareTo(BigDecimal.ZERO) == 0) {
				nf.setMaximumFractionDigits(0);
			}
		}
		
		return nf.format(price);
	}
    
    @SuppressWarnings("deprecation")
	private static String getRegionPrice_FR(float price, boolean allowOmitEmptyCents){
    	Locale localeFR = Locale.FRANCE;//去掉法国小数点后的0
		String currency_fr =  NumberFormat.getCurrencyInstance(localeFR).getCurrency().getSymbol();
		DecimalFormat format = new DecimalFormat("#,##0.00");
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(localeFR);
		otherSymbols.setDecimalSeparator(',');
		otherSymbols.setGroupingSeparator(' ');
		format.setDecimalFormatSymbols(otherSymbols);
		String ret = format.format(price);
		
		if (allowOmitEmptyCents) {
			if(ret.endsWith(",00"))
				ret = ret.replace(",00", "");
		}
		return ret + currency_fr;
    }

	/**
	 * Only the US has a default link. Every other country gets an empty string, as in the two
	 * methods below.
	 */
	public static String getDefaultFGLinkClassifiedByLocale() {
		String link = "";
		if (isUS()) {
			link = "https://gifts-links.example/pbspringboard";
		} else {
			link = "";
		}
		return link;
	}

	public static String getDefaultFGPCALinkClassifiedByLocale(){
		String link = "";
		if(isUS()){
			link = "https://gifts-links.example/pbpca";
		}else{
			link = "";
		}
		return link;
	}
	public static String getDefaultFGDiscoveryLinkClassifiedByLocale(){
		String link = "";
		if (isUS()) {
			link = "https://gifts-links.example/pbdiscovery";
		} else {
			link = "";
		}
		return link;
	}

	/**
	 * Only the UK has a default link.
	 */
	public static String getDefaultFCLinkClassifiedByLocale() {
		String link = "";
		if (isUK()) {
			link = "https://cards-links.example/springboard_for_PB";
		} else {
			link = "";
		}
		return link;
	}

	/**
	 * The Netherlands, Belgium, Canada and any country not listed get an empty string.
	 */
	public static String getDefaultPTLinkClassifiedByLocale(){
		String link = "";
		if (isUS()) {
			link = "https://tiles-links.example/pbussb";
		}else if(isUK()){
			link = "https://tiles-links.example/pbuksb";
		}else if(isIE()){
			link = "https://tiles-links.example/pbiesb";
		}else if(isFR()){
			link = "https://tiles-links.example/pbfrsb";
		}else if(isIT()){
			link = "https://tiles-links.example/pbitsb";
		}else if(isPL()){
			link = "https://tiles-links.example/pbplsb";
		}else if(isDE()){
			link = "https://tiles-links.example/pbdesb";
		}else if(isAT()){
			link = "https://tiles-links.example/pbatsb";
		}else if(isES()){
			link = "https://tiles-links.example/pbessb";
		}

		return link;
	}
	/**
	 * Canada and any country not listed get an empty string.
	 */
	public static String getDefaultFPLinkClassifiedByLocale() {
		String link = "";
		if (isUS()) {
			link = "https://tiles-links.example/fpussb";
		}else if(isUK()){
			link = "https://tiles-links.example/fpuksb";
		}else if(isIE()){
			link = "https://tiles-links.example/fpiesb";
		}else if(isFR()){
			link = "https://tiles-links.example/fpfrsb";
		}else if(isIT()){
			link = "https://tiles-links.example/fpitsb";
		}else if(isNL()){
			link = "https://tiles-links.example/fpnlsb";
		}else if(isBE()){
			link = "https://tiles-links.example/fpbesb";
		}else if(isDE()){
			link = "https://tiles-links.example/fpdesb";
		}else if(isES()){
			link = "https://tiles-links.example/fpessb";
		}else if(isPL()){
			link = "https://tiles-links.example/fpplsb";
		}else if(isAT()){
			link = "https://tiles-links.example/fpatsb";
		}
		return link;
	}

	public static String getDefaultINKLinkClassifiedByLocale() {
		String link = "";
		if (isUS()) {
			link = "https://ink-links.example/springboard_for_PB";
		} else {
			link = "";
		}
		return link;
	}
		/**
		 * The same package name is returned for every country.
		 */
		public static String getFCPackageName(){
		String pkName = "com.example.cards.ww";
		return pkName;
	}
		public static String getGiftPackageName(){
			return "com.example.gifts.ww";
		}

	public static String getInkPackageName(){
		return "com.example.ink";
	}

}
