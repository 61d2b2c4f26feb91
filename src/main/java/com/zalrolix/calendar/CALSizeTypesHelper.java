/*
 * Builds and serves a catalogue of print size descriptions for the current locale group: US, a set
 * of continental European locales, or UK and Ireland. Each entry holds a size key, a price key, a
 * PPI value, numeric dimensions and several locale-formatted titles. One shared instance fills a
 * cached list the first time sharedController or getSizeTypeDescriptions runs, and the lookup
 * methods scan that list in insertion order, returning the first match or null. A second list is
 * rebuilt for photo, poster or easel groups on each request, and the "visible" filters keep only
 * the easel entries whose squareness matches the caller's flag. Static helpers classify keys,
 * convert to and from "print_"-prefixed response keys, and store one size key through
 * CALPersistData to decide whether an undo alert is due.
 */
package com.zalrolix.calendar;

import android.text.TextUtils;

import com.zalrolix.calendar.tools.CALPersistData;

import java.util.ArrayList;
import java.util.List;

public class CALSizeTypesHelper
{
	// sharedController singleton
	private static final CALSizeTypesHelper singleController = new CALSizeTypesHelper();

	/**
	 * Private so the eagerly created static instance is the only one, and every caller shares its
	 * two lists.
	 */
	private CALSizeTypesHelper()
	{
	}

	public static CALSizeTypesHelper sharedController()
	{
		// Fills the catalogue on first use so that lookups that scan the list directly, such as
		// findSizeTypeDescription and getSupportedSizeTypes, see entries. The list keeps the
		// locale group in force when it was first built. For a locale outside the three groups
		// nothing is added, so the list stays empty and every later call attempts the build again.
		CALSizeTypesHelper calSizeTypeHelper = CALSizeTypesHelper.singleController;
		// ensure the calSizeTypeHelper contains all the size type descriptions
		if (calSizeTypeHelper.listSizeTypeDescriptions.isEmpty()) 
			calSizeTypeHelper.getSizeTypeDescriptions();
		return calSizeTypeHelper;
	}

	/*******************************************************************************
	 * SizeType Types
	 *******************************************************************************/
	public static final int TYPE_PHOTO = 0; // photo sizes
	/**
	 * Group codes passed to getSizeTypeDescriptions_ByGroupType and returned by getGroupType;
	 * TYPE_PHOTO is 0, the same value getGroupType returns when it finds no match.
	 */
	public static final int TYPE_POSTER = 1; // poster sizes
	
	public static final int TYPE_EASEL = 2; // easel sizes
	
	public static final float sEaselBleedingUK = 0.236F;
	public static final float sEaselBleedingUS = 0.25F;
	public static final String sOrnamentSize = "1.438x1.438";
	public static final float sPillowBleeding = 1.5F;
	public static final String sPillowSize = "17.5x17.5";
	public static final String sPlateSize = "10.6x10.6";
	public static final String sPosterSize = "20x30";
	public static final String sToteSizeUK = "17.72x19.69";
	public static final String sToteSizeUS = "19x19";
	public static final String sTshirt = "12x16";
	public static final String sWallFrameSize = "8x10";
	
	/***************************************************************************************************************
	 * SizeTypeDescription
	 **************************************************************************************************************/	
	public static class SizeTypeDescription
	{
		/**
		 * Key matched without regard to case by findSizeTypeDescription and converted by the
		 * response-key helpers; for European locales it keeps the inch-style key (for example
		 * "4x6") even though the titles show other numbers.
		 */
		public String	SizeTypeMainKey;
		
		/**
		 * Set from the last argument of createSizeDescription: 120 for most sizes in the built
		 * lists, and lower (105, 100, 90, 80) for the larger ones.
		 */
		public int 		SizeTypePPI;
		
		/**
		 * Not unique across entries: in the built lists 5x5 and easel 5x5 both use 25, and 5x7 and
		 * easel 5x7 both use 35, so price-key lookups depend on list order.
		 */
		public int		SizeTypePriceKey;
		
		/**
		 * The title fields below are formatted per locale group by createSizeDescription; easel
		 * and wallet entries get a localized suffix on the short, standard, same-width and mini
		 * titles.
		 */
		public String	SizeTypeShortTitle;
		public String	SizeTypeStandardTitle;
		public String	SizeTypeMiniTitle;
		public String	SizeTypeMiniShortTitle;
		public String	SizeTypeSameWidthTitle;
		public String	SizeTypeShortTitle_CartTableFormat;
		/**
		 * Same text as the short title before any easel or wallet suffix is added, so it carries
		 * only the two dimensions.
		 */
		public String	SizeTypeSizeDescription;
		
		// below used for position size compute
		public float	SizeTypeWidth;
		/**
		 * For US and UK these are the desc values passed in; for European locales they are divided
		 * by 2.5. The visibility filters compare them, scaled by 100 and truncated, to decide
		 * whether an easel size is square.
		 */
		public float 	SizeTypeHeight;
	
		/**
		 * Only an entry whose key is "4x6" gets these set; the JSON key and default count stay
		 * unset for every other entry.
		 */
		public boolean SizeTypeHasFree;
		public String FreeSizeTypeKeyInJSON;
		public int FreeSizeTypeDefFreeNum;
		
		/**
		 * Both flags are set to true for every entry createSizeDescription builds.
		 */
		public boolean SizeTypeGlossy;
		public boolean SizeTypeMatte;
	}

	// PRINT 4x6 size:
	public static final String vSize4x6 = "4x6";
	// PRINT 5x5 size:
	private static final String vSize5x5 = "5x5";
	// PRINT 5x7 size:
	public static final String vSize5x7 = "5x7";

	// PRINT 8x10 US size:
	private static final String vSize8x10 = "8x10";

	// PRINT 11x14 US size:
	private static final String vSize11x14 = "11x14";
	// PRINT 12x18 US size:
	private static final String vSize12x18 = "12x18";
	// PRINT 16x20 US size:
	private static final String vSize16x20 = "16x20";
	// PRINT 20x30 US size:
	private static final String vSize20x30 = "20x30";

	// PRINT 2x3 Wallet size:
	public static final String vSize2x3 = "2x3";
	
	// PRINT 10x15 UK size:
	private static final String vSize10x15_UK = "10x15";
	// PRINT 12x18 UK size:
	private static final String vSize12x18_UK = "12x18";
	// PRINT 8x10 UK size:
	private static final String vSize8x10_UK = "8x10";
	
	// PRINT 6x8 UK size:
	private static final String vSize6x8_UK = "6x8";		
	// PRINT 8x12 UK size:
	private static final String vSize8x12_UK = "8x12";	
	// PRINT 24x36 UK size:
	private static final String vSize24x36_UK = "24x36";	
	// PRINT 30x40 UK size:
	private static final String vSize30x40_UK = "30x40";
	
	// Sizes used by the metric locales
	private static final String vSize5x7_IN = "5x7";
	/**
	 * These metric-locale keys hold the same strings as the US keys, so equality checks against
	 * vSize4x6 and similar constants also match European entries.
	 */
	private static final String vSize4x6_IN = "4x6";
	private static final String vSize5x5_IN = "5x5";
	private static final String vSize8x10_IN = "8x10";
	private static final String vSize16x20_IN = "16x20";
	private static final String vSize12x18_IN = "12x18";
	private static final String vSize20x30_IN = "20x30";

	
	// Free 4x6:
	private static final String vSize4x6Free = "Free4x6";
	
	// Easel size
	
	private static final String vSize5x5Easel = "easel_5x5";
	/**
	 * US and UK easel constants hold the same three strings, so either set matches keys built for
	 * any locale group.
	 */
	private static final String vSize5x7Easel = "easel_5x7";
	private static final String vSize6x6Easel = "easel_6x6";
	
	private static final String vSize5x5Easel_UK = "easel_5x5";
	private static final String vSize5x7Easel_UK = "easel_5x7";
	private static final String vSize6x6Easel_UK = "easel_6x6";

