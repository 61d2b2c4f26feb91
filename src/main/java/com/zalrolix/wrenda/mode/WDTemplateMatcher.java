/*
 * Chooses a layout template for a page when one photo slot is removed, or when the photos of two
 * pages are merged onto the target page, by scoring each candidate template and keeping the one
 * with the lowest norm(). Each candidate becomes a WDTemplateMatcherResult whose WDSlotRelation
 * entries pair an existing slot with a template slot by distance. Pairing tries every assignment
 * when removal leaves two slots. Otherwise slots are sorted by how close their best
 * orientation-compatible template slot is, and each then takes its nearest free slot. The entry
 * points store pages, slot lists, merged photo copies and the chosen result in instance fields, so
 * an apply method must run on the same instance after its entry point. Merging edits the pages
 * before scoring: a duplicate photo is dropped from one page, and photos that all come from one
 * page are placed without a search.
 */
package com.zalrolix.wrenda.mode;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.helper.PhotoEditHelperBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class WDTemplateMatcher {
    private static final String TAG = WDTemplateMatcher.class.getSimpleName();
    /**
     * Copies of the photos of both pages, each tagged through MergePhotoSource with the page it
     * came from; built by photosForMerge after duplicates are dropped and read by the later merge
     * steps.
     */
    private ArrayList<WDPhoto> allPhotosSlotForMerge;
    /**
     * One entry per merged photo holding the slot that photo sits in on its own page, so a slot
     * without a photo never takes part in merge matching.
     */
    private ArrayList<WDPhotoSlotExtra> allSlotForMerge;
    private WDPage fromPage;
    /**
     * Slots left on page once the slot named rSlotName is excluded; every removal candidate uses
     * this same list as its source slots.
     */
    private ArrayList<WDPhotoSlot> layoutSlots;
    private int layoutType;
    private WDTemplateMatcherResult matchResult;
    /**
     * Set only by the removal entry point; applyMatchResultForRemove does nothing while it is
     * null, as on an instance used only for merging.
     */
    private WDPage page;
    /**
     * Name of the slot being removed, compared case-insensitively; applyMatchResultForRemove uses
     * it to drop that slot's photo.
     */
    private String rSlotName;
    private WDPage toPage;

    /**
     * Runs the removal search on originPage and keeps the result in matchResult, which
     * applyMatchResultForRemove later reads.
     */
    public WDTemplateMatcherResult getTemplateResult_removeSlotWithSlotName(String removeSlotName, WDPage originPage, boolean useExtendTemplate) {
        this.page = originPage;
        // fromPage and toPage point at the same page because sortedSlotArray reaches
        // filtSlotsForMerge, which reads the slot lists of both fields and would throw on a null
        // page.
        this.fromPage = this.page;
        this.toPage = originPage;
        this.layoutType = originPage.getLayoutTemplate().getLayoutType();
        this.matchResult = findTemplateForRemoveSlotName(removeSlotName, useExtendTemplate);
        return this.matchResult;
    }

    /**
     * Merges fromLayout's photos onto toLayout; candidate templates are looked up with toLayout's
     * layout and layout type.
     */
    public WDTemplateMatcherResult getTemplateResult_mergePage(WDPage fromLayout, WDPage toLayout) {
        this.fromPage = fromLayout;
        this.toPage = toLayout;
        this.layoutType = this.toPage.getLayoutTemplate().getLayoutType();
        // Must run first: it drops duplicates, which can remove photos from fromPage or toPage,
        // and fills allPhotosSlotForMerge, which filtSlotsForMerge and the one-page check both
        // read.
        this.allPhotosSlotForMerge = photosForMerge();
        filtSlotsForMerge();
        // A true result means toPage was already rewritten from a single page, so no template is
        // scored.
        if (!checkOnePagePhotoAllDissmissAndMerge()) {
            this.matchResult = findTemplateForMerge();
        }
        // After the shortcut, matchResult keeps its earlier value (null on a fresh instance);
        // otherwise it is null only when findTemplateForMerge had no candidate template.
        return this.matchResult;
    }

    /**
     * Score card for one candidate template: slotRels holds the chosen pairings, and the var
     * methods fold them into shape, area and distance penalties that norm() combines, lower being
     * better. needCal starts false and is set by addSlotRelation and never cleared, so once any
     * relation exists each call of varRatio, varArea or varDistance recomputes from slotRels
     * instead of returning the cached field.
     */
    public class WDTemplateMatcherResult {
        private float _norm;
        private float _varArea;
        private float _varDistance;
        private float _varRatio;
        private HashMap<String, WDPhotoSlot> fromRel;
        private ArrayList<WDPhotoSlot> fromSlots;
        private boolean isMerge;
        private boolean isRemove;
        private WDTemplateMatchMode matchMode;
        private boolean needCal;
        private HashMap<String, WDPhotoSlot> rel;
        private ArrayList<WDPhotoSlot> removeSlots;
        private ArrayList<WDSlotRelation> slotRels;
        private WDLayoutTemplate temp;
        private HashMap<String, WDPhotoSlot> toRel;
        private ArrayList<WDPhotoSlot> toSlots;

        public ArrayList<WDSlotRelation> getSlotRelation() {
            return this.slotRels;
        }

        public WDLayoutTemplate getLayoutTemplate() {
            return this.temp;
        }

        /**
         * A null relation is ignored. The list is created on first use, so a result with no
         * relations keeps slotRels null, and the lookup and count methods below need at least one
         * prior call here.
         */
        public void addSlotRelation(WDSlotRelation rel) {
            if (rel == null) {
                return;
            }
            if (this.slotRels == null) {
                this.slotRels = new ArrayList<>();
            }
            this.slotRels.add(rel);
            this.needCal = true;
        }

        public String slotNameRelateFromSlotName(String fromSlotName) {
            return slotNameRelateSlotName(fromSlotName, WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom);
        }

        public String slotNameRelateToSlotName(String toSlotName) {
            return slotNameRelateSlotName(toSlotName, WDSlotRelationFromType.WDSlotRelationFromTypeMergeTo);
        }

        public String slotNameForRemove(String removeSlot) {
            return slotNameRelateSlotName(removeSlot, WDSlotRelationFromType.WDSlotRelationFromTypeDefault);
        }

        /**
         * Linear scan returning the template slot name of the first relation whose side equals
         * fromType and whose from-slot name matches case-insensitively; null when none does.
         * Removal relations are tagged Default, so slotNameForRemove finds them, while merge
         * relations need the MergeFrom or MergeTo side of the photo's page.
         */
        public String slotNameRelateSlotName(String slotName, WDSlotRelationFromType fromType) {
            Iterator<WDSlotRelation> it = this.slotRels.iterator();
            while (it.hasNext()) {
                WDSlotRelation rel = it.next();
                if (rel._source == fromType && rel._fromSlot.pslotName.equalsIgnoreCase(slotName)) {
                    return rel._toSlot.pslotName;
                }
            }
            return null;
        }

        /**
         * Counts relations tagged MergeFrom; removal results have none, as their relations are all
         * Default.
         */
        public int mergeFromSlotCount() {
            int count = 0;
            Iterator<WDSlotRelation> it = this.slotRels.iterator();
            while (it.hasNext()) {
                WDSlotRelation rel = it.next();
                if (rel._source == WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom) {
                    count++;
                }
            }
            return count;
        }

        public int mergeToSlotCount() {
            int count = 0;
            Iterator<WDSlotRelation> it = this.slotRels.iterator();
            while (it.hasNext()) {
                WDSlotRelation rel = it.next();
                if (rel._source == WDSlotRelationFromType.WDSlotRelationFromTypeMergeTo) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Returns the cached _varRatio only while needCal is false, that is before any relation
         * was added, when it still holds 0.
         */
        public float varRatio() {
            float ratio;
            if (!this.needCal) {
                return this._varRatio;
            }
            this.needCal = true;
            switch (this.matchMode) {
                case WDTemplateMatchModeMerge:
                    ratio = mergeRatio();
                    break;
                case WDTemplateMatchModeRemove:
                    ratio = removeRatio();
                    break;
                default:
                    ratio = 1.0f;
                    break;
            }
            this._varRatio = ratio;
            return this._varRatio;
        }

        /**
         * Multiplies, over all relations, the larger of the two aspect ratios divided by the
         * smaller, so each factor is at least 1 and 1.0 means every pair matches in shape.
         * Example: a 200x100 slot (ratio 2) paired with a 100x100 template slot (ratio 1) gives 2,
         * a second pair of equal shapes gives 1, total 2.
         */
        public float removeRatio() {
            float a;
            float minorRatio = 1.0f;
            Iterator<WDSlotRelation> it = this.slotRels.iterator();
            while (it.hasNext()) {
                WDSlotRelation rel = it.next();
                WDPhotoSlot fromSlot = rel._fromSlot;
                WDPhotoSlot toSlot = rel._toSlot;
                float ratio_fromSlot = fromSlot.wslot / fromSlot.hslot;
                float ratio_toSlot = toSlot.wslot / toSlot.hslot;
                // Pairs where either aspect ratio is zero are skipped and leave the product
                // unchanged.
                if (ratio_fromSlot != 0.0f && ratio_toSlot != 0.0f) {
                    if (ratio_fromSlot >= ratio_toSlot) {
                        a = ratio_fromSlot / ratio_toSlot;
                    } else if (ratio_fromSlot < ratio_toSlot) {
                        a = ratio_toSlot / ratio_fromSlot;
                    } else {
                        // Reached only when a ratio is NaN, since then neither comparison holds;
                        // the pair then counts as neutral.
                        a = 1.0f;
                    }
                    minorRatio *= a;
                }
            }
            return minorRatio;
        }

        /**
         * Same product as removeRatio, except that a factor from a side with exactly one relation
         * is square-rooted: a MergeFrom factor of 4 becomes 2 when mergeFromSlotCount() is 1. Each
         * such check rescans slotRels.
         */
        public float mergeRatio() {
            float a;
            float minorRatio = 1.0f;
            Iterator<WDSlotRelation> it = this.slotRels.iterator();
            while (it.hasNext()) {
                WDSlotRelation rel = it.next();
                WDPhotoSlot fromSlot = rel._fromSlot;
                WDPhotoSlot toSlot = rel._toSlot;
                float ratio_fromSlot = fromSlot.wslot / fromSlot.hslot;
                float ratio_toSlot = toSlot.wslot / toSlot.hslot;
                if (ratio_fromSlot != 0.0f && ratio_toSlot != 0.0f) {
                    if (ratio_fromSlot >= ratio_toSlot) {
                        a = ratio_fromSlot / ratio_toSlot;
                    } else if (ratio_fromSlot < ratio_toSlot) {
                        a = ratio_toSlot / ratio_fromSlot;
                    } else {
                        a = 1.0f;
                    }
                    // A side that contributes only one slot is penalised less
                    switch (rel._source) {
                        case WDSlotRelationFromTypeMergeFrom:
                            if (mergeFromSlotCount() == 1) {
                                a = (float) Math.sqrt(a);
                                break;
                            }
                            break;
                        case WDSlotRelationFromTypeMergeTo:
                            if (mergeToSlotCount() == 1) {
                                a = (float) Math.sqrt(a);
                                break;
                            }
                            break;
                        default:
                            break;
                    }
                    minorRatio *= a;
                }
            }
            return minorRatio;
        }

        /**
         * Same caching and mode switch as varRatio, applied to the area penalty.
         */
        public float varArea() {
            float area;
            if (!this.needCal) {
                return this._varArea;
            }
            this.needCal = true;
            switch (this.matchMode) {
                case WDTemplateMatchModeMerge:
                    area = mergeArea();
                    break;
                case WDTemplateMatchModeRemove:
                    area = removeArea();
                    break;
                default:
                    area = 1.0f;
                    break;
            }
            this._varArea = area;
            return this._varArea;
        }

        /**
         * Multiplies, over all relations, the larger slot area divided by the smaller, skipping
         * pairs with a zero area. Example: 100x100 against 50x100 gives 10000 / 5000 = 2. No
         * single factor is softened here; norm() square-roots the whole product unless both sides
         * have more than one relation.
         */
        public float mergeArea() {
            float a;
            float minorArea = 1.0f;
            Iterator<WDSlotRelation> it = this.slotRels.iterator();
            while (it.hasNext()) {
                WDSlotRelation rel = it.next();
                WDPhotoSlot fromSlot = rel._fromSlot;
                WDPhotoSlot toSlot = rel._toSlot;
                float area_fromSlot = fromSlot.wslot * fromSlot.hslot;
                float area_toSlot = toSlot.wslot * toSlot.hslot;
                if (area_fromSlot != 0.0f && area_toSlot != 0.0f) {
                    if (area_fromSlot >= area_toSlot) {
                        a = area_fromSlot / area_toSlot;
                    } else if (area_fromSlot < area_toSlot) {
                        a = area_toSlot / area_fromSlot;
                    } else {
                        a = 1.0f;
                    }
                    minorArea *= a;
                }
            }
            return minorArea;
        }

        /**
         * Same computation as mergeArea, chosen by varArea in Remove mode.
         */
        public float removeArea() {
            float a;
            float minorArea = 1.0f;
            Iterator<WDSlotRelation> it = this.slotRels.iterator();
            while (it.hasNext()) {
                WDSlotRelation rel = it.next();
                WDPhotoSlot fromSlot = rel._fromSlot;
                WDPhotoSlot toSlot = rel._toSlot;
                float area_fromSlot = fromSlot.wslot * fromSlot.hslot;
                float area_toSlot = toSlot.wslot * toSlot.hslot;
                if (area_fromSlot != 0.0f && area_toSlot != 0.0f) {
                    if (area_fromSlot >= area_toSlot) {
                        a = area_fromSlot / area_toSlot;
                    } else if (area_fromSlot < area_toSlot) {
                        a = area_toSlot / area_fromSlot;
                    } else {
                        a = 1.0f;
                    }
                    minorArea *= a;
                }
            }
            return minorArea;
        }

        /**
         * Sums the stored relation distances after scaling by 0.2 those on the side with fewer
         * relations; on a tie the MergeFrom side is scaled. Example: one MergeFrom relation at
         * distance 5 and three MergeTo relations at 1 give 5 * 0.2 + 3 = 4. Removal relations are
         * Default, so both counts are 0 and the distances are summed unscaled.
         */
        public float varDistance() {
            if (!this.needCal) {
                return this._varDistance;
            }
            int _mCount = mergeFromSlotCount();
            int _nCount = mergeToSlotCount();
            float sumOfDistance = 0.0f;
            Iterator<WDSlotRelation> it = this.slotRels.iterator();
            while (it.hasNext()) {
                WDSlotRelation rel = it.next();
                float minorDistance = rel._distance;
                // Distances of the side with fewer slots weigh less
                switch (rel._source) {
                    case WDSlotRelationFromTypeMergeFrom:
                        if (_mCount <= _nCount) {
                            minorDistance *= 0.2f;
                            break;
                        }
                        break;
                    case WDSlotRelationFromTypeMergeTo:
                        if (_nCount < _mCount) {
                            minorDistance *= 0.2f;
                            break;
                        }
                        break;
                    default:
                        break;
                }
                sumOfDistance += minorDistance;
            }
            this._varDistance = sumOfDistance;
            return this._varDistance;
        }

        /**
         * Lower is better: both searches sort ascending by this value and take the first. Its
         * parts are recomputed from slotRels on each call, so a sort comparator recomputes them on
         * every comparison.
         */
        public float norm() {
            switch (this.matchMode) {
                case WDTemplateMatchModeMerge:
                    // With exactly two relations in a merge only the shape penalty counts; area
                    // and distance are ignored.
                    if (this.slotRels.size() == 2) {
                        return varRatio();
                    }
                    // When both pages contribute more than one slot the area product is used raw;
                    // otherwise its square root is taken, and distance is weighted by 10 either
                    // way.
                    if (mergeFromSlotCount() > 1 && mergeToSlotCount() > 1) {
                        return varRatio() + varArea() + varDistance() * 10.0f;
                    }
                    return (float) (varRatio() + Math.sqrt(varArea()) + varDistance() * 10.0f);
                case WDTemplateMatchModeRemove:
                    // Removal weighs distance more heavily than shape: ratio 4 and distance 3 give
                    // sqrt(4) * 3^2 = 18.
                    return (float) (Math.sqrt(varRatio()) * Math.pow(varDistance(), 2.0d));
                default:
                    return (float) (Math.sqrt(varRatio()) * Math.pow(varDistance(), 2.0d));
            }
        }
    }

    public enum WDTemplateMatchMode {
        WDTemplateMatchModeMerge,
        WDTemplateMatchModeRemove
    }

    /**
     * Default marks removal relations and serves as the not-yet-set value in the one-page check
     * and in matchMergeResultWithTemplate; the other two name the page a photo or slot came from.
     */
    public enum WDSlotRelationFromType {
        WDSlotRelationFromTypeDefault,
        WDSlotRelationFromTypeMergeFrom,
        WDSlotRelationFromTypeMergeTo
    }

    /**
     * Dispatches on the stored result's mode, so it needs matchResult to be set by one of the
     * entry points first.
     */
    private void applyMatchResult() {
        switch (this.matchResult.matchMode) {
            case WDTemplateMatchModeMerge:
                applyMatchResultForMerge();
                return;
            case WDTemplateMatchModeRemove:
                applyMatchResultForRemove();
                return;
            default:
                return;
        }
    }

    /**
     * Collects the page's slots minus the removed one, asks the template manager for candidates
     * that fit the remaining count, scores each and keeps the lowest norm(). A name that matches
     * no slot leaves every slot in layoutSlots.
     */
    private WDTemplateMatcherResult findTemplateForRemoveSlotName(String removeSlotName, boolean useExternalLayoutTemplate) {
        this.rSlotName = removeSlotName;
        this.layoutSlots = new ArrayList<>();
        if (this.page.getPhotoSlotList() != null && !this.page.getPhotoSlotList().isEmpty()) {
            Iterator<WDPhotoSlot> it = this.page.getPhotoSlotList().iterator();
            while (it.hasNext()) {
                WDPhotoSlot _slot = it.next();
                if (!removeSlotName.equalsIgnoreCase(_slot.pslotName)) {
                    this.layoutSlots.add(_slot);
                }
            }
        }
        ArrayList<WDLayoutTemplate> templList = new ArrayList<>();
        // With a single slot left the default template is the only candidate, so that slot is
        // matched to it alone.
        if (this.layoutSlots.size() == 1) {
            templList.add(WDLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(useExternalLayoutTemplate));
        } else {
            WDPhotoBook currentPb = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
            // Candidates are requested with the square flag of the current photo book (false when
            // there is none), the remaining slot count, and the page's layout and layout type.
            templList = WDLayoutTemplateManager.getInstance().getNormalLayoutTemplatesBy((currentPb == null || !currentPb.isSquare()) ? false : true, this.layoutSlots.size(), this.page.getLayout(), this.page.getLayoutTemplate().getLayoutType());
        }
        ArrayList<WDTemplateMatcherResult> _mRsts = new ArrayList<>();
        Iterator<WDLayoutTemplate> it2 = templList.iterator();
        while (it2.hasNext()) {
            WDLayoutTemplate temp = it2.next();
            WDTemplateMatcherResult __rst = matchRemoveResultWithTemplate(temp);
            _mRsts.add(__rst);
        }
        // Ascending by norm(); equal norms compare as 0, and since Collections.sort is stable,
        // ties keep the order the template manager returned.
        Collections.sort(_mRsts, new Comparator<WDTemplateMatcherResult>() {
            @Override
            public int compare(WDTemplateMatcherResult lhs, WDTemplateMatcherResult rhs) {
                if (lhs.norm() - rhs.norm() < 0.0f) {
                    return -1;
                }
                return lhs.norm() - rhs.norm() > 0.0f ? 1 : 0;
            }
        });
        // get(0) needs at least one candidate; an empty template list throws
        // IndexOutOfBoundsException here.
        this.matchResult = _mRsts.get(0);
        // The logging calls norm() and the var methods again, which recompute from slotRels.
        Log.d(TAG, String.format(Locale.getDefault(), "Ret_remove--->templateid=%s, norm=%f, distance=%f, area=%f, ratio=%f", this.matchResult.temp.getTemplateID(), Float.valueOf(this.matchResult.norm()), Float.valueOf(this.matchResult.varDistance()), Float.valueOf(this.matchResult.varArea()), Float.valueOf(this.matchResult.varRatio())));
        return this.matchResult;
    }

    /**
     * Builds one removal candidate: every remaining slot is paired with a slot of the template and
     * the pair's distance stored as a Default relation.
     */
    private WDTemplateMatcherResult matchRemoveResultWithTemplate(WDLayoutTemplate template) {
        WDTemplateMatcherResult mResult = new WDTemplateMatcherResult();
        mResult.matchMode = WDTemplateMatchMode.WDTemplateMatchModeRemove;
        mResult.temp = template;
        mResult.removeSlots = this.layoutSlots;
        // Shallow ArrayList copy, because used template slots are removed from mSlots below while
        // the template's own list must stay intact.
        ArrayList<WDPhotoSlot> mSlots = (ArrayList) template.getLayoutTemplatePhotoSlots(this.page.getLayout()).clone();
        int slotCount = this.layoutSlots.size();
        // With two slots left every one-to-one assignment is tried and the one with the smallest
        // summed distance wins; other counts use a greedy pass.
        if (slotCount == 2) {
            ArrayList<ArrayList<Integer>> allArrangements = allArrange(this.layoutSlots.size());
            float min_distance = Float.MAX_VALUE;
            ArrayList<Integer> _arrayWithMinDistance = null;
            Iterator<ArrayList<Integer>> it = allArrangements.iterator();
            while (it.hasNext()) {
                ArrayList<Integer> array = it.next();
                float d = 0.0f;
                Iterator<Integer> it2 = array.iterator();
                while (it2.hasNext()) {
                    int pair = it2.next().intValue();
                    // Decoding example: pair 10 gives source slot 1 and template slot 0.
                    int sourceIndex = pair / 10;
                    int targetIndex = pair % 10;
                    WDPhotoSlot layoutSlot = this.layoutSlots.get(sourceIndex);
                    WDPhotoSlot templateSlot = mSlots.get(targetIndex);
                    d += layoutSlot.distanceToAnotherSlot(templateSlot);
                }
                if (d < min_distance) {
                    min_distance = d;
                    _arrayWithMinDistance = array;
                }
            }
            // Only the winning assignment becomes relations; its distances are computed again
            // rather than kept from the search.
            Iterator<Integer> it3 = _arrayWithMinDistance.iterator();
            while (it3.hasNext()) {
                int pair = it3.next().intValue();
                int sourceIndex = pair / 10;
                int targetIndex = pair % 10;
                WDPhotoSlot layoutSlot = this.layoutSlots.get(sourceIndex);
                WDPhotoSlot templateSlot = mSlots.get(targetIndex);
                float distance = layoutSlot.distanceToAnotherSlot(templateSlot);
                mResult.addSlotRelation(new WDSlotRelation(layoutSlot, templateSlot, distance));
            }
        } else {
            // Slots whose nearest orientation-compatible template slot is closest go first, so
            // they pick before the others.
            ArrayList<WDPhotoSlot> _layoutSlots = sortedSlotArray(this.layoutSlots, mSlots);
            Iterator<WDPhotoSlot> it4 = _layoutSlots.iterator();
            while (it4.hasNext()) {
                WDPhotoSlot layoutSlot = it4.next();
                WDPhotoSlot minDistance_slot = null;
                float minDistance = Float.MAX_VALUE;
                // The nearest slot is taken from all remaining template slots, without the
                // orientation filter used for the ordering; on equal distances the earlier
                // template slot stays, since only a strictly smaller distance replaces it.
                Iterator<WDPhotoSlot> it5 = mSlots.iterator();
                while (it5.hasNext()) {
                    WDPhotoSlot templateSlot = it5.next();
                    float distance = layoutSlot.distanceToAnotherSlot(templateSlot);
                    if (distance < minDistance) {
                        minDistance_slot = templateSlot;
                        minDistance = distance;
                    }
                }
                mResult.addSlotRelation(new WDSlotRelation(layoutSlot, minDistance_slot, minDistance));
                // Removing the chosen slot keeps the pairing one-to-one.
                mSlots.remove(minDistance_slot);
            }
        }
        return mResult;
    }

    // Each pair is encoded as sourceIndex * 10 + targetIndex
    private ArrayList<ArrayList<Integer>> allArrange(int n) {
        // Builds the n * n candidate pairs in source-major order; the single-digit encoding holds
        // only while n is at most 10.
        ArrayList<Integer> firstArrayList = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                firstArrayList.add(Integer.valueOf((i * 10) + j));
            }
        }
        ArrayList<ArrayList<Integer>> mArrangement = new ArrayList<>();
        // n! arrangements are built; each is filled greedily from the pair list, skipping pairs
        // that clash with ones already taken and any prefix already covered often enough by
        // earlier arrangements. Traced for n = 2 from pairs [0, 1, 10, 11]: the first pass yields
        // [0, 11]; in the second, 0 is added and dropped because [0] already lies in a stored
        // arrangement, after which 1 and 10 give [1, 10].
        int count = factorialWithCount(n);
        for (int i = 0; i < count; i++) {
            ArrayList<Integer> array = new ArrayList<>();
            for (int j = 0; j < n; j++) {
                Iterator<Integer> it = firstArrayList.iterator();
                while (it.hasNext()) {
                    int a = it.next().intValue();
                    if (arrayCanInsert(array, a)) {
                        array.add(Integer.valueOf(a));
                        if (hasEnoughSameItemIn(mArrangement, array)) {
                            // a is a primitive int, so this resolves to ArrayList.remove(int
                            // index) and removes by position; in the n = 2 trace the dropped value
                            // 0 sits at position 0.
                            array.remove(a);
                        }
                    }
                }
            }
            mArrangement.add(array);
        }
        return mArrangement;
    }

    /**
     * Counts the stored arrangements that hold every element of array. It returns true only when
     * that count is above zero and reaches (length of the first stored arrangement -
     * array.size())!. With nothing stored, it is always false.
     */
    private boolean hasEnoughSameItemIn(ArrayList<ArrayList<Integer>> arrayOfArray, ArrayList<Integer> array) {
        // With nothing stored yet every prefix is accepted.
        if (arrayOfArray.size() == 0) {
            return false;
        }
        int sameCount = 0;
        // The first stored arrangement's length stands for the full size n.
        int maxLen = arrayOfArray.get(0).size();
        Iterator<ArrayList<Integer>> it = arrayOfArray.iterator();
        while (it.hasNext()) {
            ArrayList<Integer> mArray = it.next();
            if (arrayIsSubArray(array, mArray)) {
                sameCount++;
            }
        }
        // For n = 2 a one-pair prefix leaves 1! = 1 completion, so one stored arrangement
        // containing it blocks it; since factorialWithCount(0) is 0, a full-length array only
        // needs sameCount above zero.
        if (sameCount >= factorialWithCount(maxLen - array.size()) && sameCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * True only when every element of subArray occurs in array, so an empty subArray always gives
     * true.
     */
    private boolean arrayIsSubArray(ArrayList<Integer> subArray, ArrayList<Integer> array) {
        Iterator<Integer> it = subArray.iterator();
        while (it.hasNext()) {
            int a = it.next().intValue();
            if (!array.contains(a)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps each arrangement one-to-one by refusing a pair whose source or target index is already
     * used. Example: with 0 taken, 1 and 10 are refused and 11 is accepted.
     */
    private boolean arrayCanInsert(ArrayList<Integer> array, int index) {
        int i = index / 10;
        int j = index % 10;
        Iterator<Integer> it = array.iterator();
        while (it.hasNext()) {
            int a = it.next().intValue();
            if (a / 10 == i || a % 10 == j) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 0 rather than 1 for zero and negative counts, which makes the threshold in
     * hasEnoughSameItemIn zero for full-length arrays. Example: 3 gives 3 * 2 * 1 = 6.
     */
    private int factorialWithCount(int count) {
        if (count <= 0) {
            return 0;
        }
        if (count == 1) {
            return 1;
        }
        return count * factorialWithCount(count - 1);
    }

    /**
     * Applies the removal result to page: the removed slot's photo goes, and every other photo
     * moves to the template slot its old slot was paired with. Needs matchResult from
     * getTemplateResult_removeSlotWithSlotName on the same instance.
     */
    public void applyMatchResultForRemove() {
        if (this.page == null) {
            return;
        }
        ArrayList<WDPhotoSlot> pSlots = new ArrayList<>();
        if (this.page.getPhotoSlotList() != null && !this.page.getPhotoSlotList().isEmpty()) {
            Iterator<WDPhotoSlot> it = this.page.getPhotoSlotList().iterator();
            while (it.hasNext()) {
                WDPhotoSlot psot = it.next();
                // The removed slot's photo is taken off the page while its slot is left out of
                // pSlots.
                if (this.rSlotName.equalsIgnoreCase(psot.pslotName)) {
                    this.page.removePhoto(this.page.getPhoto(this.rSlotName));
                } else {
                    pSlots.add(new WDPhotoSlot(psot));
                }
            }
        }
        // Every photo is fetched by its old slot name before the renaming loop runs; a slot
        // without a photo adds null, keeping photos the same length as pSlots so the paired
        // iterators below stay in step.
        ArrayList<WDPhoto> photos = new ArrayList<>();
        for (WDPhotoSlot pSlot : pSlots) {
            photos.add(this.page.getPhoto(pSlot.pslotName));
        }
        Iterator<WDPhotoSlot> it2 = pSlots.iterator();
        Iterator<WDPhoto> itPhoto = photos.iterator();
        while (it2.hasNext()) {
            WDPhotoSlot pSlot = it2.next();
            WDPhoto photo = itPhoto.next();
            // Looks up the Default relation made for this slot; a slot missing from the relations
            // yields null, and a null photo is skipped.
            String nPSlotName = this.matchResult.slotNameForRemove(pSlot.pslotName);
            if (photo != null) {
                photo.setSlotIndex(nPSlotName);
            }
        }
    }

    /**
     * One pairing between a slot on an existing page and a slot of a candidate template, with
     * their distance; _source tells which page the from-slot came from, Default for removal.
     */
    public class WDSlotRelation {
        public WDPhotoSlot _fromSlot;
        public WDPhotoSlot _toSlot;
        public float _distance;
        public WDSlotRelationFromType _source;
        public float _photoRatio;

        public WDSlotRelation(WDPhotoSlot fromSlot, WDPhotoSlot toSlot, float distance) {
            this._fromSlot = fromSlot;
            this._toSlot = toSlot;
            this._distance = distance;
            this._source = WDSlotRelationFromType.WDSlotRelationFromTypeDefault;
        }

        public WDSlotRelation(WDPhotoSlot fromSlot, WDPhotoSlot toSlot, float distance, WDSlotRelationFromType mergeFromType) {
            this._fromSlot = fromSlot;
            this._toSlot = toSlot;
            this._distance = distance;
            this._source = mergeFromType;
        }

        public WDSlotRelation(WDPhotoSlot fromSlot, WDPhotoSlot toSlot, float distance, float ratio, WDSlotRelationFromType mergeFromType) {
            this._fromSlot = fromSlot;
            this._toSlot = toSlot;
            this._distance = distance;
            // _photoRatio is set only by this constructor and stays 0 otherwise.
            this._photoRatio = ratio;
            this._source = mergeFromType;
        }
    }

    /**
     * Scores every template kept by filtTemplateForPhotos against the merged slots and keeps the
     * lowest norm(); null when there is no candidate.
     */
    private WDTemplateMatcherResult findTemplateForMerge() {
        ArrayList<WDLayoutTemplate> templList = filtTemplateForPhotos();
        ArrayList<WDTemplateMatcherResult> _mRsts = new ArrayList<>();
        Iterator<WDLayoutTemplate> it = templList.iterator();
        while (it.hasNext()) {
            WDLayoutTemplate temp = it.next();
            WDTemplateMatcherResult __rst = matchMergeResultWithTemplate(temp);
            _mRsts.add(__rst);
        }
        Collections.sort(_mRsts, new Comparator<WDTemplateMatcherResult>() {
            @Override
            public int compare(WDTemplateMatcherResult lhs, WDTemplateMatcherResult rhs) {
                if (lhs.norm() - rhs.norm() < 0.0f) {
                    return -1;
                }
                return lhs.norm() - rhs.norm() > 0.0f ? 1 : 0;
            }
        });
        if (_mRsts.size() > 0) {
            this.matchResult = _mRsts.get(0);
            return this.matchResult;
        }
        return null;
    }

    /**
     * The comparison loop works on copies because duplicate handling removes photos from the pages
     * themselves; the returned list is rebuilt from what the pages hold afterwards.
     */
    private ArrayList<WDPhoto> photosForMerge() {
        ArrayList<WDPhoto> fromPhotos = (ArrayList) this.fromPage.getAllPhotos();
        ArrayList<WDPhoto> toPhotos = (ArrayList) this.toPage.getAllPhotos();
        ArrayList<WDPhoto> fPhotos = new ArrayList<>();
        Iterator<WDPhoto> it2 = fromPhotos.iterator();
        while (it2.hasNext()) {
            WDPhoto photo = it2.next();
            fPhotos.add(photo.copy());
        }
        ArrayList<WDPhoto> tPhotos = new ArrayList<>();
        Iterator<WDPhoto> it3 = toPhotos.iterator();
        while (it3.hasNext()) {
            WDPhoto photo = it3.next();
            tPhotos.add(photo.copy());
        }
        // The same photo on both pages is kept only once, preferring the edited copy
        Iterator<WDPhoto> it4 = fPhotos.iterator();
        while (it4.hasNext()) {
            WDPhoto fPhoto = it4.next();
            Iterator<WDPhoto> it5 = tPhotos.iterator();
            while (it5.hasNext()) {
                WDPhoto tPhoto = it5.next();
                if (fPhoto.getItemID().equalsIgnoreCase(tPhoto.getItemID())) {
                    PhotoEditHelperBase.ImageMeta fImageMeta = fPhoto.getEditInfo();
                    PhotoEditHelperBase.ImageMeta tImageMeta = tPhoto.getEditInfo();
                    boolean fromHasEyePosition = fPhoto.getSelectedPhoto() != null && fPhoto.getSelectedPhoto().hasEyePosition();
                    boolean toHasEyePosition = tPhoto.getSelectedPhoto() != null && tPhoto.getSelectedPhoto().hasEyePosition();
                    // A photo counts as edited when it has edit info that is not at its default
                    // values; the default check is told whether the selected photo has an eye
                    // position.
                    boolean fEdited = fImageMeta != null && !fImageMeta.isDefaultValue(fromHasEyePosition);
                    boolean tEdited = tImageMeta != null && !tImageMeta.isDefaultValue(toHasEyePosition);
                    // If both or neither are edited, the toPage photo is dropped. Example: with
                    // only the toPage photo edited, the fromPage photo is removed instead.
                    if ((!fEdited && !tEdited) || (fEdited && tEdited)) {
                        this.toPage.removePhoto(tPhoto.getItemID());
                    } else if (!fEdited) {
                        this.fromPage.removePhoto(fPhoto.getItemID());
                    } else if (!tEdited) {
                        this.toPage.removePhoto(tPhoto.getItemID());
                    }
                }
            }
        }
        // Fresh copies are tagged MergeFrom or MergeTo so later steps know which page each photo
        // and its slot name belong to; fromPage photos come first.
        ArrayList<WDPhoto> _allPhotos = new ArrayList<>();
        Iterator<WDPhoto> it6 = ((ArrayList) this.fromPage.getAllPhotos()).iterator();
        while (it6.hasNext()) {
            WDPhoto photo = it6.next();
            WDPhoto photoCopy = photo.copy();
            photoCopy.MergePhotoSource = WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom;
            _allPhotos.add(photoCopy);
        }
        Iterator<WDPhoto> it7 = ((ArrayList) this.toPage.getAllPhotos()).iterator();
        while (it7.hasNext()) {
            WDPhoto photo = it7.next();
            WDPhoto photoCopy = photo.copy();
            photoCopy.MergePhotoSource = WDSlotRelationFromType.WDSlotRelationFromTypeMergeTo;
            _allPhotos.add(photoCopy);
        }
        this.allPhotosSlotForMerge = _allPhotos;
        return _allPhotos;
    }

    /**
     * Pairs each merged photo with the slot of the same name on the page its tag names; only
     * photos tagged MergeFrom or MergeTo produce an entry, and photosForMerge tags each copy with
     * one of the two.
     */
    private void filtSlotsForMerge() {
        ArrayList<WDPhotoSlotExtra> allslots = new ArrayList<>();
        Iterator<WDPhoto> it = this.allPhotosSlotForMerge.iterator();
        while (it.hasNext()) {
            WDPhoto photo = it.next();
            WDSlotRelationFromType sourcetype = photo.MergePhotoSource;
            String pslotName = photo.getSlotName();
            WDPhotoSlotExtra slotExtra = null;
            if (sourcetype == WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom) {
                slotExtra = new WDPhotoSlotExtra();
                slotExtra._photoSlot = this.fromPage.getPhotoSlot(pslotName);
                slotExtra._source = sourcetype;
            } else if (sourcetype == WDSlotRelationFromType.WDSlotRelationFromTypeMergeTo) {
                slotExtra = new WDPhotoSlotExtra();
                slotExtra._photoSlot = this.toPage.getPhotoSlot(pslotName);
                slotExtra._source = sourcetype;
            }
            if (slotExtra != null) {
                allslots.add(slotExtra);
            }
        }
        this.allSlotForMerge = allslots;
    }

    /**
     * Fetches templates for the total photo count, then keeps those with at least as many
     * landscape and at least as many portrait slots as there are landscape and portrait photos.
     * Example: two landscape and one portrait photo accept a template with 2 landscape and 1
     * portrait slots and reject one with 1 and 2.
     */
    private ArrayList<WDLayoutTemplate> filtTemplateForPhotos() {
        boolean isSquare;
        ArrayList<WDLayoutTemplate> _templList = new ArrayList<>();
        WDPhotoBook currentPb = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (currentPb == null || !currentPb.isSquare()) {
            isSquare = false;
        } else {
            isSquare = true;
        }
        int photoAllCount = this.allPhotosSlotForMerge.size();
        ArrayList<WDLayoutTemplate> temProts = WDLayoutTemplateManager.getInstance().getNormalLayoutTemplatesBy(isSquare, photoAllCount, this.toPage.getLayout(), this.toPage.getLayoutTemplate().getLayoutType());
        int fromCountOfLandscape = 0;
        int fromCountOfProtrait = 0;
        Iterator<WDPhoto> it = this.allPhotosSlotForMerge.iterator();
        while (it.hasNext()) {
            WDPhoto photo = it.next();
            WDSlotRelationFromType _SlotRelationFromType = photo.MergePhotoSource;
            WDPage page = null;
            if (_SlotRelationFromType == WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom) {
                page = this.fromPage;
            } else if (_SlotRelationFromType == WDSlotRelationFromType.WDSlotRelationFromTypeMergeTo) {
                page = this.toPage;
            }
            SizeF photoSize = photoSize(photo, page);
            // Photos whose size can't be read (0 x 0 from photoSize) are left out of both counts;
            // a square photo counts as landscape.
            if (photoSize.getWidth() > 0.0f && photoSize.getHeight() > 0.0f) {
                if (photoSize.width >= photoSize.height) {
                    fromCountOfLandscape++;
                } else {
                    fromCountOfProtrait++;
                }
            }
        }
        Iterator<WDLayoutTemplate> it2 = temProts.iterator();
        while (it2.hasNext()) {
            WDLayoutTemplate temp = it2.next();
            ArrayList<WDPhotoSlot> slots = temp.getLayoutTemplatePhotoSlots(this.toPage.getLayout());
            int countOfLandscape = 0;
            int countOfProtrait = 0;
            if (slots != null) {
                Iterator<WDPhotoSlot> it3 = slots.iterator();
                while (it3.hasNext()) {
                    WDPhotoSlot slot = it3.next();
                    // Square slots count as landscape too, matching the photo rule.
                    if (slot.wslot >= slot.hslot) {
                        countOfLandscape++;
                    } else {
                        countOfProtrait++;
                    }
                }
            }
            if (countOfLandscape >= fromCountOfLandscape && countOfProtrait >= fromCountOfProtrait) {
                _templList.add(temp);
            }
        }
        // An empty filter result falls back to every candidate, so the orientation check alone
        // never empties the search.
        if (_templList.size() > 0) {
            return _templList;
        }
        return temProts;
    }

    // If every merged photo comes from the same page, that page's layout is taken over as is
    private boolean checkOnePagePhotoAllDissmissAndMerge() {
        // The first photo fixes firProt, an equal source on a later photo sets sameSource, and the
        // first differing source stops the scan with the result still false. So true needs at
        // least two photos, all from one page; zero or one photo gives false.
        WDSlotRelationFromType firProt = WDSlotRelationFromType.WDSlotRelationFromTypeDefault;
        Iterator<WDPhoto> it = this.allPhotosSlotForMerge.iterator();
        boolean allIsNotDefault = false;
        boolean sameSource = false;
        while (true) {
            if (!it.hasNext()) {
                allIsNotDefault = sameSource;
                break;
            }
            WDPhoto photo = it.next();
            WDSlotRelationFromType slotFromType = photo.MergePhotoSource;
            if (firProt == WDSlotRelationFromType.WDSlotRelationFromTypeDefault) {
                firProt = slotFromType;
            } else if (firProt != slotFromType) {
                break;
            } else {
                sameSource = true;
            }
        }
        if (allIsNotDefault) {
            if (firProt == WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom) {
                // All photos came from fromPage: toPage takes over fromPage's template, its slot
                // adjustments are reset and its photos replaced by copies that keep their slot
                // names.
                this.toPage.setLayoutTemplate(this.fromPage.getLayoutTemplate());
                this.toPage.resetAdjustSlots();
                this.toPage.clearPhotos();
                Iterator<WDPhoto> it2 = this.allPhotosSlotForMerge.iterator();
                while (it2.hasNext()) {
                    WDPhoto photo = it2.next();
                    WDPhoto photoCopy = photo.copy();
                    photoCopy.setSlotIndex(photo.getSlotName());
                    this.toPage.addPhoto(photoCopy);
                }
            } else {
                // All photos came from toPage: nothing is changed and toPage keeps its layout, but
                // true is still returned so the caller skips the template search.
                WDSlotRelationFromType mergeToType = WDSlotRelationFromType.WDSlotRelationFromTypeMergeTo;
            }
        }
        return allIsNotDefault;
    }

    /**
     * Returns the pixel size of the photo's selected image, swapped for a quarter or three-quarter
     * turn, or 0 x 0 when either side is not positive or can't be read.
     */
    private SizeF photoSize(WDPhoto photo, WDPage relationPage) {
        int width = 0;
        int height = 0;
        // Any exception while reading the size, including one from a null photo or selected photo,
        // is printed and leaves width and height at 0.
        try {
            width = photo.getSelectedPhoto().getImageWidth();
            height = photo.getSelectedPhoto().getImageHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        float pw = -1.0f;
        float ph = -1.0f;
        if (width > 0 && height > 0) {
            pw = width;
            ph = height;
        }
        // A rotation of 90 or 270 degrees swaps width and height
        boolean isCrossRotate = false;
        if (photo != null) {
            PhotoEditHelperBase.ImageMeta imageMeta = photo.getEditInfo();
            if (imageMeta != null) {
                double rotateAngle = imageMeta.rotate;
                // Tolerance of 0.01 radians around π/2 and 3π/2. Example: a 4000 x 3000 image
                // rotated by π/2 is reported as 3000 x 4000, so it counts as portrait.
                if (Math.abs(rotateAngle - 1.5707963267948966d) < 0.009999999776482582d || Math.abs(rotateAngle - 4.71238898038469d) < 0.009999999776482582d) {
                    isCrossRotate = true;
                }
            }
        }
        if (pw != -1.0f && ph != -1.0f) {
            if (isCrossRotate) {
                return new SizeF(ph, pw);
            }
            return new SizeF(pw, ph);
        }
        return new SizeF(0.0f, 0.0f);
    }

    /**
     * Needs the merge matchResult, which is null when findTemplateForMerge had no candidate or the
     * one-page shortcut ran on a fresh instance. toPage gets the chosen template, its slot
     * adjustments reset and its photos cleared before each merged photo is re-added under its new
     * slot.
     */
    public void applyMatchResultForMerge() {
        this.toPage.setLayoutTemplate(this.matchResult.temp);
        this.toPage.resetAdjustSlots();
        this.toPage.clearPhotos();
        ArrayList<WDPhoto> _allPhotos = new ArrayList<>();
        Iterator<WDPhoto> it = this.allPhotosSlotForMerge.iterator();
        while (it.hasNext()) {
            WDPhoto photo = it.next();
            String photoSlotName = photo.getSlotName();
            WDSlotRelationFromType rfromtype = photo.MergePhotoSource;
            // The relation is found by the photo's old slot name together with its page tag, so a
            // slot name used on both pages maps through the right page's relation; without a match
            // the photo's slot index becomes null.
            String nPhotoSlotName = this.matchResult.slotNameRelateSlotName(photoSlotName, rfromtype);
            // The tag is cleared on the list entry before copying, so the copy is made from a
            // photo already marked Default.
            photo.MergePhotoSource = WDSlotRelationFromType.WDSlotRelationFromTypeDefault;
            WDPhoto nphoto = photo.copy();
            nphoto.setSlotIndex(nPhotoSlotName);
            _allPhotos.add(nphoto);
        }
        Iterator<WDPhoto> it2 = _allPhotos.iterator();
        while (it2.hasNext()) {
            WDPhoto dpp = it2.next();
            dpp.setUseFaceInfo(true);
            if (dpp.getSelectedPhoto() != null) {
                // Only photos with a selected image get their edit info re-initialised for the new
                // slot, using that image's ID and pixel size.
                this.toPage.initEditInfo_IgnoreOffset(dpp.slotName, dpp, new PhotoEditHelperBase.BitmapObject(dpp.getSelectedPhoto() == null ? "" : dpp.getSelectedPhoto().getItemID(), dpp.getSelectedPhoto().getImageWidth(), dpp.getSelectedPhoto().getImageHeight()), true, false);
            }
            this.toPage.addPhoto(dpp);
        }
    }

    /**
     * Builds one merge candidate: the merged slots, ordered by sortedSlotArrayExtra, each claim
     * the nearest still-free template slot that suits their photo's orientation, and the pair is
     * stored with the page it came from.
     */
    private WDTemplateMatcherResult matchMergeResultWithTemplate(WDLayoutTemplate template) {
        ArrayList<WDPhotoSlotExtra> fromPhotoSlots = new ArrayList<>();
        ArrayList<WDPhotoSlot> _fromPhotoSlots = this.fromPage.getPhotoSlotList();
        if (_fromPhotoSlots != null) {
            Iterator<WDPhotoSlot> it = _fromPhotoSlots.iterator();
            while (it.hasNext()) {
                WDPhotoSlot slot = it.next();
                WDPhotoSlotExtra slotExter = new WDPhotoSlotExtra();
                slotExter._photoSlot = slot;
                slotExter._source = WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom;
                fromPhotoSlots.add(slotExter);
            }
        }
        ArrayList<WDPhotoSlotExtra> toPhotoSlots = new ArrayList<>();
        ArrayList<WDPhotoSlot> _toPhotoSlots = this.toPage.getPhotoSlotList();
        if (_toPhotoSlots != null) {
            Iterator<WDPhotoSlot> it2 = _toPhotoSlots.iterator();
            while (it2.hasNext()) {
                WDPhotoSlot slot = it2.next();
                WDPhotoSlotExtra slotExter = new WDPhotoSlotExtra();
                slotExter._photoSlot = slot;
                slotExter._source = WDSlotRelationFromType.WDSlotRelationFromTypeMergeTo;
                toPhotoSlots.add(slotExter);
            }
        }
        WDTemplateMatcherResult mResult = new WDTemplateMatcherResult();
        mResult.matchMode = WDTemplateMatchMode.WDTemplateMatchModeMerge;
        mResult.temp = template;
        mResult.fromSlots = this.fromPage.getPhotoSlotList();
        mResult.toSlots = this.toPage.getPhotoSlotList();
        // Shallow copy, because claimed slots are removed from temSlots while the template's own
        // list must not change.
        ArrayList<WDPhotoSlot> temSlots = (ArrayList) template.getLayoutTemplatePhotoSlots(this.toPage.getLayout()).clone();
        ArrayList<WDPhotoSlotExtra> _sortedAllSlots = sortedSlotArrayExtra(this.allSlotForMerge, temSlots);
        Iterator<WDPhotoSlotExtra> it3 = _sortedAllSlots.iterator();
        while (it3.hasNext()) {
            WDPhotoSlotExtra minor = it3.next();
            WDPhotoSlot minTimeSlot = null;
            float minTime = Float.MAX_VALUE;
            WDSlotRelationFromType source = WDSlotRelationFromType.WDSlotRelationFromTypeDefault;
            // The side is found again by matching against the from-page list first, then the
            // to-page list, with WDPhotoSlotExtra.isEqual; it stays Default if neither holds the
            // slot.
            Iterator<WDPhotoSlotExtra> it4 = fromPhotoSlots.iterator();
            while (true) {
                if (!it4.hasNext()) {
                    break;
                }
                WDPhotoSlotExtra fromSlot = it4.next();
                if (fromSlot.isEqual(minor)) {
                    source = WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom;
                    break;
                }
            }
            if (source == WDSlotRelationFromType.WDSlotRelationFromTypeDefault) {
                Iterator<WDPhotoSlotExtra> it5 = toPhotoSlots.iterator();
                while (true) {
                    if (!it5.hasNext()) {
                        break;
                    } else if (it5.next().isEqual(minor)) {
                        source = WDSlotRelationFromType.WDSlotRelationFromTypeMergeTo;
                        break;
                    }
                }
            }
            // Free template slots matching the photo's orientation, or all free slots when none
            // match or the photo size is unknown.
            ArrayList<WDPhotoSlot> onceTempSlots = filtSlotsForMerge(temSlots, minor._photoSlot);
            Iterator<WDPhotoSlot> it6 = onceTempSlots.iterator();
            while (it6.hasNext()) {
                WDPhotoSlot slot = it6.next();
                float distance = minor._photoSlot.distanceToAnotherSlot(slot);
                if (distance < minTime) {
                    minTime = distance;
                    minTimeSlot = slot;
                }
            }
            // With no free slot left the relation gets a null template slot and Float.MAX_VALUE as
            // distance.
            mResult.addSlotRelation(new WDSlotRelation(minor._photoSlot, minTimeSlot, minTime, source));
            // Removing the claimed slot lets each template slot be used at most once.
            temSlots.remove(minTimeSlot);
        }
        return mResult;
    }

    /**
     * Divides the larger of the photo's aspect ratio on its page and the slot's by the smaller;
     * 1.0 when the side is Default or the photo size can't be read. Example: a 4000 x 3000 photo
     * (1.333) in a 100 x 100 slot gives 1.333.
     */
    private float photoRatio(WDSlotRelationFromType fromType, WDPhotoSlot slot) {
        WDPage page = null;
        if (fromType == WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom) {
            page = this.fromPage;
        } else if (fromType == WDSlotRelationFromType.WDSlotRelationFromTypeMergeTo) {
            page = this.toPage;
        }
        if (page == null) {
            return 1.0f;
        }
        WDPhoto photo = page.getPhoto(slot.pslotName);
        SizeF pstz = photoSize(photo, page);
        if (pstz.getWidth() <= 0.0f || pstz.getHeight() <= 0.0f) {
            return 1.0f;
        }
        float pr = pstz.getWidth() / pstz.getHeight();
        float sr = slot.wslot / slot.hslot;
        return pr >= sr ? pr / sr : sr / pr;
    }

    /**
     * Returns a sorted copy, leaving slotArray untouched. Entries are ordered by the distance to
     * their nearest goal slot of matching orientation, nearest first, so they choose first in the
     * greedy pass; the distances are recomputed on every comparison.
     */
    private ArrayList<WDPhotoSlotExtra> sortedSlotArrayExtra(ArrayList<WDPhotoSlotExtra> slotArray, final ArrayList<WDPhotoSlot> goalSlots) {
        ArrayList<WDPhotoSlotExtra> _arrayList = new ArrayList<>();
        _arrayList.addAll(slotArray);
        Collections.sort(_arrayList, new Comparator<WDPhotoSlotExtra>() {
            @Override
            public int compare(WDPhotoSlotExtra s1, WDPhotoSlotExtra s2) {
                ArrayList<WDPhotoSlot> tSlots1 = WDTemplateMatcher.this.filtSlotsForMerge(goalSlots, s1._photoSlot);
                ArrayList<WDPhotoSlot> tSlots2 = WDTemplateMatcher.this.filtSlotsForMerge(goalSlots, s2._photoSlot);
                float distance1 = Float.MAX_VALUE;
                // A null slot keeps Float.MAX_VALUE and sorts to the end.
                if (s1._photoSlot != null) {
                    distance1 = Float.MAX_VALUE;
                    Iterator it = tSlots1.iterator();
                    while (it.hasNext()) {
                        WDPhotoSlot slot = (WDPhotoSlot) it.next();
                        float distance = s1._photoSlot.distanceToAnotherSlot(slot);
                        if (distance < distance1) {
                            distance1 = distance;
                        }
                    }
                }
                float distance2 = Float.MAX_VALUE;
                if (s2._photoSlot != null) {
                    Iterator it2 = tSlots2.iterator();
                    while (it2.hasNext()) {
                        WDPhotoSlot slot = (WDPhotoSlot) it2.next();
                        float distance = s2._photoSlot.distanceToAnotherSlot(slot);
                        if (distance < distance2) {
                            distance2 = distance;
                        }
                    }
                }
                if (distance1 == distance2) {
                    return 0;
                }
                return distance1 < distance2 ? -1 : 1;
            }
        });
        return _arrayList;
    }

    /**
     * Same ordering as sortedSlotArrayExtra for plain slots, used by the removal greedy pass.
     */
    private ArrayList<WDPhotoSlot> sortedSlotArray(ArrayList<WDPhotoSlot> slotArray, final ArrayList<WDPhotoSlot> goalSlots) {
        ArrayList<WDPhotoSlot> _arrayList = new ArrayList<>();
        _arrayList.addAll(slotArray);
        Collections.sort(_arrayList, new Comparator<WDPhotoSlot>() {
            @Override
            public int compare(WDPhotoSlot s1, WDPhotoSlot s2) {
                ArrayList<WDPhotoSlot> tSlots1 = WDTemplateMatcher.this.filtSlotsForMerge(goalSlots, s1);
                ArrayList<WDPhotoSlot> tSlots2 = WDTemplateMatcher.this.filtSlotsForMerge(goalSlots, s2);
                float distance1 = Float.MAX_VALUE;
                Iterator it = tSlots1.iterator();
                while (it.hasNext()) {
                    WDPhotoSlot slot = (WDPhotoSlot) it.next();
                    float distance = s1.distanceToAnotherSlot(slot);
                    if (distance < distance1) {
                        distance1 = distance;
                    }
                }
                float distance2 = Float.MAX_VALUE;
                Iterator it2 = tSlots2.iterator();
                while (it2.hasNext()) {
                    WDPhotoSlot slot2 = (WDPhotoSlot) it2.next();
                    float distance = s2.distanceToAnotherSlot(slot2);
                    if (distance < distance2) {
                        distance2 = distance;
                    }
                }
                if (distance1 == distance2) {
                    return 0;
                }
                return distance1 < distance2 ? -1 : 1;
            }
        });
        return _arrayList;
    }

    /**
     * A slot together with the page side it belongs to, so the same slot object seen from the two
     * pages stays distinct.
     */
    public class WDPhotoSlotExtra {
        public WDPhotoSlot _photoSlot;
        public WDSlotRelationFromType _source;

        /**
         * Equal only when the slots are equal by equals() and the sides are the same;
         * this._photoSlot must not be null.
         */
        public boolean isEqual(WDPhotoSlotExtra photoSlotExtra) {
            return this._photoSlot.equals(photoSlotExtra._photoSlot) && this._source == photoSlotExtra._source;
        }
    }

    /**
     * Finds which page holds slot through List.contains, checking fromPage first, and reads the
     * size of the photo in it; for a slot on neither page the size stays 0 x 0 and every candidate
     * slot is kept.
     */
    private ArrayList<WDPhotoSlot> filtSlotsForMerge(ArrayList<WDPhotoSlot> slots, WDPhotoSlot slot) {
        WDPage page = null;
        ArrayList<WDPhotoSlot> fslots = this.fromPage.getPhotoSlotList();
        ArrayList<WDPhotoSlot> tslots = this.toPage.getPhotoSlotList();
        if (fslots != null && fslots.contains(slot)) {
            page = this.fromPage;
        } else if (tslots != null && tslots.contains(slot)) {
            page = this.toPage;
        }
        SizeF pstz = new SizeF(0.0f, 0.0f);
        if (page != null) {
            WDPhoto fphoto = page.getPhoto(slot.pslotName);
            pstz = photoSize(fphoto, page);
        }
        return filtSlotsForMerge(slots, pstz);
    }

    // Keeps the slots whose orientation matches the photo; falls back to all slots
    private ArrayList<WDPhotoSlot> filtSlotsForMerge(ArrayList<WDPhotoSlot> slots, SizeF pstz) {
        ArrayList<WDPhotoSlot> tSlots = new ArrayList<>();
        // photoSize returns either a positive size or 0 x 0, so this branch catches the unknown
        // size and returns the input list itself, not a copy.
        if (pstz.getWidth() <= 0.0f && pstz.getHeight() <= 0.0f) {
            return slots;
        }
        Iterator<WDPhotoSlot> it = slots.iterator();
        while (it.hasNext()) {
            WDPhotoSlot slot = it.next();
            // A square photo goes with landscape or square slots. Example: a 3000 x 4000 photo
            // keeps only slots taller than wide.
            if (pstz.getWidth() >= pstz.getHeight() && slot.wslot >= slot.hslot) {
                tSlots.add(slot);
            } else if (pstz.getWidth() < pstz.getHeight() && slot.wslot < slot.hslot) {
                tSlots.add(slot);
            }
        }
        if (tSlots.size() > 0) {
            return tSlots;
        }
        return slots;
    }
}
