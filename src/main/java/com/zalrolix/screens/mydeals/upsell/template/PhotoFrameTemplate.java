/*
 * Builds templates that place a photo inside a product mockup by giving its target rectangle,
 * overall size, eight margin values and an optional overlay image. For each product the class
 * keeps parallel tables (drawable rect, width, height, margins and sometimes overlay resource),
 * and each table is indexed by the same orientation index. The factory methods find that index
 * with checkPhotoSize, or take a forced value. They pick a table set by product type, region
 * (LocationManager) and the deluxe flag, then copy one row of each table into the fields of a new
 * instance. The tables for one product must keep the same row count and the same meaning for each
 * index, because one index reads all of them.
 */
package com.zalrolix.screens.mydeals.upsell.template;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;

import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;

/**
 * Each instance is a plain data holder filled by the static factories below. Most tables are
 * static final and shared, so the RectF and margin arrays a template receives are the same objects
 * every other template from that row receives, and they must not be changed through it.
 */
public class PhotoFrameTemplate extends EaselTemplate {
	public enum FrameType {
		BLACK,
		ESPRESSO,
		NATURAL
	}

	/**
	 * Only the two frame factories set this: true for photo frames and false for canvas frames.
	 * createUpsellTemplate leaves the default of true.
	 */
	public boolean isFrame = true;

	// Indexed by the ordinal of the checked photo size
	public static final RectF[] sOriginalDrawableRects = {
		new RectF(0, 0, 0, 0),
		new RectF(148, 137, 708, 965),	
		new RectF(179, 115, 956, 703),
	};
	