	/**
	 * Cached full catalogue, filled once by getSizeTypeDescriptions and read by every lookup; its
	 * order decides which entry wins when several match.
	 */
	private final List<SizeTypeDescription> listSizeTypeDescriptions = new ArrayList<SizeTypeDescription>();
	/**
	 * Scratch list reused by getSizeTypeDescriptions_ByGroupType; it is cleared and refilled on
	 * each call, so the same list object is handed out every time.
	 */
	private final List<SizeTypeDescription> listSizeTypeDescriptions_ByGroupType = new ArrayList<SizeTypeDescription>();
	
	public int getDefaultFreeNum()
	{
		// Requires an entry with SizeTypeHasFree; without one the lookup returns null and reading
		// the field throws NullPointerException. In the built lists the 4x6 entry qualifies,
		// giving 85 for US and 45 for the other groups.
		SizeTypeDescription sizeTypeDescription = getFreeSizeTypeDescription();
		return sizeTypeDescription.FreeSizeTypeDefFreeNum;
	}
	
	public String getFreeSizeType()
	{
		// Same precondition as getDefaultFreeNum; with the built lists this returns "4x6".
		SizeTypeDescription sizeTypeDescription = getFreeSizeTypeDescription();
		return sizeTypeDescription.SizeTypeMainKey;
	}
	
	public SizeTypeDescription getFreeSizeTypeDescription()
	{
		// Linear scan of the cached list; the variable is reset to null after each non-matching
		// entry so that the method returns null when nothing matches or the list is empty.
		SizeTypeDescription sizeTypeDescription = null;
		for (int i = 0; i < listSizeTypeDescriptions.size(); i++)
		{
			sizeTypeDescription = listSizeTypeDescriptions.get(i);
			if (sizeTypeDescription.SizeTypeHasFree)
			{
				break;
			}
			sizeTypeDescription = null;
		}
		return sizeTypeDescription;
	}
	
	public String getSquareSizeType()
	{
		// Returns the key of the first entry whose width equals its height. For US the 4x6 entry
		// (4 by 6) is skipped and 5x5 is returned; for European locales 10/2.5 and 15/2.5 give 4
		// by 6, then 13/2.5 gives 5.2 by 5.2, so "5x5" is returned there too.
		SizeTypeDescription sizeTypeDescription = null;
		for (int i = 0; i < listSizeTypeDescriptions.size(); i++)
		{
			sizeTypeDescription = listSizeTypeDescriptions.get(i);
			if ( sizeTypeDescription.SizeTypeWidth != sizeTypeDescription.SizeTypeHeight )
			{
				sizeTypeDescription = null;
				continue;
			}

			//Need to make sure it is a square sizetype
			if ( sizeTypeDescription.SizeTypeWidth == sizeTypeDescription.SizeTypeHeight )
				break;
		}
		// The variable is null here when the last entry examined was not square, so an empty list
		// or one without a square entry yields null.
		if ( sizeTypeDescription != null )
			return sizeTypeDescription.SizeTypeMainKey;
		else
			return null;		
	}	

