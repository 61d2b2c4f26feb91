/*
 * Holds fixed drawable resource IDs and parallel RectF lists for three book kinds in four layouts
 * (portrait, square, landscape, square landscape), and getSizeImage pairs one kind's drawables
 * with its rectangles into SizeImage items. Every outer list is ordered small soft, small hard,
 * large hard, so one indexBook selects the same kind in each layout. The outer lists are mutable
 * and shared, so any change to them alters what later calls return.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model

import android.graphics.RectF
import com.zalrolix.wrenda.R

object LocalImageHelper {

    /**
     * Each inner list holds three drawables; only the first differs between layouts, while the
     * second and third are the same resources in all four layouts.
     */
    val imageSmallSoft = listOf(R.drawable.smallsoft1, R.drawable.smallsoft2, R.drawable.smallsoft3)
    val imageSmallHard = listOf(R.drawable.smallhard1, R.drawable.smallhard2, R.drawable.smallhard3)
    val imageLargeHard = listOf(R.drawable.largehard1, R.drawable.largehard2, R.drawable.largehard3)

    /**
     * Only the first drawable gets a rectangle. The two nulls keep this list as long as its
     * drawable list, so index i lines up in getSizeImage. The values are left, top, right, bottom,
     * so this one is 719 - 228 = 491 wide and 616 - 259 = 357 tall.
     */
    val imageSmallSoftRectF = listOf(RectF(228f, 259f, 719f, 616f), null, null)
    val imageSmallHardRectF = listOf(RectF(220f, 256f, 723f, 631f), null, null)
    val imageLargeHardRectF = listOf(RectF(143f, 210f, 832f, 718f), null, null)

    /**
     * Indexed by indexBook as 0 small soft, 1 small hard, 2 large hard, and must stay in the same
     * order as imageList.
     */
    val imageListRectF = mutableListOf(imageSmallSoftRectF, imageSmallHardRectF, imageLargeHardRectF)
    val imageList = mutableListOf(imageSmallSoft, imageSmallHard, imageLargeHard)

    val imageSmallSoftSquare = listOf(
        R.drawable.smallsoft1_square,
        R.drawable.smallsoft2,
        R.drawable.smallsoft3
    )

    val imageSmallHardSquare = listOf(
        R.drawable.smallhard1_square,
        R.drawable.smallhard2,
        R.drawable.smallhard3
    )

    val imageLargeHardSquare = listOf(
        R.drawable.largehard1_square,
        R.drawable.largehard2,
        R.drawable.largehard3
    )

    val imageSmallSoftSquareRectF = listOf(RectF(289f, 347f, 658f, 716f), null, null)
    val imageSmallHardSquareRectF = listOf(RectF(217f, 243f, 709f, 733f), null, null)
    val imageLargeHardSquareRectF = listOf(RectF(136f, 112f, 799f, 778f), null, null)


    val imageListSquareRectF = mutableListOf(
        imageSmallSoftSquareRectF,
        imageSmallHardSquareRectF,
        imageLargeHardSquareRectF
    )
    val imageListSquare = mutableListOf(
        imageSmallSoftSquare,
        imageSmallHardSquare,
        imageLargeHardSquare
    )


    val imageSmallSoftLand = listOf(
        R.drawable.smallsoft1_land,
        R.drawable.smallsoft2,
        R.drawable.smallsoft3
    )

    val imageSmallHardLand = listOf(
        R.drawable.smallhard1_land,
        R.drawable.smallhard2,
        R.drawable.smallhard3
    )

    val imageLargeHardLand = listOf(
        R.drawable.largehard1_land,
        R.drawable.largehard2,
        R.drawable.largehard3
    )


    /**
     * Landscape rectangles use much smaller coordinates than portrait ones, for example 283 - 88 =
     * 195 wide against 491 for the portrait small soft rectangle.
     */
    val imageSmallSoftLandRectF = listOf(RectF(88f, 47f, 283f, 191f), null, null)
    val imageSmallHardLandRectF = listOf(RectF(74f, 25f, 297f, 192f), null, null)
    val imageLargeHardLandRectF = listOf(RectF(57f, 12f, 332f, 218f), null, null)

    val imageListLandRectF = mutableListOf(
        imageSmallSoftLandRectF,
        imageSmallHardLandRectF,
        imageLargeHardLandRectF
    )
    val imageListLand = mutableListOf(
        imageSmallSoftLand,
        imageSmallHardLand,
        imageLargeHardLand
    )


    val imageSmallSoftSquareLand = listOf(
        R.drawable.smallsoft1_land_square,
        R.drawable.smallsoft2,
        R.drawable.smallsoft3
    )

    val imageSmallHardSquareLand = listOf(
        R.drawable.smallhard1_land_square,
        R.drawable.smallhard2,
        R.drawable.smallhard3
    )

    val imageLargeHardSquareLand = listOf(
        R.drawable.largehard1_land_square,
        R.drawable.largehard2,
        R.drawable.largehard3
    )


    /**
     * Width and height nearly match here, for example 243 - 131 = 112 by 197 - 87 = 110.
     */
    val imageSmallSoftSquareLandRectF =
        listOf(RectF(131f, 87f, 243f, 197f), null, null)
    val imageSmallHardSquareLandRectF =
        listOf(RectF(112f, 59f, 259f, 204f), null, null)
    val imageLargeHardSquareLandRectF =
        listOf(RectF(86f, 14f, 288f, 216f), null, null)

    val imageListSquareLandRectF = mutableListOf(
        imageSmallSoftSquareLandRectF,
        imageSmallHardSquareLandRectF,
        imageLargeHardSquareLandRectF
    )
    val imageListSquareLand = mutableListOf(
        imageSmallSoftSquareLand,
        imageSmallHardSquareLand,
        imageLargeHardSquareLand
    )


    /**
     * indexBook must be 0, 1 or 2, or the outer-list lookup throws IndexOutOfBoundsException.
     * isLandscape is tested first, then isSquare, which picks one of four drawable and rectangle
     * list pairs. For example, (2, true, false) reads imageListSquare[2] and
     * imageListSquareRectF[2], giving largehard1_square with RectF(136, 112, 799, 778), then
     * largehard2 and largehard3 with the remaining entries.
     */
    fun getSizeImage(indexBook: Int, isSquare: Boolean, isLandscape: Boolean): List<SizeImage> {
        val sizeImageMutableList = mutableListOf<SizeImage>()
        val imageMutable = mutableListOf<Int>()
        // Filled by copying, so the result does not share the inner lists, but the RectF objects
        // are the same instances held by this object.
        val imageRectF = mutableListOf<RectF>()

        if (isLandscape) {
            if (isSquare) {
                imageMutable.addAll(imageListSquareLand[indexBook])
                // The cast only changes the static type and removes no entries, so the null slots
                // stay and the list keeps one entry per drawable.
                @Suppress("UNCHECKED_CAST")
                imageRectF.addAll(imageListSquareLandRectF[indexBook] as List<RectF>)
            } else {
                imageMutable.addAll(imageListLand[indexBook])
                @Suppress("UNCHECKED_CAST")
                imageRectF.addAll(imageListLandRectF[indexBook] as List<RectF>)
            }

            // Walks the drawable indexes and reads the rectangle at the same i, so each rectangle
            // list must be at least as long as its drawable list.
            imageMutable.forEachIndexed { i, _ ->
                sizeImageMutableList.add(
                    SizeImage(
                        imageMutable[i],
                        imageRectF[i]
                    )
                )
            }
        } else {
            if (isSquare) {
                imageMutable.addAll(imageListSquare[indexBook])
                @Suppress("UNCHECKED_CAST")
                imageRectF.addAll(imageListSquareRectF[indexBook] as List<RectF>)
            } else {
                imageMutable.addAll(imageList[indexBook])
                @Suppress("UNCHECKED_CAST")
                imageRectF.addAll(imageListRectF[indexBook] as List<RectF>)
            }

            // Same pairing as the landscape branch, applied to the portrait or square lists.
            imageMutable.forEachIndexed { i, _ ->
                sizeImageMutableList.add(
                    SizeImage(
                        imageMutable[i],
                        imageRectF[i]
                    )
                )
            }
        }

        // Holds as many items as the chosen drawable list, three with the current data.
        return sizeImageMutableList
    }
}