	/**
	 * Each row has eight values and is read through the same orientation index as the rects above.
	 * Row 0 is all zeros, matching the zero rect and zero size, so an ordinal of 0 gives a
	 * zero-sized frame template.
	 */
	public static final int[][] sOriginalMargins = {
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 14, -22, 0, 0, -20, 30, 10},
		{0, 20, -12, 0, 0, -44, 20, 0},
	};
	
	/**
	 * Row 1 is taller than wide (814 by 1100) and row 2 is wider than tall (1100 by 812). For row
	 * 1 the drawable rect is 560 by 828 (708 minus 148, 965 minus 137) inside the 814 by 1100
	 * image.
	 */
	public static final int[] sOriginalWidth  = {  0, 814, 1100};
	public static final int[] sOriginalHeight = {  0, 1100, 812};
	
	// UK
	public static final RectF[] sOriginalDrawableRects_UK_4x6 = {
		new RectF(0, 0, 0, 0),
		new RectF(399, 349, 1075, 1339),
		new RectF(281, 343, 1227, 1040),
	};
	
	public static final int[][] sOriginalMargins_UK_4x6 = {
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 21, -32, 0, 0, -34, 36, 0},
		{0, 36, -22, 0, 0, -63, 24, 0},
	};
	
	/**
	 * UK 4x6 table set with the same three-row layout as the default frame tables; row 0 is again
	 * all zeros.
	 */
	public static final int[] sOriginalWidth_UK_4x6  = {  0, 1465, 1500};
	public static final int[] sOriginalHeight_UK_4x6 = {  0, 1691, 1394};
	
	// UK
	public static final RectF[] sOriginalDrawableRects_UK_5x7 = {
		new RectF(0, 0, 0, 0),
		new RectF(193, 189, 1082, 1301),
		new RectF(157, 293, 1353, 1178)
	};
	
	public static final int[][] sOriginalMargins_UK_5x7 = {
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 20, -60, 0, 0, -24, 28, 0},
		{0, 20, -62, 0, 0, -44, 45, 0},
	};
	
	/**
	 * UK 5x7 table set with the same layout; rows 1 and 2 give image sizes of 1283 by 1508 and
	 * 1500 by 1485.
	 */
	public static final int[] sOriginalWidth_UK_5x7  = {  0, 1283, 1500};
	public static final int[] sOriginalHeight_UK_5x7 = {  0, 1508, 1485};
	
	public static final int[] overlay_resource_Easel = {
		R.drawable.pcu_overlay_easel_portrait, 
		R.drawable.pcu_overlay_easel_portrait, 
		R.drawable.pcu_overlay_easel_landscape, 
	};
	
	public static final RectF[] sOriginalDrawableRects_Easel = {
		new RectF(126, 19, 919, 1124),
		new RectF(126, 19, 919, 1124),
		new RectF(160, 137, 1232, 905),
	};
	
	/**
	 * Unlike the frame tables, row 0 here matches row 1, so an orientation index of 0 still gives
	 * a full portrait easel.
	 */
	public static final int[][] sOriginalMargins_Easel = {
		{0, 18, -50, 18, 0, -50, 31, -10},
		{0, 18, -50, 18, 0, -50, 31, -10},
		{0, 0, -28, 0, 0, -15, 5, 0},
	};
	
	public static final int[] sOriginalWidth_Easel  = {1034, 1034, 1256};
	public static final int[] sOriginalHeight_Easel = {1142, 1142, 1034};
	
	/**
	 * The canvas tables are methods, so every call builds new arrays and each canvas template gets
	 * its own RectF and margin array. Rows 0 and 1 are identical.
	 */
	public static RectF[] sOriginalDrawableRects_Canvas() {
		RectF[] rect = new RectF[]{
			new RectF(267, 236, 934, 1065),
			new RectF(267, 236, 934, 1065),
			new RectF(164, 315, 994, 983),
		};
		return rect;
	}
	
	public static int[][] sOriginalMargins_Canvas() {
		int[][] margin = new int[][]{
			{0, 0, -67, 25, -67, -30, 0, 0},
			{0, 0, -67, 25, -67, -30, 0, 0},
			{0, 0, -14, 34, -10, -37, 0, 0},
		};
		return margin;
	}
	
	/**
	 * All three rows share the same 1100 by 1300 image size, so orientation changes only the rect
	 * and margins.
	 */
	public static int[] sOriginalWidth_Canvas() {
		return new int[] {1100, 1100, 1100};
	}
	
	public static int[] sOriginalHeight_Canvas() {
		return new int[] {1300, 1300, 1300};
	}
	
	// Canvas Deluxe
	public static final RectF[] sOriginalDrawableRects_CanvasDeluxe = {
		new RectF(230, 152, 912, 1148),
		new RectF(230, 152, 912, 1148),
		new RectF(116, 272, 1032, 1026),
	};
	
	public static final int[][] sOriginalMargins_CanvasDeluxe = {
		{0, 0, -56, 27, -56, -30, 0, 0},
		{0, 0, -56, 27, -56, -30, 0, 0},
		{0, 0, -70, 40, -70, -42, 0, 0},
	};
	
	/**
	 * 11 * 100 and 13 * 100 give 1100 by 1300, the same image size as the non-deluxe canvas.
	 */
	public static final int[] sOriginalWidth_CanvasDeluxe  = {11 * 100, 11 * 100, 11 * 100};
	public static final int[] sOriginalHeight_CanvasDeluxe = {13 * 100, 13 * 100, 13 * 100};
	
	/**
	 * All three rows are the same, so the T-shirt placement does not depend on orientation. The UK
	 * rect differs only in its bottom edge (793 instead of 724), which makes it 483 tall instead
	 * of 414.
	 */
	public static final RectF[] sOriginalDrawableRects_TShirt_us = {
		new RectF(345, 310, 760, 724),
		new RectF(345, 310, 760, 724),
		new RectF(345, 310, 760, 724),
	};
	
	public static final RectF[] sOriginalDrawableRects_TShirt_uk = {
		new RectF(345, 310, 760, 793),
		new RectF(345, 310, 760, 793),
		new RectF(345, 310, 760, 793),
	};
	
	/**
	 * All-zero margins for every row, the same as most of the tables that follow.
	 */
	public static final int[][] sOriginalMargins_TShirt = {
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
	};
	
	public static final int[] sOriginalWidth_TShirt  = {1096, 1096, 1096};
	public static final int[] sOriginalHeight_TShirt = {1145, 1145, 1145};
	
	/**
	 * All three rows use one overlay, so the orientation index changes nothing for the pillow.
	 */
	public static final int[] overlay_resource_Pillow = {
		R.drawable.pcu_overlay_pillow,
		R.drawable.pcu_overlay_pillow,
		R.drawable.pcu_overlay_pillow,
	};
		
	public static final RectF[] sOriginalDrawableRects_Pillow = {
		new RectF(98, 85, 814, 801),
		new RectF(98, 85, 814, 801),
		new RectF(98, 85, 814, 801),
	};
	
	public static final int[][] sOriginalMargins_Pillow = {
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
	};
	
	public static final int[] sOriginalWidth_Pillow  = {911, 911, 911};
	public static final int[] sOriginalHeight_Pillow = {887, 887, 887};
	
	public static final int[] overlay_resource_Plate = {
		R.drawable.pcu_overlay_plate,
		R.drawable.pcu_overlay_plate,
		R.drawable.pcu_overlay_plate,
	};
	
	/**
	 * 821 by 820 placement inside a square 1040 by 1040 image; every row is identical.
	 */
	public static final RectF[] sOriginalDrawableRects_Plate = {
		new RectF(106, 105, 927, 925),
		new RectF(106, 105, 927, 925),
		new RectF(106, 105, 927, 925),
	};
	
	public static final int[][] sOriginalMargins_Plate = {
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
	};
	
	public static final int[] sOriginalWidth_Plate  = {1040, 1040, 1040};
	public static final int[] sOriginalHeight_Plate = {1040, 1040, 1040};
	
	/**
	 * Rows 0 and 1 are portrait (533 by 664) and row 2 is landscape (663 by 533). No overlay table
	 * exists for this product, so its templates keep a null overlayUrl.
	 */
	public static final RectF[] sOriginalDrawableRects_WallFrame = {
		new RectF(118, 148, 407, 509),
		new RectF(118, 148, 407, 509),
		new RectF(163, 117, 526, 407),
	};

	public static final int[][] sOriginalMargins_WallFrame = {
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
	};
	
	public static final int[] sOriginalWidth_WallFrame  = {533, 533, 663};
	public static final int[] sOriginalHeight_WallFrame = {664, 664, 533};
	
	public static final int[] overlay_resource_Poster = {
		R.drawable.pcu_overlay_poster_portrait, 
		R.drawable.pcu_overlay_poster_portrait, 
		R.drawable.pcu_overlay_poster_landscape, 
	};
	
	/**
	 * The landscape rect in row 2 is the portrait rect with x and y swapped (15,159 to 892,746
	 * against 158,16 to 748,892), both inside a square 900 by 900 image.
	 */
	public static final RectF[] sOriginalDrawableRects_Poster = {
		new RectF(158, 16, 748, 892),
		new RectF(158, 16, 748, 892),
		new RectF(15, 159, 892, 746),
	};
	
	public static final int[][] sOriginalMargins_Poster = {
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
	};
	
	public static final int[] sOriginalWidth_Poster  = {900, 900, 900};
	public static final int[] sOriginalHeight_Poster = {900, 900, 900};
	
	/**
	 * Only two rows, unlike most tables here (16x16 and 18x18 by resource name), so on the US tote
	 * path the orientation index must be 0 or 1.
	 */
	public static final int[] overlay_resource_Tote_US = {
		R.drawable.pcu_overlay_tote_us_16x16,
		R.drawable.pcu_overlay_tote_us_18x18,
	};
	
	public static final RectF[] sOriginalDrawableRects_Tote_US = {
		new RectF(32, 468, 615, 1048),
		new RectF(11, 424, 635, 1045),
	};
	
	/**
	 * These margins are symmetric (18, -18, -18, 18 and 17, -17, -17, 17 in the even slots),
	 * unlike the zero margins of the UK tote.
	 */
	public static final int[][] sOriginalMargins_Tote_US = {
		{18, 0, -18, 0, -18, 0, 18, 0},
		{17, 0, -17, 0, -17, 0, 17, 0},
	};
	
	public static final int[] sOriginalWidth_Tote_US  = {648, 648};
	public static final int[] sOriginalHeight_Tote_US = {1080, 1080};
	
	public static final int[] overlay_resource_Tote_UK = {
		R.drawable.pcu_overlay_tote_uk,
		R.drawable.pcu_overlay_tote_uk,
		R.drawable.pcu_overlay_tote_uk,
	};
	
	public static final RectF[] sOriginalDrawableRects_Tote_UK = {
		new RectF(8, 343, 830, 1082),
		new RectF(8, 343, 830, 1082),
		new RectF(8, 343, 830, 1082),
	};
	
	public static final int[][] sOriginalMargins_Tote_UK = {
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
	};
	
	public static final int[] sOriginalWidth_Tote_UK  = {840, 840, 840};
	public static final int[] sOriginalHeight_Tote_UK = {1030, 1030, 1030};
	
	/**
	 * The mug has no overlay table, so mug templates leave overlayUrl null.
	 */
	public static final RectF[] sOriginalDrawableRects_Mug = {
		new RectF(77, 147, 862, 1053),
		new RectF(77, 147, 862, 1053),
		new RectF(77, 147, 862, 1053),
	};
	
	public static final int[][] sOriginalMargins_Mug = {
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
	};
	
	public static final int[] sOriginalWidth_Mug  = {1362, 1362, 1362};
	public static final int[] sOriginalHeight_Mug = {1196, 1196, 1196};
	
	public static final int[] overlay_resource_Ornament = {
		R.drawable.pcu_overlay_ornament, 
		R.drawable.pcu_overlay_ornament, 
		R.drawable.pcu_overlay_ornament, 
	};
	
	/**
	 * The placement is a 408 by 408 square in the lower part of a 1100 by 1300 image; every row is
	 * the same.
	 */
	public static final RectF[] sOriginalDrawableRects_Ornament = {
		new RectF(344, 689, 752, 1097),
		new RectF(344, 689, 752, 1097),
		new RectF(344, 689, 752, 1097),
	};
	
	public static final int[][] sOriginalMargins_Ornament = {
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
	};
	
	public static final int[] sOriginalWidth_Ornament  = {1100, 1100, 1100};
	public static final int[] sOriginalHeight_Ornament = {1300, 1300, 1300};
	
	public static final int back_offest_journal = 24;
	
	/**
	 * Large 1754 by 2438 placement inside a 2180 by 2850 image, with no overlay table for this
	 * product.
	 */
	public static final RectF[] sOriginalDrawableRects_Journal = {
		new RectF(226, 206, 1980, 2644),
		new RectF(226, 206, 1980, 2644),
		new RectF(226, 206, 1980, 2644),
	};
	
	public static final int[][] sOriginalMargins_Journal = {
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
	};
	
	public static final int[] sOriginalWidth_Journal  = {2180, 2180, 2180};
	public static final int[] sOriginalHeight_Journal = {2850, 2850, 2850};
	
	public static final int[] overlay_resource_Grocery = {
		R.drawable.pcu_overlay_grocery, 
		R.drawable.pcu_overlay_grocery, 
		R.drawable.pcu_overlay_grocery, 
	};
	
	public static final RectF[] sOriginalDrawableRects_Grocery = {
		new RectF(57, 259, 851, 1139),
		new RectF(57, 259, 851, 1139),
		new RectF(57, 259, 851, 1139),
	};
	
	public static final int[][] sOriginalMargins_Grocery = {
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
	};
	
	public static final int[] sOriginalWidth_Grocery  = {904, 904, 904};
	public static final int[] sOriginalHeight_Grocery = {1200, 1200, 1200};	
	
	/**
	 * Row 1 is portrait and rows 0 and 2 are landscape, unlike the easel and poster, where row 0
	 * is portrait.
	 */
	public static final int[] overlay_resource_Puzzle = {
		R.drawable.pcu_overlay_puzzle_landscape,
		R.drawable.pcu_overlay_puzzle_portrait,
		R.drawable.pcu_overlay_puzzle_landscape,
	};
		
	/**
	 * Rects are written as left, top, left plus width, top plus height. Row 0 is 1161 by 914 and
	 * starts at y = -21, so the photo reaches above the top edge of the template.
	 */
	public static final RectF[] sOriginalDrawableRects_Puzzle = {
		new RectF(17  ,-21  , 17 + 1161, -21 + 914),
		new RectF(-22 , 19  , -22 + 913, 19  + 1160),
		new RectF(17  ,-21  , 17 + 1161, -21 + 914),
	};
	
	public static final int[][] sOriginalMargins_Puzzle = {
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
	};
	
	/**
	 * 1200 - 331 gives 869, so landscape rows are 1200 by 869 and the portrait row is 869 by 1200.
	 */
	public static final int[] sOriginalWidth_Puzzle  = {1200, 1200 - 331, 1200};
	public static final int[] sOriginalHeight_Puzzle = {1200 - 331, 1200, 1200 - 331};	
	
	/**
	 * A fixed 106 by 106 size shared by every puzzle piece, with the six piece centres below. The
	 * factory methods here do not read them.
	 */
	public static final Point pieceSize_Puzzle = new Point(106, 106);
	
	public static final Point[] pieceCenterPoints_Puzzle = {
		new Point(1027, 818), new Point(1088, 692), new Point(1088, 817),
		new Point(1027, 561), new Point(1148, 563), new Point(1148, 499),
	};
	
	public static final int[] overlay_resource_Puzzle_us = {
		R.drawable.pcu_overlay_puzzle_landscape_us,
		R.drawable.pcu_overlay_puzzle_portrait_us,
		R.drawable.pcu_overlay_puzzle_landscape_us,
	};
		
	public static final RectF[] sOriginalDrawableRects_Puzzle_us = {
		new RectF(11,13, 11 + 1184, 13 + 877),
		new RectF(13,11, 13 + 877,  11 + 1184),
		new RectF(11,13, 11 + 1184, 13 + 877),
	};
	
	public static final int[][] sOriginalMargins_Puzzle_us = {
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
	};
	
	/**
	 * 1200 + 11 gives 1211, so the US landscape image is 1211 by 906 and the portrait one 906 by
	 * 1211.
	 */
	public static final int[] sOriginalWidth_Puzzle_us  = {1200 + 11, 906, 1200 + 11};
	public static final int[] sOriginalHeight_Puzzle_us = {906, 1200 + 11, 906};	
	
	public static final Point pieceSize_Puzzle_us = new Point(106, 106);
	
	/**
	 * The same six centre points as the non-US table.
	 */
	public static final Point[] pieceCenterPoints_Puzzle_us = {
		new Point(1027, 818), new Point(1088, 692), new Point(1088, 817),
		new Point(1027, 561), new Point(1148, 563), new Point(1148, 499),
	};
	
	public static final int[] overlay_resource_Magnet = {
		R.drawable.pcu_overlay_magnet_portrait, 
		R.drawable.pcu_overlay_magnet_portrait, 
		R.drawable.pcu_overlay_magnet_landscape, 
	};
	
	/**
	 * Row 2 swaps the portrait rect's insets (40,60 becomes 60,40) and its image size (737 by 1100
	 * becomes 1100 by 737).
	 */
	public static final RectF[] sOriginalDrawableRects_Magnet = {
		new RectF(40, 60, 695, 1046),
		new RectF(40, 60, 695, 1046),
		new RectF(60, 40, 1041, 684),
	};
	
	public static final int[][] sOriginalMargins_Magnet = {
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
	};
	
	public static final int[] sOriginalWidth_Magnet  = {737, 737, 1100};
	public static final int[] sOriginalHeight_Magnet = {1100, 1100, 737};
	
	/**
	 * Single-row tile tables. The TILE case reads index 0 directly, so orientation never applies.
	 */
	public static final int[] overlay_resource_tile = {
		R.drawable.pcu_overlay_tile
	};
	
	public static final RectF[] sOriginalDrawableRects_Tile = {
		new RectF(56, 62, 437, 440),
	};
	
	public static final int[][] sOriginalMargins_Tile = {
		{0, 0, 0, 0, 0, 0, 0, 0},
	};
	
	public static final int[] sOriginalWidth_Tile  = {500};
	/**
	 * 500 + 6 makes the tile image 500 by 506.
	 */
	public static final int[] sOriginalHeight_Tile = {500 + 6};
	
	public static final int[] overlay_resource_blanket_3_4 = {
		-1, -1, -1
	};
	
	/**
	 * Rows 0 and 1 are portrait (1158 by 1544 inside 1242 by 1643) and row 2 is landscape (1161 by
	 * 871 inside 1242 by 939).
	 */
	public static final RectF[] sOriginalDrawableRects_blanket_3_4 = {
		new RectF(42, 50, 1200, 1594),
		new RectF(42, 50, 1200, 1594),
		new RectF(41, 34, 1202, 905),
	};
	
	public static final int[][] sOriginalMargins_blanket_3_4 = {
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
	};
	
	public static final int[] sOriginalWidth_blanket_3_4  = {1242, 1242, 1242};
	public static final int[] sOriginalHeight_blanket_3_4 = {1643, 1643, 939};
	
	public static final int[] overlay_resource_blanket_5_6 = {
		-1, -1, -1
	};
	
	/**
	 * Same layout for the 50x60 ratio. The portrait image is 1242 by 1481 and the landscape one
	 * 1242 by 1042.
	 */
	public static final RectF[] sOriginalDrawableRects_blanket_5_6 = {
		new RectF(56, 63, 1186, 1419),
		new RectF(56, 63, 1186, 1419),
		new RectF(54, 50, 1186, 993),
	};
	
	public static final int[][] sOriginalMargins_blanket_5_6 = {
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
	};
	
	public static final int[] sOriginalWidth_blanket_5_6  = {1242, 1242, 1242};
	public static final int[] sOriginalHeight_blanket_5_6 = {1481, 1481, 1042};
	
	public static final int[] overlay_resource_Woodenheart = {
		R.drawable.pcu_overlay_woodenheart,
		R.drawable.pcu_overlay_woodenheart,
		R.drawable.pcu_overlay_woodenheart,
	};	
	/**
	 * The US overlay and rect tables are chosen by LocationManager.isUS(). Width and height come
	 * from the single shared table for both regions.
	 */
	public static final int[] overlay_resource_Woodenheart_us = {
		R.drawable.pcu_overlay_woodenheart_us,
		R.drawable.pcu_overlay_woodenheart_us,
		R.drawable.pcu_overlay_woodenheart_us,
	};
	public static final RectF[] sOriginalDrawableRects_Woodenheart_us = {
		new RectF(2, 100, 1192, 1184),
		new RectF(2, 100, 1192, 1184),
		new RectF(2, 100, 1192, 1184),
	};
	
	public static final RectF[] sOriginalDrawableRects_Woodenheart = {
		new RectF(53, 71, 1217, 1140),
		new RectF(53, 71, 1217, 1140),
		new RectF(53, 71, 1217, 1140),
	};
	
	public static final int[][] sOriginalMargins_Woodenheart_us = {
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0},
	};
	
	/**
	 * Only the non-US wooden heart has non-zero margins; the US margin table above is all zeros.
	 */
	public static final int[][] sOriginalMargins_Woodenheart = {
		{-8, 8, -43, -81, 107, -55, 123, 100},
		{-8, 8, -43, -81, 107, -55, 123, 100},
		{-8, 8, -43, -81, 107, -55, 123, 100},
	};
	
	public static final int[] sOriginalWidth_Woodenheart  = {1242, 1242, 1242};
	public static final int[] sOriginalHeight_Woodenheart = {1216, 1216, 1216};
	
	public String overlayUrl;
		
	public static PhotoFrameTemplate createPhotoFrameTemplate(Bitmap source,
			MDSizeTypesHelper.SizeTypeDescription sizeTypeDescription) {
		
		// The returned template has bitmap set to null, so the source bitmap is used only to work
		// out the orientation.
		PhotoFrameTemplate ret = new PhotoFrameTemplate();
		ret.isFrame = true;
		
		// The ordinal indexes the three-row default frame tables directly. Row 0 is all zeros, so
		// an ordinal of 0 gives a zero-sized rect and image.
		int oritation = checkPhotoSize(sizeTypeDescription, source).ordinal();

		ret.bitmap = null;
		ret.originalDrawableRect = sOriginalDrawableRects[oritation];
		ret.originalWidth = sOriginalWidth[oritation];
		ret.originalHeight = sOriginalHeight[oritation];
		ret.originalMargins = sOriginalMargins[oritation];
		
		return ret;
	}
	
	/**
	 * Same as the photo frame factory, but it marks the template as not a frame and reads the
	 * canvas tables.
	 */
	public static PhotoFrameTemplate createCanvasFrameTemplate(Bitmap source, MDSizeTypesHelper.SizeTypeDescription sizeTypeDescription) {
		PhotoFrameTemplate ret = new PhotoFrameTemplate();
		ret.isFrame = false;
		
		int oritation = checkPhotoSize(sizeTypeDescription, source).ordinal();

		ret.bitmap = null;
		
		// The deluxe flag is read from the singleton at creation time, so the template keeps the
		// table set that was active when it was built.
		if (McRibDeluxeDataHelper.getInstance().isDeluxe()) {
			ret.originalDrawableRect = sOriginalDrawableRects_CanvasDeluxe[oritation];
			ret.originalWidth = sOriginalWidth_CanvasDeluxe[oritation];
			ret.originalHeight = sOriginalHeight_CanvasDeluxe[oritation];
			ret.originalMargins = sOriginalMargins_CanvasDeluxe[oritation];
		} else {
			// Each of these four calls builds all three rows of a new array and keeps only one, so
			// the rect and margins belong to this template alone.
			ret.originalDrawableRect = sOriginalDrawableRects_Canvas()[oritation];
			ret.originalWidth = sOriginalWidth_Canvas()[oritation];
			ret.originalHeight = sOriginalHeight_Canvas()[oritation];
			ret.originalMargins = sOriginalMargins_Canvas()[oritation];
		}
		
		return ret;
	}
	
	
	// Falls back to 4x6 when no size type description is given
	private static PhotoFrameTemplate createPhotoBundleFrameTemplate(MDSizeTypesHelper.SizeTypeDescription sizeTypeDescription) {
		// Only the two size fields are set here. Rect, margins, bitmap and overlay are left at
		// their defaults, and the width and height hold the size type's own dimensions rather than
		// pixel sizes.
		PhotoFrameTemplate ret = new PhotoFrameTemplate();
		// The int casts truncate, so a description of 5.9 by 7.2 would give 5 by 7; null falls
		// back to 4 by 6.
		ret.originalWidth = sizeTypeDescription == null ? 4 : ((int)sizeTypeDescription.SizeTypeWidth);
		ret.originalHeight= sizeTypeDescription == null ? 6 : ((int)sizeTypeDescription.SizeTypeHeight);
		
		return ret;
	}
	
	/**
	 * Passing -1 leaves the orientation to checkPhotoSize, because only values of 0 or more
	 * override it.
	 */
	public static PhotoFrameTemplate createUpsellTemplate(Bitmap source,
			MDSizeTypesHelper.SizeTypeDescription sizeTypeDescription, MD_UPSELL_TYPE type) {
		return createUpsellTemplate(source, sizeTypeDescription, type, -1);
	}
	
	/**
	 * The orientation index comes first, from the bitmap, from the size description alone, or 0 if
	 * neither is given. A non-negative forceOritation then replaces it, and the product type picks
	 * which table set that index reads.
	 */
	public static PhotoFrameTemplate createUpsellTemplate(Bitmap source, 
			MDSizeTypesHelper.SizeTypeDescription sizeTypeDescription, MD_UPSELL_TYPE type, int forceOritation) {
		
		PhotoFrameTemplate ret = new PhotoFrameTemplate();

		int oritation = 0; // stays 0 when created from a drawable image without a size description
		ret.bitmap = null;
		if(source != null){
			oritation = checkPhotoSize(sizeTypeDescription, source).ordinal();
			// Unlike the two frame factories, the upsell template keeps the source bitmap.
			ret.bitmap = source;
			
		}else{
			// created from a drawable image
			if(sizeTypeDescription != null){
				oritation = checkPhotoSize(sizeTypeDescription).ordinal();
			}
		}
		// The forced value is not range-checked. It must be a valid row for the chosen product's
		// tables, for example 0 or 1 for the US tote.
		if (forceOritation >= 0) {
			oritation = forceOritation;
		}
		
		switch (type){
		case EASEL:
			ret.overlayUrl = "drawable://" + overlay_resource_Easel[oritation];
			ret.originalDrawableRect = sOriginalDrawableRects_Easel[oritation];
			ret.originalWidth = sOriginalWidth_Easel[oritation];
			ret.originalHeight = sOriginalHeight_Easel[oritation];
			ret.originalMargins = sOriginalMargins_Easel[oritation];
			break;
		
		// Same deluxe and non-deluxe choice as createCanvasFrameTemplate, except that isFrame
		// keeps its default of true here.
		case CANVAS_SHIP:
			if (McRibDeluxeDataHelper.getInstance().isDeluxe()) {
				ret.originalDrawableRect = sOriginalDrawableRects_CanvasDeluxe[oritation];
				ret.originalWidth = sOriginalWidth_CanvasDeluxe[oritation];
				ret.originalHeight = sOriginalHeight_CanvasDeluxe[oritation];
				ret.originalMargins = sOriginalMargins_CanvasDeluxe[oritation];
			} else {
				ret.originalDrawableRect = sOriginalDrawableRects_Canvas()[oritation];
				ret.originalWidth = sOriginalWidth_Canvas()[oritation];
				ret.originalHeight = sOriginalHeight_Canvas()[oritation];
				ret.originalMargins = sOriginalMargins_Canvas()[oritation];
			}
			break;
		
		case TSHIRT:
			// The T-shirt tests isUK, while the tote, wooden heart and puzzle test isUS. So any
			// location for which isUK is false gets the US rect.
			if (LocationManager.isUK())
				ret.originalDrawableRect = sOriginalDrawableRects_TShirt_uk[oritation];
			else
				ret.originalDrawableRect = sOriginalDrawableRects_TShirt_us[oritation];
			ret.originalWidth = sOriginalWidth_TShirt[oritation];
			ret.originalHeight = sOriginalHeight_TShirt[oritation];
			ret.originalMargins = sOriginalMargins_TShirt[oritation];
			break;
			
		case PILLOW:
			ret.overlayUrl = "drawable://" + overlay_resource_Pillow[oritation];
			ret.originalDrawableRect = sOriginalDrawableRects_Pillow[oritation];
			ret.originalWidth = sOriginalWidth_Pillow[oritation];
			ret.originalHeight = sOriginalHeight_Pillow[oritation];
			ret.originalMargins = sOriginalMargins_Pillow[oritation];
			break;
			
		case PLATE:
			ret.overlayUrl = "drawable://" + overlay_resource_Plate[oritation];
			ret.originalDrawableRect = sOriginalDrawableRects_Plate[oritation];
			ret.originalWidth = sOriginalWidth_Plate[oritation];
			ret.originalHeight = sOriginalHeight_Plate[oritation];
			ret.originalMargins = sOriginalMargins_Plate[oritation];
			break;
		
		case WALLFRAME:
			ret.originalDrawableRect = sOriginalDrawableRects_WallFrame[oritation];
			ret.originalWidth = sOriginalWidth_WallFrame[oritation];
			ret.originalHeight = sOriginalHeight_WallFrame[oritation];
			ret.originalMargins = sOriginalMargins_WallFrame[oritation];
			break;
			
		case POSTER:
			ret.overlayUrl = "drawable://" + overlay_resource_Poster[oritation];
			ret.originalDrawableRect = sOriginalDrawableRects_Poster[oritation];
			ret.originalWidth = sOriginalWidth_Poster[oritation];
			ret.originalHeight = sOriginalHeight_Poster[oritation];
			ret.originalMargins = sOriginalMargins_Poster[oritation];
			break;
		
		case TOTE:
			// Each of these five lines calls isUS again. All five must agree, because the US tote
			// tables have two rows and the UK tables have three.
			ret.overlayUrl = "drawable://" + (LocationManager.isUS() ? overlay_resource_Tote_US[oritation] : overlay_resource_Tote_UK[oritation]);
			ret.originalDrawableRect = LocationManager.isUS() ? sOriginalDrawableRects_Tote_US[oritation] : sOriginalDrawableRects_Tote_UK[oritation];
			ret.originalWidth = LocationManager.isUS() ? sOriginalWidth_Tote_US[oritation] : sOriginalWidth_Tote_UK[oritation];
			ret.originalHeight = LocationManager.isUS() ? sOriginalHeight_Tote_US[oritation] : sOriginalHeight_Tote_UK[oritation];
			ret.originalMargins = LocationManager.isUS() ? sOriginalMargins_Tote_US[oritation] : sOriginalMargins_Tote_UK[oritation];
			break;
			
		case MUG:
			ret.originalDrawableRect = sOriginalDrawableRects_Mug[oritation];
			ret.originalWidth = sOriginalWidth_Mug[oritation];
			ret.originalHeight = sOriginalHeight_Mug[oritation];
			ret.originalMargins = sOriginalMargins_Mug[oritation];
			break;
		
		case ORNAMENT:
			ret.overlayUrl = "drawable://" + overlay_resource_Ornament[oritation];
			ret.originalDrawableRect = sOriginalDrawableRects_Ornament[oritation];
			ret.originalWidth = sOriginalWidth_Ornament[oritation];
			ret.originalHeight = sOriginalHeight_Ornament[oritation];
			ret.originalMargins = sOriginalMargins_Ornament[oritation];
			break;
			
		case WOODENHEART:
			// Overlay, rect and margins follow the region, but width and height always come from
			// the shared table.
			ret.overlayUrl = "drawable://" + (LocationManager.isUS() ? overlay_resource_Woodenheart_us[oritation] : overlay_resource_Woodenheart[oritation]);
			ret.originalDrawableRect = LocationManager.isUS() ? sOriginalDrawableRects_Woodenheart_us[oritation] : sOriginalDrawableRects_Woodenheart[oritation];
			ret.originalWidth = sOriginalWidth_Woodenheart[oritation];
			ret.originalHeight = sOriginalHeight_Woodenheart[oritation];
			ret.originalMargins = LocationManager.isUS() ? sOriginalMargins_Woodenheart_us[oritation] : sOriginalMargins_Woodenheart[oritation];
			break;
		
		case PHOTOBUNDLE:
			// Returns a different, new template. The bitmap and orientation worked out above are
			// dropped, and the result gets only the size set in createPhotoBundleFrameTemplate.
			return createPhotoBundleFrameTemplate(sizeTypeDescription);
			
		case JOURNAL: 
			ret.originalDrawableRect = sOriginalDrawableRects_Journal[oritation];
			ret.originalWidth = sOriginalWidth_Journal[oritation];
			ret.originalHeight = sOriginalHeight_Journal[oritation];
			ret.originalMargins = sOriginalMargins_Journal[oritation];
			break;
		
		case GROCERY:
			ret.overlayUrl = "drawable://" + overlay_resource_Grocery[oritation];
			ret.originalDrawableRect = sOriginalDrawableRects_Grocery[oritation];
			ret.originalWidth = sOriginalWidth_Grocery[oritation];
			ret.originalHeight = sOriginalHeight_Grocery[oritation];
			ret.originalMargins = sOriginalMargins_Grocery[oritation];
			break;
			
		case PUZZLE:
			// Without a bitmap an index of 0 is replaced by 2, even when 0 was forced. Rows 0 and
			// 2 hold the same values in both puzzle table sets, so this gives the same result as
			// row 0.
			if(source == null && oritation == 0)
			{
				// created from a drawable image: use the landscape puzzle
				oritation = 2;
			}
			

			// US devices use the _us tables (1211 by 906 landscape). Others use the 1200 by 869
			// tables, whose rects extend past the top or left edge.
			if (LocationManager.isUS()) {
				ret.overlayUrl = "drawable://" + overlay_resource_Puzzle_us[oritation];
				ret.originalDrawableRect = sOriginalDrawableRects_Puzzle_us[oritation];
				ret.originalWidth = sOriginalWidth_Puzzle_us[oritation];
				ret.originalHeight = sOriginalHeight_Puzzle_us[oritation];
				ret.originalMargins = sOriginalMargins_Puzzle_us[oritation];
			} else {
				ret.overlayUrl = "drawable://" + overlay_resource_Puzzle[oritation];
				ret.originalDrawableRect = sOriginalDrawableRects_Puzzle[oritation];
				ret.originalWidth = sOriginalWidth_Puzzle[oritation];
				ret.originalHeight = sOriginalHeight_Puzzle[oritation];
				ret.originalMargins = sOriginalMargins_Puzzle[oritation];	
			}
			
			break;
			
		case MAGNET:
			ret.overlayUrl = "drawable://" + overlay_resource_Magnet[oritation];
			ret.originalDrawableRect = sOriginalDrawableRects_Magnet[oritation];
			ret.originalWidth = sOriginalWidth_Magnet[oritation];
			ret.originalHeight = sOriginalHeight_Magnet[oritation];
			ret.originalMargins = sOriginalMargins_Magnet[oritation];
			break;
			
		case BLANKET:
			// This is the only case that returns null, when the size description is missing, so
			// callers building blankets must handle a null template.
			if (sizeTypeDescription == null) return null;
			BlanketTemplateManager.ETYPE_RATIO type_ratio = BlanketTemplateManager.getRatioType(
					(int)sizeTypeDescription.SizeTypeWidth, (int)sizeTypeDescription.SizeTypeHeight);
			// If the ratio is null or is not one of the three handled below, the template comes
			// back with only the bitmap set: no rect, size, margins or overlay.
			if (type_ratio != null) {
				switch (type_ratio) {
					case ratio_50x60:
						ret.overlayUrl = "drawable://" + overlay_resource_blanket_5_6[oritation];
						ret.originalDrawableRect = sOriginalDrawableRects_blanket_5_6[oritation];
						ret.originalWidth = sOriginalWidth_blanket_5_6[oritation];
						ret.originalHeight = sOriginalHeight_blanket_5_6[oritation];
						ret.originalMargins = sOriginalMargins_blanket_5_6[oritation];
						break;
					// Ratios 30x40 and 60x80 share the 3:4 tables. For example, a 60 by 80
					// description reads the rows sized 1242 by 1643 for portrait and 1242 by 939
					// for landscape.
					case ratio_30x40:
					case ratio_60x80:
						ret.overlayUrl = "drawable://" + overlay_resource_blanket_3_4[oritation];
						ret.originalDrawableRect = sOriginalDrawableRects_blanket_3_4[oritation];
						ret.originalWidth = sOriginalWidth_blanket_3_4[oritation];
						ret.originalHeight = sOriginalHeight_blanket_3_4[oritation];
						ret.originalMargins = sOriginalMargins_blanket_3_4[oritation];
						break;
				}
			}
			break;
		
		case TILE:
			// Always row 0, whatever orientation was worked out or forced.
			ret.overlayUrl = "drawable://" + overlay_resource_tile[0];
			ret.originalDrawableRect = sOriginalDrawableRects_Tile[0];
			ret.originalWidth = sOriginalWidth_Tile[0];
			ret.originalHeight = sOriginalHeight_Tile[0];
			ret.originalMargins = sOriginalMargins_Tile[0];
			break;
			
		// Any other type returns a template holding only the bitmap, with no rect, size, margins
		// or overlay set.
		default:
			break;
		}

		return ret;
	}

	
}