	// Small print sizes available for the current locale
	 public List<String> getSmallSizeTypes()
	{
		// Builds a new list on every call from the locale: five keys for US, seven for the
		// European and UK/IE group (adding 6x8 and 8x12), and an empty list for any other locale.
		List<String> smallSizes = new ArrayList<String>();

		if (CALFPLocalize.isUS())
		{
			smallSizes.add(CALSizeTypesHelper.vSize2x3);
			smallSizes.add(CALSizeTypesHelper.vSize4x6);
			smallSizes.add(CALSizeTypesHelper.vSize5x5);
			smallSizes.add(CALSizeTypesHelper.vSize5x7);
			// vSize8x10 and vSize8x10_UK hold the same text, so the same key is used for all
			// locale groups.
			smallSizes.add(CALSizeTypesHelper.vSize8x10);
		}
		else if ( CALFPLocalize.isFR() || CALFPLocalize.isUK() || CALFPLocalize.isIE() || CALFPLocalize.isDE() ||CALFPLocalize.isIT()
				||CALFPLocalize.isES() || CALFPLocalize.isNL() || CALFPLocalize.isBE() || CALFPLocalize.isPL() || CALFPLocalize.isAT() )
		{
			smallSizes.add(CALSizeTypesHelper.vSize2x3);
			smallSizes.add(CALSizeTypesHelper.vSize4x6);
			smallSizes.add(CALSizeTypesHelper.vSize5x5);
			smallSizes.add(CALSizeTypesHelper.vSize5x7);
			smallSizes.add(CALSizeTypesHelper.vSize6x8_UK);
			smallSizes.add(CALSizeTypesHelper.vSize8x10);
			smallSizes.add(CALSizeTypesHelper.vSize8x12_UK);
		}
		
		return smallSizes;
	}

	
	/**
	 * Builds one description from text dimensions, so non-integer sizes such as "7.5" can appear
	 * in titles; the int overload below does the same with %d formatting. The width and height
	 * strings go into titles, while desc_width and desc_height feed the numeric fields and the
	 * padding checks. Only the three locale groups fill titles and dimensions; otherwise those
	 * fields stay null or zero.
	 */
	public static SizeTypeDescription createSizeDescription(String sizeTypeMainKey, int sizeTypePriceKey, String width, String height, 
																float desc_width, float desc_height, int sizeTypePPI)
	{
		SizeTypeDescription sizeTypeDescription = new SizeTypeDescription();
		sizeTypeDescription.SizeTypeMainKey = sizeTypeMainKey;
		
		// key used for pricing
		sizeTypeDescription.SizeTypePriceKey = sizeTypePriceKey;
		
		//Create the short, standard and mini title based on locale
		if ( CALFPLocalize.isUS() )
		{
			// Short title joins the dimensions with the character of code point 215 and no spaces;
			// the standard title puts one space on each side of it.
			sizeTypeDescription.SizeTypeShortTitle = String.format( "%s%c%s", width, 215, height );

			sizeTypeDescription.SizeTypeStandardTitle = String.format( "%s %c %s", width, 215, height );
			
			sizeTypeDescription.SizeTypeMiniTitle = sizeTypeDescription.SizeTypeStandardTitle;

			// Pads a dimension below 10 with one space so one-digit and two-digit sizes line up in
			// a column: width "4" and height "6" give " 4", the separator, then "6 ", while "11"
			// and "14" get no padding. The check reads the float desc values, not the length of
			// the text.
			sizeTypeDescription.SizeTypeSameWidthTitle = String.format("%s %c %s", (desc_width < 10 ? String.format(" %s", width): String.format("%s", width)), 215, ((desc_height < 10 ? String.format("%s ", height): String.format("%s", height))));
			
			sizeTypeDescription.SizeTypeSizeDescription = String.format("%s%c%s", width, 215, height );
			
			sizeTypeDescription.SizeTypeWidth = desc_width;
			sizeTypeDescription.SizeTypeHeight = desc_height;
			// vSize4x6 equals vSize4x6_IN, so the 4x6 entry of any locale group gets the free
			// offer; the default free count differs by group.
			if (sizeTypeMainKey.equals(vSize4x6))
			{
				sizeTypeDescription.SizeTypeHasFree = true;

				sizeTypeDescription.FreeSizeTypeKeyInJSON = vSize4x6Free;
				sizeTypeDescription.FreeSizeTypeDefFreeNum = 85;
			}
			else
			{
				sizeTypeDescription.SizeTypeHasFree = false;
			}
			
		}
		else if (CALFPLocalize.isFR() || CALFPLocalize.isDE() ||CALFPLocalize.isIT()
				||CALFPLocalize.isES() || CALFPLocalize.isNL() || CALFPLocalize.isBE() || CALFPLocalize.isPL() || CALFPLocalize.isAT())
		{
			sizeTypeDescription.SizeTypeShortTitle = String.format( "%s%c%s", width, 215, height ); 

			sizeTypeDescription.SizeTypeStandardTitle = String.format( "%s %c %s", width, 215, height ); 
			
			sizeTypeDescription.SizeTypeMiniTitle = sizeTypeDescription.SizeTypeStandardTitle;
			
			sizeTypeDescription.SizeTypeSameWidthTitle = String.format("%s %c %s", (desc_width < 10 ? String.format(" %s", width): String.format("%s", width)), 215, ((desc_height < 10 ? String.format("%s ", height): String.format("%s", height)))); 

			sizeTypeDescription.SizeTypeSizeDescription = String.format("%s%c%s", width, 215, height );
			
			// Divides by 2.5 so the metric title numbers land on the scale of the US entries: 10
			// and 15 become 4.0 and 6.0, 13 becomes 5.2, and the wallet width 4.9335 becomes
			// 1.9734, the same as the US wallet.
			sizeTypeDescription.SizeTypeWidth = desc_width / 2.5f;
			sizeTypeDescription.SizeTypeHeight = desc_height / 2.5f;
			if (sizeTypeMainKey.equals(vSize4x6))
			{
				sizeTypeDescription.SizeTypeHasFree = true;

				sizeTypeDescription.FreeSizeTypeKeyInJSON = vSize4x6Free;
				sizeTypeDescription.FreeSizeTypeDefFreeNum = 45;
			}
			else
			{
				sizeTypeDescription.SizeTypeHasFree = false;
			}
		}
		//for UK, the short title is height x width
		else if (CALFPLocalize.isUK() || CALFPLocalize.isIE())
		{
			// The standard, same-width and size-description texts are swapped the same way, and so
			// are the padding checks, while SizeTypeWidth and SizeTypeHeight keep
			// width-then-height order. The UK 4x6 entry therefore reads "6", the separator, "4".
			sizeTypeDescription.SizeTypeShortTitle = String.format( "%s%c%s", height, 215, width );

			sizeTypeDescription.SizeTypeStandardTitle = String.format( "%s %c %s", height, 215, width );
			
			sizeTypeDescription.SizeTypeMiniTitle = sizeTypeDescription.SizeTypeStandardTitle;

			sizeTypeDescription.SizeTypeSameWidthTitle = String.format("%s %c %s", (desc_height < 10 ? String.format(" %s", height): String.format("%s", height)), 215, ((desc_width < 10 ? String.format("%s ", width): String.format("%s", width))));
			
			sizeTypeDescription.SizeTypeSizeDescription = String.format("%s%c%s", height, 215, width );
			
			sizeTypeDescription.SizeTypeWidth = desc_width;
			sizeTypeDescription.SizeTypeHeight = desc_height;
			if (sizeTypeMainKey.equals(vSize4x6))
			{
				sizeTypeDescription.SizeTypeHasFree = true;

				sizeTypeDescription.FreeSizeTypeKeyInJSON = vSize4x6Free;
				sizeTypeDescription.FreeSizeTypeDefFreeNum = 45;
			}
			else
			{
				sizeTypeDescription.SizeTypeHasFree = false;
			}
		}
		// Runs for every locale, including those that match no branch above.
		sizeTypeDescription.SizeTypePPI = sizeTypePPI;
			
		//only glossy and matte now
		sizeTypeDescription.SizeTypeGlossy = true;
		sizeTypeDescription.SizeTypeMatte = true;
			
			
		// Easel sizes.
		if ( isEaselType( sizeTypeMainKey ) )
		{	
			// The mini title is built from the plain short title before the short title gets its
			// own suffix; reversing these lines would give the mini title the short-name suffix as
			// well.
			sizeTypeDescription.SizeTypeMiniTitle = String.format("%s %s", sizeTypeDescription.SizeTypeShortTitle, CALFPLocalize
					.getString(R.string.TXT_EASEL_SIZE_MINI_NAME));
			sizeTypeDescription.SizeTypeShortTitle = String.format("%s %s", sizeTypeDescription.SizeTypeShortTitle, CALFPLocalize
					.getString(R.string.TXT_EASEL_SIZE_SHORT_NAME));
			sizeTypeDescription.SizeTypeStandardTitle = String.format("%s %s", sizeTypeDescription.SizeTypeStandardTitle, CALFPLocalize
					.getString(R.string.TXT_EASEL_SIZE_STD_NAME));
			sizeTypeDescription.SizeTypeSameWidthTitle = String.format("%s %s", sizeTypeDescription.SizeTypeSameWidthTitle, CALFPLocalize
					.getString(R.string.TXT_EASEL_SIZE_STD_NAME));
			
			// replaceFirst takes a regular expression, and a single space matches itself. The
			// short title has no space of its own, so the first space is the one before the
			// suffix, and the cart text puts the size on one line and the suffix on the next.
			sizeTypeDescription.SizeTypeShortTitle_CartTableFormat = sizeTypeDescription.SizeTypeShortTitle.replaceFirst( " ", "\n" );

			sizeTypeDescription.SizeTypePriceKey = sizeTypePriceKey;
		}
		//This is a wallet size, it needs special handling
		else if ( isWalletType( sizeTypeMainKey ) )		
		{
			// The wallet suffix is the same resource text for all four titles, unlike the easel
			// case, which uses three different ones.
			sizeTypeDescription.SizeTypeMiniTitle = String.format("%s %s", sizeTypeDescription.SizeTypeShortTitle, CALFPLocalize.getString(R.string.TXT_SIZETYPE_WALLET));
			sizeTypeDescription.SizeTypeShortTitle = String.format("%s %s", sizeTypeDescription.SizeTypeShortTitle, CALFPLocalize.getString(R.string.TXT_SIZETYPE_WALLET));
			sizeTypeDescription.SizeTypeStandardTitle = String.format("%s %s", sizeTypeDescription.SizeTypeStandardTitle, CALFPLocalize.getString(R.string.TXT_SIZETYPE_WALLET));
			sizeTypeDescription.SizeTypeSameWidthTitle = String.format("%s %s", sizeTypeDescription.SizeTypeSameWidthTitle, CALFPLocalize.getString(R.string.TXT_SIZETYPE_WALLET));

			sizeTypeDescription.SizeTypeShortTitle_CartTableFormat = sizeTypeDescription.SizeTypeShortTitle.replaceFirst(" ", "\n");			
			
			sizeTypeDescription.SizeTypePriceKey = sizeTypePriceKey;
		}
		else
		{
			// Plain sizes have no suffix, so the cart text is the short title unchanged.
			sizeTypeDescription.SizeTypeShortTitle_CartTableFormat = sizeTypeDescription.SizeTypeShortTitle;
		}
		
		// Removes every space, including those inside a suffix: a US 4x6 mini title of "4", space,
		// separator, space, "6" becomes the three characters with no spaces.
		sizeTypeDescription.SizeTypeMiniShortTitle = sizeTypeDescription.SizeTypeMiniTitle.replace(" ", "");
		
		return sizeTypeDescription;
	} 

	/**
	 * Integer version of the builder chosen by Java overload resolution whenever width and height
	 * are int literals, which covers every call in this class except the European wallet entry.
	 * Title formats, padding, free-offer rules and suffix handling match the String overload.
	 */
	private SizeTypeDescription createSizeDescription(String sizeTypeMainKey, int sizeTypePriceKey, int width, int height, float desc_width, float desc_height, int sizeTypePPI)
	{
		SizeTypeDescription sizeTypeDescription = new SizeTypeDescription();
		sizeTypeDescription.SizeTypeMainKey = sizeTypeMainKey;
		
		// key used for pricing
		sizeTypeDescription.SizeTypePriceKey = sizeTypePriceKey;
		
		//Create the short, standard and mini title based on locale
		if ( CALFPLocalize.isUS() )
		{
			sizeTypeDescription.SizeTypeShortTitle = String.format( "%d%c%d", width, 215, height );

			sizeTypeDescription.SizeTypeStandardTitle = String.format( "%d %c %d", width, 215, height );
			
			sizeTypeDescription.SizeTypeMiniTitle = sizeTypeDescription.SizeTypeStandardTitle;

			// The inner formats use %d because width and height are ints here; their String
			// results then go to the outer %s slots.
			sizeTypeDescription.SizeTypeSameWidthTitle =  String.format("%s %c %s", (desc_width < 10 ? String.format(" %d", width): String.format("%d", width)), 215, ((desc_height < 10 ? String.format("%d ", height): String.format("%d", height))));
			
			sizeTypeDescription.SizeTypeSizeDescription = String.format("%d%c%d", width, 215, height );
			
			sizeTypeDescription.SizeTypeWidth = desc_width;
			sizeTypeDescription.SizeTypeHeight = desc_height;
			if (sizeTypeMainKey.equals(vSize4x6))
			{
				sizeTypeDescription.SizeTypeHasFree = true;

				sizeTypeDescription.FreeSizeTypeKeyInJSON = vSize4x6Free;
				sizeTypeDescription.FreeSizeTypeDefFreeNum = 85;
			}
			else
			{
				sizeTypeDescription.SizeTypeHasFree = false;
			}
			
		}
		else if (CALFPLocalize.isFR() || CALFPLocalize.isDE() ||CALFPLocalize.isIT()
				||CALFPLocalize.isES() || CALFPLocalize.isNL() || CALFPLocalize.isBE() || CALFPLocalize.isPL() || CALFPLocalize.isAT())
		{
			sizeTypeDescription.SizeTypeShortTitle = String.format( "%d%c%d", width, 215, height ); 

			sizeTypeDescription.SizeTypeStandardTitle = String.format( "%d %c %d", width, 215, height ); 
			
			sizeTypeDescription.SizeTypeMiniTitle = sizeTypeDescription.SizeTypeStandardTitle;

			sizeTypeDescription.SizeTypeSameWidthTitle =  String.format("%s %c %s", (desc_width < 10 ? String.format(" %d", width): String.format("%d", width)), 215, ((desc_height < 10 ? String.format("%d ", height): String.format("%d", height)))); 

			sizeTypeDescription.SizeTypeSizeDescription = String.format("%d%c%d", width, 215, height );
			
			// Same 2.5 division as the String overload: the European 8x10 entry, given 20 by 25,
			// stores 8.0 by 10.0.
			sizeTypeDescription.SizeTypeWidth = desc_width / 2.5f;
			sizeTypeDescription.SizeTypeHeight = desc_height / 2.5f;
			if (sizeTypeMainKey.equals(vSize4x6))
			{
				sizeTypeDescription.SizeTypeHasFree = true;

				sizeTypeDescription.FreeSizeTypeKeyInJSON = vSize4x6Free;
				sizeTypeDescription.FreeSizeTypeDefFreeNum = 45;
			}
			else
			{
				sizeTypeDescription.SizeTypeHasFree = false;
			}
		}
		//for UK, the short title is height x width
		else if (CALFPLocalize.isUK() || CALFPLocalize.isIE())
		{
			sizeTypeDescription.SizeTypeShortTitle = String.format( "%d%c%d", height, 215, width );

			sizeTypeDescription.SizeTypeStandardTitle = String.format( "%d %c %d", height, 215, width );
			
			sizeTypeDescription.SizeTypeMiniTitle = sizeTypeDescription.SizeTypeStandardTitle;

			sizeTypeDescription.SizeTypeSameWidthTitle = String.format("%s %c %s", (desc_height < 10 ? String.format(" %d", height): String.format("%d", height)), 215, ((desc_width < 10 ? String.format("%d ", width): String.format("%d", width))));
			
			sizeTypeDescription.SizeTypeSizeDescription = String.format("%d%c%d", height, 215, width );
			
			sizeTypeDescription.SizeTypeWidth = desc_width;
			sizeTypeDescription.SizeTypeHeight = desc_height;
			if (sizeTypeMainKey.equals(vSize4x6))
			{
				sizeTypeDescription.SizeTypeHasFree = true;

				sizeTypeDescription.FreeSizeTypeKeyInJSON = vSize4x6Free;
				sizeTypeDescription.FreeSizeTypeDefFreeNum = 45;
			}
			else
			{
				sizeTypeDescription.SizeTypeHasFree = false;
			}
		}
		sizeTypeDescription.SizeTypePPI = sizeTypePPI;
		
		//only glossy and matte now
		sizeTypeDescription.SizeTypeGlossy = true;
		sizeTypeDescription.SizeTypeMatte = true;
		
		
		// Easel sizes.
		if ( CALSizeTypesHelper.isEaselType( sizeTypeMainKey ) )
		{	
			sizeTypeDescription.SizeTypeMiniTitle = String.format("%s %s", sizeTypeDescription.SizeTypeShortTitle, CALFPLocalize
					.getString(R.string.TXT_EASEL_SIZE_MINI_NAME));
			sizeTypeDescription.SizeTypeShortTitle = String.format("%s %s", sizeTypeDescription.SizeTypeShortTitle, CALFPLocalize
					.getString(R.string.TXT_EASEL_SIZE_SHORT_NAME));
			sizeTypeDescription.SizeTypeStandardTitle = String.format("%s %s", sizeTypeDescription.SizeTypeStandardTitle, CALFPLocalize
					.getString(R.string.TXT_EASEL_SIZE_STD_NAME));
			sizeTypeDescription.SizeTypeSameWidthTitle = String.format("%s %s", sizeTypeDescription.SizeTypeSameWidthTitle, CALFPLocalize
					.getString(R.string.TXT_EASEL_SIZE_STD_NAME));

			
			sizeTypeDescription.SizeTypeShortTitle_CartTableFormat = sizeTypeDescription.SizeTypeShortTitle.replaceFirst( " ", "\n" );

			sizeTypeDescription.SizeTypePriceKey = sizeTypePriceKey;
		}
		//This is a wallet size, it needs special handling
		else if ( isWalletType( sizeTypeMainKey ) )		
		{
			sizeTypeDescription.SizeTypeMiniTitle = String.format("%s %s", sizeTypeDescription.SizeTypeShortTitle, CALFPLocalize.getString(R.string.TXT_SIZETYPE_WALLET));
			sizeTypeDescription.SizeTypeShortTitle = String.format("%s %s", sizeTypeDescription.SizeTypeShortTitle, CALFPLocalize.getString(R.string.TXT_SIZETYPE_WALLET));
			sizeTypeDescription.SizeTypeStandardTitle = String.format("%s %s", sizeTypeDescription.SizeTypeStandardTitle, CALFPLocalize.getString(R.string.TXT_SIZETYPE_WALLET));
			sizeTypeDescription.SizeTypeSameWidthTitle = String.format("%s %s", sizeTypeDescription.SizeTypeSameWidthTitle, CALFPLocalize.getString(R.string.TXT_SIZETYPE_WALLET));
			
			sizeTypeDescription.SizeTypeShortTitle_CartTableFormat = sizeTypeDescription.SizeTypeShortTitle.replaceFirst(" ", "\n");			
			
			sizeTypeDescription.SizeTypePriceKey = sizeTypePriceKey;
		}
		else
		{
			sizeTypeDescription.SizeTypeShortTitle_CartTableFormat = sizeTypeDescription.SizeTypeShortTitle;
		}
		
		sizeTypeDescription.SizeTypeMiniShortTitle = sizeTypeDescription.SizeTypeMiniTitle.replace(" ", "");
		
		return sizeTypeDescription;
	}

	// Builds the list once and caches it
	public List<SizeTypeDescription> getSizeTypeDescriptions()
	{
		// Builds only while the list is empty, so repeated calls return the same cached list
		// object. The add order matters for every first-match lookup: plain 5x5 is added before
		// easel 5x5, so findSizeTypeDescriptionByPriceKey(25) returns the plain one.
		if (listSizeTypeDescriptions.isEmpty())
		{
			// Build the SizeTypeDescriptions!
			if (CALFPLocalize.isUS())
			{
				
				// Basic Sizetypes:
				SizeTypeDescription standardSizeTypeDescription = createSizeDescription( vSize4x6, 24, 4, 6, 4.0f, 6.0f, 120 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				
				standardSizeTypeDescription = createSizeDescription( vSize5x5, 25, 5, 5, 5f, 5f, 120 ); 
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				
				standardSizeTypeDescription = createSizeDescription( vSize5x7, 35, 5, 7, 5f, 7f, 120 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );

				standardSizeTypeDescription = createSizeDescription( vSize8x10, 80, 8, 10, 8f, 10f, 120 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );

				standardSizeTypeDescription = createSizeDescription( vSize11x14, 154, 11, 14, 11f, 14f, 120 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				  
				standardSizeTypeDescription = createSizeDescription( vSize12x18, 216, 12, 18, 12f, 18f, 105 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );

				standardSizeTypeDescription = createSizeDescription( vSize16x20, 320, 16, 20, 16f, 20f, 105 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );

				standardSizeTypeDescription = createSizeDescription( vSize20x30, 600, 20, 30, 20f, 30f, 100 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				
				//Sizes smaller than 4x6 
				standardSizeTypeDescription = createSizeDescription( vSize2x3, 6, 2, 3, 1.9734f, 2.9734f, 120 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				
				// Easel sizes.
				standardSizeTypeDescription = createSizeDescription( vSize5x5Easel, 25, 5, 5, 5.25f, 5.25f, 120); 
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				
				standardSizeTypeDescription = createSizeDescription( vSize5x7Easel, 35, 5, 7, 5.25f, 7.25f, 120); 
				listSizeTypeDescriptions.add( standardSizeTypeDescription );

			}
			else if ( CALFPLocalize.isFR() || CALFPLocalize.isDE() ||CALFPLocalize.isIT()
					||CALFPLocalize.isES() || CALFPLocalize.isNL() || CALFPLocalize.isBE() || CALFPLocalize.isPL() || CALFPLocalize.isAT() )
			{
				
				// The European group builds thirteen entries; keys stay in inch form while titles
				// show the metric numbers, so the key "4x6" gets titles built from 10 and 15.
				SizeTypeDescription standardSizeTypeDescription = createSizeDescription( vSize4x6_IN, 24, 10, 15, 10f, 15f, 120 ); 
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				
				standardSizeTypeDescription = createSizeDescription( vSize5x5_IN, 25, 13, 13, 13f, 13f, 120 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				
				standardSizeTypeDescription = createSizeDescription( vSize5x7_IN, 35, 13, 18, 13f, 18f, 120 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				
				standardSizeTypeDescription = createSizeDescription( vSize6x8_UK, 48, 15, 20, 15f, 20f, 120 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				
				standardSizeTypeDescription = createSizeDescription( vSize8x10_UK, 80, 20, 25, 20f, 25f, 120 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				 
				standardSizeTypeDescription = createSizeDescription( vSize8x12_UK, 96, 20, 30, 20f, 30f, 120 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				 
				standardSizeTypeDescription = createSizeDescription( vSize10x15_UK, 150, 25, 38, 25f, 38f, 120 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				
				standardSizeTypeDescription = createSizeDescription( vSize12x18_UK, 216, 30, 45, 30f, 45f, 105 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );

				standardSizeTypeDescription = createSizeDescription( vSize24x36_UK, 864, 60, 90, 60f, 90f, 90 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );

				standardSizeTypeDescription = createSizeDescription( vSize30x40_UK, 1200, 76, 100, 76f, 100f, 80 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				
				//Sizes smaller than 4x6 
				standardSizeTypeDescription = createSizeDescription( vSize2x3, 6, "5", "7.5", 4.9335f, 7.4355f, 120 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				
				// Easel sizes.
				standardSizeTypeDescription = createSizeDescription( vSize6x6Easel_UK, 36, 15, 15, 15f, 15f, 120); 
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				
				standardSizeTypeDescription = createSizeDescription( vSize5x7Easel_UK, 35, 13, 18, 13f, 18f, 120); 
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				
			}
			else if (CALFPLocalize.isUK() || CALFPLocalize.isIE())
			{
			
				// UK and Ireland also build thirteen entries, using inch numbers in the titles,
				// written height first.
				SizeTypeDescription standardSizeTypeDescription = createSizeDescription( vSize4x6, 24, 4, 6, 4f, 6f, 120 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				
				standardSizeTypeDescription = createSizeDescription( vSize5x5, 25, 5, 5, 5f, 5f, 120 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				
				standardSizeTypeDescription = createSizeDescription( vSize5x7, 35, 5, 7, 5f, 7f, 120 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				
				standardSizeTypeDescription = createSizeDescription( vSize6x8_UK, 48, 6, 8, 6f, 8f, 120 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				
				standardSizeTypeDescription = createSizeDescription( vSize8x10_UK, 80, 8, 10, 8f, 10f, 120 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				 
				standardSizeTypeDescription = createSizeDescription( vSize8x12_UK, 96, 8, 12, 8f, 12f, 120 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				 
				standardSizeTypeDescription = createSizeDescription( vSize10x15_UK, 150, 10, 15, 10f, 15f, 120 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );

				standardSizeTypeDescription = createSizeDescription( vSize12x18_UK, 216, 12, 18, 12f, 18f, 105 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription ); 

				standardSizeTypeDescription = createSizeDescription( vSize24x36_UK, 864, 24, 36, 24f, 36f, 90 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );

				standardSizeTypeDescription = createSizeDescription( vSize30x40_UK, 1200, 30, 40, 30f, 40f, 80 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );

				//Sizes smaller than 4x6 
				standardSizeTypeDescription = createSizeDescription( vSize2x3, 6, 2, 3, 1.9734f, 2.9734f, 120 );
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				
				// Easel sizes.
				standardSizeTypeDescription = createSizeDescription( vSize6x6Easel_UK, 36, 6, 6, 6.236f, 6.236f, 120); 
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
				
				standardSizeTypeDescription = createSizeDescription( vSize5x7Easel_UK, 35, 5, 7, 5.236f, 7.236f, 120); 
				listSizeTypeDescriptions.add( standardSizeTypeDescription );
			}
		}

		return listSizeTypeDescriptions;
	}
	
	public static boolean isEaselType( String sizeTypeKey )
	{
		// Compares without regard to case against three distinct strings, repeated under US and UK
		// names. A null key throws NullPointerException here, unlike isWalletType, which returns
		// false.
		return sizeTypeKey.equalsIgnoreCase( vSize5x5Easel ) 
				|| sizeTypeKey.equalsIgnoreCase( vSize5x7Easel )
				|| sizeTypeKey.equalsIgnoreCase( vSize5x5Easel_UK )
				|| sizeTypeKey.equalsIgnoreCase( vSize5x7Easel_UK )
				|| sizeTypeKey.equalsIgnoreCase( vSize6x6Easel_UK );
	}
	
	public static boolean isWalletType( String sizeTypeKey )
	{
		// Null is checked first, so callers may pass an unset key and get false.
		if (sizeTypeKey == null)
			return false;
		
		return (sizeTypeKey.equalsIgnoreCase( vSize2x3 )) ; 

	}
		
	public static String convertFromResponseSizeKey(String sizeKey)
	{
		if( isEaselType( sizeKey ) )
			return sizeKey;
		// Drops everything up to and including the first underscore: "print_4x6" gives "4x6". With
		// no underscore indexOf returns -1, so the substring starts at 0 and the key comes back
		// whole. Easel keys are returned first because their own underscore would otherwise be
		// cut.
		return sizeKey.substring(sizeKey.indexOf("_")+1); 
	}
	
	public static String convertToResponseSizeKey(String sizeTypeKey)
	{
		if( isEaselType( sizeTypeKey ) )
			return sizeTypeKey;
		// Inverse of convertFromResponseSizeKey for non-easel keys: "4x6" becomes "print_4x6",
		// which converts back to "4x6".
		return "print_"+sizeTypeKey; 
	}

	// All size types, with easel sizes limited to square or non-square ones
	public List<SizeTypeDescription> getVisibleSizeTypeDescriptions( boolean isSquare )
	{
		// Calling getSizeTypeDescriptions ensures the cache is built; the result is a new list, so
		// callers can change it without touching the cache.
		List<SizeTypeDescription> sizeTypeDescriptions = new ArrayList<SizeTypeDescription>();
		List<SizeTypeDescription> configSizeTypeDescriptions = getSizeTypeDescriptions();

		for (int i = 0; i < configSizeTypeDescriptions.size(); i++)
		{
			// Reads the cached field by index; it is the same list object returned just above, so
			// the index matches the bound of the loop.
			SizeTypeDescription sizeTypeDescription = listSizeTypeDescriptions.get(i);
			
			String sizeType = sizeTypeDescription.SizeTypeMainKey;
			if ( !"4x6".equals( sizeType ) && isEaselType( sizeTypeDescription.SizeTypeMainKey ) ) {
				// Scaling by 100 and truncating to int turns float sizes into comparable integers:
				// 5.25 by 5.25 gives 525 and 525 (square), 5.25 by 7.25 gives 525 and 725 (not
				// square). Non-easel entries skip this test and are kept whatever the flag.
				int width = (int) ( 100 * sizeTypeDescription.SizeTypeWidth );
				int height = (int) ( 100 * sizeTypeDescription.SizeTypeHeight );
				// easel sizes are filtered by squareness
				if ( ( isSquare && width == height) || (!isSquare && width != height) ) 
					sizeTypeDescriptions.add(sizeTypeDescription);
			}				
			else  {
				sizeTypeDescriptions.add(sizeTypeDescription);
			}
		}

		return sizeTypeDescriptions;
	}
	
	public List<String> getSupportedSizeTypes()
	{
		List<String>  sizeTypes = new ArrayList<String> ();
		// Reads the cache without building it, so it returns an empty list unless sharedController
		// or getSizeTypeDescriptions has run; keys come back in build order.
		for (int i = 0; i < listSizeTypeDescriptions.size(); i++)
		{
			SizeTypeDescription sizeTypeDescription = listSizeTypeDescriptions.get(i);
			sizeTypes.add(sizeTypeDescription.SizeTypeMainKey);
		}
		return sizeTypes;
	}
	
	public SizeTypeDescription findSizeTypeDescription(String sizeTypeKey)
	{
		SizeTypeDescription sizeTypeDescription = null;
		// First match wins and the comparison ignores case, so "EASEL_5X5" finds the "easel_5x5"
		// entry. An unknown key, or a cache that is still empty, gives null.
		for (int i = 0; i < listSizeTypeDescriptions.size(); i++)
		{
			sizeTypeDescription = listSizeTypeDescriptions.get(i);
			if (sizeTypeDescription.SizeTypeMainKey.equalsIgnoreCase(sizeTypeKey)) break;
			sizeTypeDescription = null;
		}
		return sizeTypeDescription;
	}
	
	
	public List<String> getVisibleSizeTypes( boolean isSquare )
	{
		// Keys in the same order and with the same easel filtering as
		// getVisibleSizeTypeDescriptions.
		List<SizeTypeDescription> visibleSizeTypeDescriptions = getVisibleSizeTypeDescriptions( isSquare );
		List<String> sizeTypes = new ArrayList<String>();
		for (int i = 0; i < visibleSizeTypeDescriptions.size(); i++)
		{
			SizeTypeDescription sizeTypeDescription = visibleSizeTypeDescriptions.get(i);
			sizeTypes.add(sizeTypeDescription.SizeTypeMainKey);
		}
		return sizeTypes;
	}
	
	
	public List<String> getVisibleSizeTypeStandardTitles( boolean isSquare )
	{
		// Standard titles are locale-formatted and carry the easel suffix for easel entries, so
		// they are display text rather than keys.
		List<SizeTypeDescription> visibleSDs = getVisibleSizeTypeDescriptions( isSquare  );

		List<String> sizeTypeStandardTitles = new ArrayList<String>();
		for (int i = 0; i < visibleSDs.size(); i++)
		{
			SizeTypeDescription sizeTypeDescription = visibleSDs.get(i);
			sizeTypeStandardTitles.add(sizeTypeDescription.SizeTypeStandardTitle);
		}
		return sizeTypeStandardTitles;
	}
	
	public String getSizeTypeStandardTitle(String sizeTypeKey)
	{
		// The key must be in the cache: an unknown key makes the lookup return null and this field
		// read throws NullPointerException. The same holds for the other title getters below.
		SizeTypeDescription sizeTypeDescription = findSizeTypeDescription(sizeTypeKey);
		return sizeTypeDescription.SizeTypeStandardTitle;
	}

	public String getSizeTypeShortTitle(String sizeTypeKey)
	{
		SizeTypeDescription sizeTypeDescription = findSizeTypeDescription(sizeTypeKey);
		return sizeTypeDescription.SizeTypeShortTitle;
	}

	public String getSizeTypeMiniTitle( String sizeTypeKey )
	{
		SizeTypeDescription sizeTypeDescription = findSizeTypeDescription( sizeTypeKey );
		return sizeTypeDescription.SizeTypeMiniTitle;
	}
	
	public String getSizeTypeMiniShortTitle( String sizeTypeKey )
	{
		SizeTypeDescription sizeTypeDescription = findSizeTypeDescription( sizeTypeKey );
		return sizeTypeDescription.SizeTypeMiniShortTitle;
	}
	
	public SizeTypeDescription findSizeTypeDescriptionByStandardTitle( String sizeTypeTitle )
	{
		// Matches the full locale-formatted standard title, spaces and suffix included, ignoring
		// case; a US caller would pass "4", space, separator, space, "6" to find the 4x6 entry.
		SizeTypeDescription sizeTypeDescription = null;
		for (int i = 0; i < listSizeTypeDescriptions.size(); i++)
		{
			sizeTypeDescription = listSizeTypeDescriptions.get(i);
			if (sizeTypeDescription.SizeTypeStandardTitle.equalsIgnoreCase(sizeTypeTitle)) break;
			sizeTypeDescription = null;
		}
		return sizeTypeDescription;
	}
	
	public String getSizeTypeByStandardTitle(String sizeTypeTitle)
	{
		// Throws NullPointerException when no entry has that title, so the title should come from
		// getVisibleSizeTypeStandardTitles or a similar source.
		SizeTypeDescription sizeTypeDescription = findSizeTypeDescriptionByStandardTitle(sizeTypeTitle);
		return sizeTypeDescription.SizeTypeMainKey;
	}
	
	public String getSizeTypeSizeDescription(String sizeTypeKey)
	{
		SizeTypeDescription sizeTypeDescription = findSizeTypeDescription( sizeTypeKey );
		return sizeTypeDescription.SizeTypeSizeDescription;
	}
	
	public SizeTypeDescription findSizeTypeDescriptionByPriceKey(int priceKey)
	{
		SizeTypeDescription sizeTypeDescription = null;
		// First match in build order: for US, price key 25 returns plain 5x5 rather than easel
		// 5x5, and 35 returns plain 5x7.
		for (int i = 0; i < listSizeTypeDescriptions.size(); i++)
		{
			sizeTypeDescription = listSizeTypeDescriptions.get(i);
			if (sizeTypeDescription.SizeTypePriceKey == priceKey) break;
			sizeTypeDescription = null;
		}
		return sizeTypeDescription;
	}
	

	public SizeTypeDescription findEaselSizeTypeDescriptionByPriceKey(int priceKey)
	{
		SizeTypeDescription sizeTypeDescription = null;
		for (int i = 0; i < listSizeTypeDescriptions.size(); i++)
		{
			// Adds the easel test so that a price key shared with a plain size resolves to the
			// easel entry: US price key 25 returns easel_5x5 here.
			sizeTypeDescription = listSizeTypeDescriptions.get(i);
			if ((isEaselType(sizeTypeDescription.SizeTypeMainKey)) && (sizeTypeDescription.SizeTypePriceKey == priceKey)) break;
			sizeTypeDescription = null;
		}
		return sizeTypeDescription;
	}
	
	
	public List<SizeTypeDescription> getSizeTypeDescriptions_ByGroupType(int groupType)
	{
		// Clears and refills the shared field on every call with new description objects, so a
		// list returned by an earlier call changes to the new group when this runs again. The
		// emptiness check below therefore always passes.
		listSizeTypeDescriptions_ByGroupType.clear();

		if ( listSizeTypeDescriptions_ByGroupType.isEmpty() )
		{
			// Build the SizeTypeDescriptions!
			if (CALFPLocalize.isUS())
			{
				// Photo and poster split the plain print sizes; the 2x3 wallet belongs to no
				// group. A group code other than the three constants leaves the list empty.
				if ( groupType == TYPE_PHOTO )
				{
					SizeTypeDescription standardSizeTypeDescription = createSizeDescription( vSize4x6, 24, 4, 6, 4f, 6f, 120 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );

					standardSizeTypeDescription = createSizeDescription( vSize5x5, 25, 5, 5, 5f, 5f, 120 ); // 5x5
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );

					standardSizeTypeDescription = createSizeDescription( vSize5x7, 35, 5, 7, 5f, 7f, 120 ); // 5x7
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );

					standardSizeTypeDescription = createSizeDescription( vSize8x10, 80, 8, 10, 8f, 10f, 120 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );

				}
				else if ( groupType == TYPE_POSTER )
				{
					SizeTypeDescription standardSizeTypeDescription = createSizeDescription( vSize11x14, 154, 11, 14, 11f, 14f, 120 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );

					standardSizeTypeDescription = createSizeDescription( vSize12x18, 216, 12, 18, 12f, 18f, 105 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );

					standardSizeTypeDescription = createSizeDescription( vSize16x20, 320, 16, 20, 16f, 20f, 105 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );

					standardSizeTypeDescription = createSizeDescription( vSize20x30, 600, 20, 30, 20f, 30f, 100 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );
				}
				else if ( groupType == TYPE_EASEL )
				{
					//Easel
					SizeTypeDescription islandSizeTypeDescription = createSizeDescription(vSize5x5Easel, 25, 5, 5, 5.25f, 5.25f, 120); 
					listSizeTypeDescriptions_ByGroupType.add(islandSizeTypeDescription);
					
					islandSizeTypeDescription = createSizeDescription(vSize5x7Easel, 35, 5, 7, 5.25f, 7.25f, 120); 
					listSizeTypeDescriptions_ByGroupType.add(islandSizeTypeDescription);
				}
			}
			else if ( CALFPLocalize.isFR() || CALFPLocalize.isDE() ||CALFPLocalize.isIT()
					||CALFPLocalize.isES() || CALFPLocalize.isNL() || CALFPLocalize.isBE() || CALFPLocalize.isPL() || CALFPLocalize.isAT() )
			{
				if ( groupType == TYPE_PHOTO )
				{	
					SizeTypeDescription standardSizeTypeDescription = createSizeDescription( vSize4x6_IN, 24, 10, 15, 10f, 15f, 120 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );
					
					standardSizeTypeDescription = createSizeDescription( vSize5x5_IN, 25, 13, 13, 13f, 13f, 120 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );
					
					standardSizeTypeDescription = createSizeDescription( vSize5x7_IN, 35, 13, 18, 13f, 18f, 120 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );
					
					standardSizeTypeDescription = createSizeDescription( vSize6x8_UK, 48, 15, 20, 15f, 20f, 120 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );
					
					standardSizeTypeDescription = createSizeDescription( vSize8x10_UK, 80, 20, 25, 20f, 25f, 120 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );

				}
				else if ( groupType == TYPE_POSTER )
				{
					SizeTypeDescription standardSizeTypeDescription = createSizeDescription( vSize8x12_UK, 96, 20, 30, 20f, 30f, 120 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );
					
					standardSizeTypeDescription = createSizeDescription( vSize10x15_UK, 150, 25, 38, 25f, 38f, 120 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );
					
					standardSizeTypeDescription = createSizeDescription( vSize12x18_UK, 216, 30, 45, 30f, 45f, 105 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );
					
					standardSizeTypeDescription = createSizeDescription( vSize24x36_UK, 864, 60, 90, 60f, 90f, 90 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );

					standardSizeTypeDescription = createSizeDescription( vSize30x40_UK, 1200, 76, 100, 76f, 100f, 80 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );
				}
				else if ( groupType == TYPE_EASEL )
				{
					// The US-named easel constants hold the same strings as the UK ones, so these
					// keys match what getGroupType checks for this locale group.
					SizeTypeDescription standardSizeTypeDescription = createSizeDescription( vSize6x6Easel, 36, 15, 15, 15f, 15f, 120); 
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );
					
					standardSizeTypeDescription = createSizeDescription( vSize5x7Easel, 35, 13, 18, 13f, 18f, 120); 
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );
				}
			}
			else if (CALFPLocalize.isUK() || CALFPLocalize.isIE())
			{
				if ( groupType == TYPE_PHOTO )
				{	
					SizeTypeDescription standardSizeTypeDescription = createSizeDescription( vSize4x6, 24, 4, 6, 4f, 6f, 120 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );
					
					standardSizeTypeDescription = createSizeDescription( vSize5x5, 25, 5, 5, 5f, 5f, 120 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );
					
					standardSizeTypeDescription = createSizeDescription( vSize5x7, 35, 5, 7, 5f, 7f, 120 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );
					
					standardSizeTypeDescription = createSizeDescription( vSize6x8_UK, 48, 6, 8, 6f, 8f, 120 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );
					
					standardSizeTypeDescription = createSizeDescription( vSize8x10_UK, 80, 8, 10, 8f, 10f, 120 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );

				}
				else if ( groupType == TYPE_POSTER )
				{
					SizeTypeDescription standardSizeTypeDescription = createSizeDescription( vSize8x12_UK, 96, 8, 12, 8f, 12f, 120 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );

					standardSizeTypeDescription = createSizeDescription( vSize10x15_UK, 150, 10, 15, 10f, 15f, 120 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );

					standardSizeTypeDescription = createSizeDescription( vSize12x18_UK, 216, 12, 18, 12f, 18f, 105 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription ); 
					
					standardSizeTypeDescription = createSizeDescription( vSize24x36_UK, 864, 24, 36, 24f, 36f, 90 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );

					standardSizeTypeDescription = createSizeDescription( vSize30x40_UK, 1200, 30, 40, 30f, 40f, 80 );
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );
				}
				else if ( groupType == TYPE_EASEL )
				{
					SizeTypeDescription standardSizeTypeDescription = createSizeDescription( vSize6x6Easel_UK, 36, 6, 6, 6.236f, 6.236f, 120); 
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );
					
					standardSizeTypeDescription = createSizeDescription( vSize5x7Easel_UK, 35, 5, 7, 5.236f, 7.236f, 120); 
					listSizeTypeDescriptions_ByGroupType.add( standardSizeTypeDescription );
				}
			}
		}

		return listSizeTypeDescriptions_ByGroupType;
	}
	
	public List<SizeTypeDescription> getVisibleSizeTypeDescriptions_ByGroupType( int groupType, boolean isSquare )
	{
		List<SizeTypeDescription> sizeTypeDescription = new ArrayList<SizeTypeDescription>();
		// The returned reference is the shared group list, which the loop below also reads
		// directly by index.
		List<SizeTypeDescription> configSizeTypeDescriptions = getSizeTypeDescriptions_ByGroupType( groupType );

		for (int i = 0; i < configSizeTypeDescriptions.size(); i++)
		{
			SizeTypeDescription sd = listSizeTypeDescriptions_ByGroupType.get(i);
			String sizeType = sd.SizeTypeMainKey;
			// The 4x6 entry is kept whatever the flag; easel entries pass only when their scaled
			// width and height match the requested squareness, and all other entries are kept.
			if ( "4x6".equals( sizeType ) )			
				sizeTypeDescription.add( sd );
			else if ( isEaselType( sd.SizeTypeMainKey ) ) {
				int width = (int) ( 100 * sd.SizeTypeWidth );
				int height = (int) ( 100 * sd.SizeTypeHeight );
				if ( ( isSquare && width == height) || (!isSquare && width != height) )
					sizeTypeDescription.add( sd );
			}
			else
				sizeTypeDescription.add( sd );
		}

		return sizeTypeDescription;
	}
	
	public List<String> getVisibleSizeTypes_ByGroupType( int groupType, boolean isSquare )
	{
		// Keys in group order after the same squareness filtering.
		List<SizeTypeDescription> visibleSizeTypeDescriptions = getVisibleSizeTypeDescriptions_ByGroupType( groupType, isSquare );
		List<String> sizeTypes = new ArrayList<String>();
		for (int i = 0; i < visibleSizeTypeDescriptions.size(); i++)
		{
			SizeTypeDescription sizeTypeDescription = visibleSizeTypeDescriptions.get(i);
			sizeTypes.add( sizeTypeDescription.SizeTypeMainKey );
		}
		return sizeTypes;
	}
	
	public List<String> getVisibleSizeTypeStandardTitles_ByGroupType( int groupType, boolean isSquare )
	{
		// Standard titles in group order after the squareness filtering; they can be mapped back
		// to keys with getSizeTypeByStandardTitle.
		List<SizeTypeDescription> visibleSDs = getVisibleSizeTypeDescriptions_ByGroupType( groupType, isSquare  );

		List<String> sizeTypeStandardTitles = new ArrayList<String>();
		for (int i = 0; i < visibleSDs.size(); i++)
		{
			SizeTypeDescription sizeTypeDescription = visibleSDs.get(i);
			sizeTypeStandardTitles.add( sizeTypeDescription.SizeTypeStandardTitle );
		}
		return sizeTypeStandardTitles;
	}
	
	
	
	public int getGroupType(String sizeTypeKey)
	{
		// Starts at 0, which equals TYPE_PHOTO, so a null, empty or unknown key, an unsupported
		// locale, or the 2x3 wallet key all report the photo group. The comparisons here are
		// case-sensitive.
		int groupType = 0;
		if ( sizeTypeKey == null || sizeTypeKey.length() <= 0) 	return groupType;
		
		if (CALFPLocalize.isUS())
		{
			if (sizeTypeKey.equals(vSize4x6) || sizeTypeKey.equals(vSize5x5) || sizeTypeKey.equals(vSize5x7) || sizeTypeKey.equals(vSize8x10) )
			{
				groupType = TYPE_PHOTO;
			}
			else if (sizeTypeKey.equals(vSize11x14) || sizeTypeKey.equals(vSize12x18) || sizeTypeKey.equals(vSize16x20) || sizeTypeKey.equals(vSize20x30) )
			{
				groupType = TYPE_POSTER;
			}
			else if (sizeTypeKey.equals( vSize5x5Easel ) || sizeTypeKey.equals(vSize5x7Easel))
			{
				groupType = TYPE_EASEL;
			}
		}
		else if ( CALFPLocalize.isFR() || CALFPLocalize.isDE() ||CALFPLocalize.isIT()
				||CALFPLocalize.isES() || CALFPLocalize.isNL() || CALFPLocalize.isBE() || CALFPLocalize.isPL() || CALFPLocalize.isAT() )
		{
			// The European branch compares against the shared key strings; vSize8x10 and
			// vSize8x10_UK are the same text, so "8x10" matches either way.
			if (sizeTypeKey.equals(vSize4x6) || sizeTypeKey.equals(vSize5x5) || sizeTypeKey.equals(vSize5x7) || sizeTypeKey.equals(vSize6x8_UK) || sizeTypeKey.equals(vSize8x10) )
			{
				groupType = TYPE_PHOTO;
			}
			else if (sizeTypeKey.equals(vSize8x12_UK) || sizeTypeKey.equals(vSize10x15_UK) || sizeTypeKey.equals(vSize12x18_UK) || sizeTypeKey.equals(vSize24x36_UK) || sizeTypeKey.equals(vSize30x40_UK) )
			{
				groupType = TYPE_POSTER;
			}
			else if (sizeTypeKey.equals( vSize6x6Easel_UK ) || sizeTypeKey.equals(vSize5x7Easel_UK))
			{
				groupType = TYPE_EASEL;
			}
		}
		else if (CALFPLocalize.isUK() || CALFPLocalize.isIE())
		{
			if (sizeTypeKey.equals(vSize4x6) || sizeTypeKey.equals(vSize5x5) || sizeTypeKey.equals(vSize5x7) || sizeTypeKey.equals(vSize6x8_UK) || sizeTypeKey.equals(vSize8x10) )
			{
				groupType = TYPE_PHOTO;
			}
			else if (sizeTypeKey.equals(vSize8x12_UK) || sizeTypeKey.equals(vSize10x15_UK) || sizeTypeKey.equals(vSize12x18_UK) || sizeTypeKey.equals(vSize24x36_UK) || sizeTypeKey.equals(vSize30x40_UK) )
			{
				groupType = TYPE_POSTER;
			}
			else if (sizeTypeKey.equals(vSize6x6Easel_UK) || sizeTypeKey.equals(vSize5x7Easel_UK))
			{
				groupType = TYPE_EASEL;
			}
		}
		
		return groupType;
	}
	
	public float getPhotoFrameThickness( String sizeType )
	{
		// Picks a border size from the key, then divides it by 300. The first value is replaced in
		// every branch, so the result comes only from the chain below. The key must not be null.
		int preferredSize = 120;
		if( sizeType.equals( vSize4x6 ) || sizeType.equals( vSize5x5 ) 
				|| sizeType.equals( vSize5x7 ) || sizeType.equals( vSize6x8_UK)) {
			preferredSize = 90;			
		}
		else if (sizeType.equals( vSize8x10 ) || sizeType.equals(vSize8x12_UK))
		{
			preferredSize=120;
		}
		else if (sizeType.equals(vSize10x15_UK))
		{
			preferredSize=200;
		}
		else if (sizeType.equals(vSize11x14))
		{
			// The US keys 11x14, 16x20 and 20x30 have their own values, while US "12x18" shares
			// its text with vSize12x18_UK and takes the 240 branch.
			preferredSize=220;
		}
		else if(sizeType.equals(vSize12x18_UK))
		{
			preferredSize=240;
		}
		else if (sizeType.equals(vSize16x20))
		{
			preferredSize=320;
		}
		else if (sizeType.equals(vSize20x30))
		{
			preferredSize=400;
		}
		else if (sizeType.equals(vSize24x36_UK))
		{
			preferredSize=480;
		}
		else if (sizeType.equals(vSize30x40_UK))
		{
			preferredSize=600;
		}
		else {//Other sizes get a thin border
			// Sizes not listed, such as easel keys, the 2x3 wallet or different letter case, fall
			// through to 90.
			preferredSize=90;
		}		
		// Floating-point division: 90 gives 0.3, 120 gives 0.4, and 600 gives 2.0.
		return preferredSize / 300.0f;
	}
	
	/**
	 * sizetype history maintenance
	 * @param sizeTypeMainKey
	 * @param priceKey
	 * @param orientation
	 */
	public static void saveSizeHistory(String sizeTypeMainKey, int priceKey, int orientation) {
		// Keeps a history entry for only two cases, compared without regard to case: "4x6" with
		// priceKey 1 and orientation 2, or "5x7" with priceKey 0 and orientation 1. Any other
		// combination, including these keys with other values, removes the stored key, so at most
		// one key is held under "sizeHistoryMainKey".
		boolean enableUndo = false;
		if( "4x6".equalsIgnoreCase(sizeTypeMainKey) ) {
			enableUndo = priceKey == 1 && orientation == 2;
		}else if( "5x7".equalsIgnoreCase(sizeTypeMainKey) ) {
			enableUndo = priceKey == 0 && orientation == 1;
		}
		
		if( enableUndo){
			// Overwrites any earlier value, so only the latest qualifying key is kept.
			CALPersistData.instance().putString("sizeHistoryMainKey", sizeTypeMainKey);
		}else{
			clearSizeHistory();
		}
	}
	
	/**
	 * Returns true only when a non-empty key is stored and it equals the argument, ignoring case;
	 * with nothing stored it returns false.
	 */
	public static boolean shouldShowUndoAlert(String sizetypemainkey) {
		boolean showAlert = false;
		// Null is passed as the default, so the emptiness check below covers both an absent value
		// and an empty one.
		String sizetype = CALPersistData.instance().getString("sizeHistoryMainKey", null);
		if( !TextUtils.isEmpty(sizetype) ) {
			// equalsIgnoreCase returns false for a null argument, so a null key never triggers the
			// alert.
			showAlert = sizetype.equalsIgnoreCase(sizetypemainkey);
		}
		return showAlert;
	}
	
	public static void clearSizeHistory() {
		// Called by saveSizeHistory for every combination that does not qualify; afterwards
		// shouldShowUndoAlert returns false for any key.
		CALPersistData.instance().remove("sizeHistoryMainKey");
	}
}
