/*
 * Chooses a layout template for a calendar page and moves photos into its slots, either after one
 * slot is removed from a page or when the photos of two pages are merged onto one. Each entry
 * method stores the pages in fields, scores every candidate template by pairing existing slots
 * with template slots through nearest-distance matching, and keeps the result with the lowest norm
 * in matchResult. The matching apply method then rewrites the page from that stored result and the
 * fields filled beside it, so it has to run after its entry method on the same matcher. The inner
 * result class holds the slot pairings and derives ratio, area and distance penalties from them.
 */
package com.zalrolix.calendar.mode;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class CALTemplateMatcher {
    private static final String TAG = CALTemplateMatcher.class.getSimpleName();
    /**
     * Set only by the remove entry method; applyMatchResultForRemove does nothing while it is
     * null.
     */
    private CALPage page;
    /**
     * Last chosen result; the apply methods read their slot pairings from it. The merge path
     * leaves it as it was when the one-side shortcut fires or no template is a candidate.
     */
    private WDTemplateMatcherResult matchResult;

    /**
     * Name of the slot being removed, always compared case-insensitively.
     */
    private String rSlotName;
    /**
     * Slots of the page that remain after the removal, in page order; the result's removeSlots
     * holds this same list.
     */
    private ArrayList<CALPhotoSlot> layoutSlots;

    /**
     * For a removal both fields hold the same page, so the orientation helpers find photos on it.
     */
    private CALPage fromPage;
    private CALPage toPage;
    /**
     * Layout type of the current template, read from toPage for a merge.
     */
    private int layoutType;
    /**
     * Copies of the merged photos, first those of fromPage tagged MergeFrom, then those of toPage
     * tagged MergeTo; built after duplicates were taken off the pages.
     */
    private ArrayList<CALPhoto> allPhotosSlotForMerge;
    /**
     * One entry per merge photo, in the same order: the slot that photo sits in on its source
     * page, paired with that source.
     */
    private ArrayList<WDPhotoSlotExtra> allSlotForMerge;

    /**
     * Chooses which penalty formulas a result uses in varRatio, varArea and norm.
     */
    public enum WDTemplateMatchMode {
        WDTemplateMatchModeMerge,
        WDTemplateMatchModeRemove,
    }

    /**
     * Pairings for one candidate template plus the penalties derived from them; a lower norm()
     * means the pairing keeps slots closer in place, shape and size.
     */
    public class WDTemplateMatcherResult{
        private WDTemplateMatchMode matchMode;
        private CALLayoutTemplate temp;
        private float _norm;
        private float _varDistance;
        private float _varArea;
        private float _varRatio;

        /**
         * Set by addSlotRelation; no method here sets it back to false, so once a relation exists
         * varRatio, varArea and varDistance recompute from slotRels on every call.
         */
        private boolean needCal;
        private boolean isRemove;
        private boolean isMerge;
        private HashMap<String, CALPhotoSlot> rel;
        private HashMap<String, CALPhotoSlot> fromRel;
        private HashMap<String, CALPhotoSlot> toRel;


        /**
         * Pairings in the order they were added; each maps one existing slot to one template slot
         * and carries the side it came from.
         */
        private ArrayList<WDSlotRelation> slotRels;

        private ArrayList<CALPhotoSlot> fromSlots;
        private ArrayList<CALPhotoSlot> toSlots;

        /**
         * Same list object as the matcher's layoutSlots for a removal.
         */
        private ArrayList<CALPhotoSlot> removeSlots;

        public ArrayList<WDSlotRelation>getSlotRelation(){
            return slotRels;
        }

        public CALLayoutTemplate getLayoutTemplate(){
            return temp;
        }


        /**
         * Null is ignored. The list is created lazily, so a result that never got a relation keeps
         * slotRels null.
         */
        public void addSlotRelation(WDSlotRelation rel){
            if (rel != null){
                if(slotRels == null){
                    slotRels = new ArrayList<>();
                }
                slotRels.add(rel);
                needCal = true;
            }
        }

        public String slotNameRelateFromSlotName(String slotName){
            return slotNameRelateSlotName(slotName, WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom);
        }

        public String slotNameRelateToSlotName(String slotName){
            return slotNameRelateSlotName(slotName, WDSlotRelationFromType.WDSlotRelationFromTypeMergeTo);
        }

        public String slotNameForRemove(String slotName){
            return slotNameRelateSlotName(slotName, WDSlotRelationFromType.WDSlotRelationFromTypeDefault);
        }

        /**
         * Returns the template slot name of the first relation whose source equals from and whose
         * existing slot name matches case-insensitively, or null when none does. Matching on
         * source keeps a fromPage slot and a toPage slot with the same name apart during a merge;
         * removals use Default.
         */
        public String slotNameRelateSlotName(String slotName, WDSlotRelationFromType from){
            for(WDSlotRelation r: slotRels){
                if(r._source == from && r._fromSlot.pslotName.equalsIgnoreCase(slotName)){
                    return r._toSlot.pslotName;
                }
            }
            return null;
        }

        /**
         * Counts relations that came from fromPage; mergeToSlotCount does the same for toPage.
         * Both are zero for a removal, whose relations are all Default.
         */
        public int mergeFromSlotCount(){

            int fromCount = 0;
            for(WDSlotRelation r: slotRels){
                if(r._source == WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom){
                    fromCount++;
                }
            }
            return fromCount;
        }

        public int mergeToSlotCount(){
            int toCount = 0;
            for(WDSlotRelation r: slotRels){
                if(r._source == WDSlotRelationFromType.WDSlotRelationFromTypeMergeTo){
                    toCount++;
                }
            }
            return toCount;
        }

        /**
         * Product of aspect penalties for the current mode. When needCal is set the value is reset
         * to 1 and recomputed; while needCal is still false, as before any relation is added, the
         * stored value, initially 0, is returned.
         */
        public float varRatio(){
            if(needCal){
                _varRatio = 1.0f;
            }else{
                return _varRatio;
            }
            needCal = true;

            switch (matchMode) {
                case WDTemplateMatchModeMerge:
                    _varRatio = mergeRatio();
                    break;
                case WDTemplateMatchModeRemove:
                    _varRatio = removeRatio();
                    break;
                default:
                    break;
            }


            return _varRatio;


        }

        /**
         * Multiplies, per relation, the larger width/height ratio over the smaller, so each factor
         * is at least 1 and equal shapes add nothing. Example: a 400x200 slot (ratio 2) paired
         * with a 300x300 slot (ratio 1) contributes 2. A pair where either ratio is 0 is skipped.
         */
        public float removeRatio(){
            float ratio = 1.0f;
            for (WDSlotRelation relation : slotRels) {
                CALPhotoSlot slot1 = relation._fromSlot;
                CALPhotoSlot slot2 = relation._toSlot;
                float s1 = slot1.wslot / slot1.hslot;
                float s2 = slot2.wslot / slot2.hslot;
                if (s1 != 0 && s2 != 0) {
                    ratio *= (s1 >= s2 ? (s1 / s2) : (s1 < s2 ? (s2 / s1) : 1.0f));
                }
            }
            return ratio;
        }

        /**
         * Same per-pair factor as removeRatio, but when the pair's side contributed exactly one
         * relation its factor is square-rooted. Example: factor 2 on the only MergeFrom relation
         * becomes about 1.414. Default relations are never rooted.
         */
        public float mergeRatio(){
            float ratio = 1.0f;
            for (WDSlotRelation relation : slotRels) {
                CALPhotoSlot slot1 = relation._fromSlot;
                CALPhotoSlot slot2 = relation._toSlot;
                float s1 = slot1.wslot / slot1.hslot;
                float s2 = slot2.wslot / slot2.hslot;
                if (s1 != 0 && s2 != 0) {
                    float tmp = (s1 >= s2 ? (s1 / s2) : (s1 < s2 ? (s2 / s1) : 1.0f));
                    switch (relation._source) {
                        case WDSlotRelationFromTypeMergeFrom:
                            if(mergeFromSlotCount() == 1){
                                tmp = (float)Math.sqrt(tmp);
                            }
                            break;
                        case WDSlotRelationFromTypeMergeTo:
                            if(mergeToSlotCount() == 1){
                                tmp = (float)Math.sqrt(tmp);
                            }
                            break;
                    }
                    ratio *= tmp;
                }
            }
            return ratio;
        }



        /**
         * Like varRatio but for slot areas; the merge and remove variants compute the same
         * product.
         */
        public float varArea(){
            if(needCal){
                _varArea = 1.0f;
            }else{
                return _varArea;
            }
            needCal = true;

            switch (matchMode) {
                case WDTemplateMatchModeMerge:
                    _varArea = mergeArea();
                    break;
                case WDTemplateMatchModeRemove:
                    _varArea = removeArea();
                    break;
                default:
                    break;
            }
            return _varArea;
        }

        /**
         * Multiplies the larger area over the smaller for each pair. Example: 200x100 (area 20000)
         * against 100x100 (area 10000) gives 2; three pairs with factors 2, 1 and 1.5 give 3.
         * Pairs with a zero area are skipped.
         */
        public float mergeArea(){
            float area = 1.0f;
            for (WDSlotRelation relation : slotRels) {
                CALPhotoSlot slot1 = relation._fromSlot;
                CALPhotoSlot slot2 = relation._toSlot;
                float s1 = slot1.wslot * slot1.hslot;
                float s2 = slot2.wslot * slot2.hslot;
                if (s1 != 0 && s2 != 0) {
                    area *= (s1 >= s2 ? (s1 / s2) : (s1 < s2 ? (s2 / s1) : 1.0f));
                }
            }
            return area;
        }

        public float removeArea(){
            float area = 1.0f;
            for (WDSlotRelation relation : slotRels) {
                CALPhotoSlot slot1 = relation._fromSlot;
                CALPhotoSlot slot2 = relation._toSlot;
                float s1 = slot1.wslot * slot1.hslot;
                float s2 = slot2.wslot * slot2.hslot;
                if (s1 != 0 && s2 != 0) {
                    area *= (s1 >= s2 ? (s1 / s2) : (s1 < s2 ? (s2 / s1) : 1.0f));
                }
            }
            return area;
        }

        /**
         * Sums the stored pair distances, scaling by 0.2 the relations of the side with fewer
         * relations; on a tie the MergeFrom side is scaled. Default relations keep full weight.
         * Example: one MergeFrom at 50 and three MergeTo at 10, 20 and 30 give 50*0.2 + 60 = 70.
         */
        public float varDistance(){
            if(!needCal){
                return _varDistance;
            }
            int fc = mergeFromSlotCount();
            int tc = mergeToSlotCount();
            float distance = 0.0f;
            for(WDSlotRelation relation: slotRels){
                float tmp = relation._distance;
                switch (relation._source) {
                    case WDSlotRelationFromTypeMergeFrom:
                        if(fc <= tc){
                            tmp *= 0.2f;
                        }
                        break;
                    case WDSlotRelationFromTypeMergeTo:
                        if(tc < fc){
                            tmp *= 0.2f;
                        }
                        break;
                }
                distance += tmp;

            }

            _varDistance = distance;
            return _varDistance;
        }

        /**
         * Score used to rank templates, lower being better. A merge with exactly two relations
         * uses only the ratio; with more than one relation on both sides it adds area and ten
         * times distance; otherwise area enters as its square root. Removal uses sqrt(ratio) times
         * distance squared, e.g. ratio 4 and distance 3 give 2*9 = 18.
         */
        public float norm(){
            switch (matchMode) {
                case WDTemplateMatchModeMerge:
                    if(slotRels.size() == 2){
                        return varRatio();
                    }else if(mergeFromSlotCount() > 1 && mergeToSlotCount() > 1){
                        return varRatio() + varArea() + 10 * varDistance();
                    }else{
                        return (float)(varRatio() + Math.sqrt(varArea()) + varDistance() * 10);
                    }
                case WDTemplateMatchModeRemove:
                    return (float)(Math.sqrt(varRatio()) * Math.pow(varDistance(), 2));
                default:
                    return (float)(Math.sqrt(varRatio()) * Math.pow(varDistance(), 2));
            }
        }
    }

    /**
     * Side of a pairing: Default for removals, MergeFrom for slots of fromPage, MergeTo for slots
     * of toPage.
     */
    public enum WDSlotRelationFromType {
        WDSlotRelationFromTypeDefault,
        WDSlotRelationFromTypeMergeFrom,
        WDSlotRelationFromTypeMergeTo
    }

    /**
     * One pairing of an existing slot with a template slot, with their distance and the side the
     * existing slot came from.
     */
    public class WDSlotRelation{
        public CALPhotoSlot _fromSlot;
        public CALPhotoSlot _toSlot;
        public float _distance;
        public float _photoRatio;
        public WDSlotRelationFromType _source;

        /**
         * The three-argument form marks the pairing Default, as the removal path uses.
         */
        public WDSlotRelation(CALPhotoSlot from, CALPhotoSlot to, float distance){
            _fromSlot = from;
            _toSlot = to;
            _distance = distance;
            _source=WDSlotRelationFromType.WDSlotRelationFromTypeDefault;
        }

        public WDSlotRelation(CALPhotoSlot from, CALPhotoSlot to, float distance, WDSlotRelationFromType type){
            _fromSlot = from;
            _toSlot = to;
            _distance = distance;
            _source = type;
        }

        public WDSlotRelation(CALPhotoSlot from, CALPhotoSlot to, float distance, float photoRatio, WDSlotRelationFromType type){
            _fromSlot = from;
            _toSlot = to;
            _distance = distance;
            _photoRatio = photoRatio;
            _source = type;
        }
    }

    /**
     * An existing slot tagged with the page side it belongs to, so the same slot can be told apart
     * by source.
     */
    public class WDPhotoSlotExtra{
        public CALPhotoSlot _photoSlot;
        public WDSlotRelationFromType _source;

        /**
         * Equal when the slots are equal by equals() and the sources match.
         */
        public boolean isEqual(WDPhotoSlotExtra obj){
            return this._photoSlot.equals(obj._photoSlot) && this._source == obj._source;
        }
    }



    /**
     * Dispatches on the stored result's mode, so matchResult must come from an earlier entry call.
     */
    private void applyMatchResult(){
        switch (matchResult.matchMode) {
            case WDTemplateMatchModeMerge:
                applyMatchResultForMerge();
                break;
            case WDTemplateMatchModeRemove:
                applyMatchResultForRemove();
                break;
        }
    }

    /**
     * All three page fields point at p, so the shared helpers that look photos up by page find
     * them here. The flag only reaches the default-template lookup, used when one slot remains.
     */
    public WDTemplateMatcherResult getTemplateResult_removeSlotWithSlotName(String slotName, CALPage p, boolean removeAllButtonDefaultTemplate){
        page = p;
        fromPage = p;
        toPage = p;
        layoutType = p.getLayoutTemplate().getLayoutType();
        matchResult = findTemplateForRemoveSlotName(slotName, removeAllButtonDefaultTemplate);
        return matchResult;
    }

    /**
     * Order matters: photosForMerge takes duplicate photos off the pages and fills
     * allPhotosSlotForMerge, filtSlotsForMerge derives allSlotForMerge from it, and only then can
     * templates be matched. When the shortcut applies, the pages are already rewritten and
     * matchResult is returned as it was, which is null on a new matcher.
     */
    public WDTemplateMatcherResult getTemplateResult_mergePage(CALPage fp, CALPage tp){
        fromPage = fp;
        toPage = tp;
        layoutType = tp.getLayoutTemplate().getLayoutType();
        allPhotosSlotForMerge = photosForMerge();
        filtSlotsForMerge();
        boolean dismiss = checkOnePagePhotoAllDissmissAndMerge();
        if(!dismiss){
            matchResult = findTemplateForMerge();
        }

        return matchResult;
    }

    private WDTemplateMatcherResult findTemplateForRemoveSlotName(String slotName, boolean removeAllButtonDefaultTemplate){
        rSlotName = slotName;
        layoutSlots = new ArrayList<>();
        if (page.getPhotoSlotList() != null && !page.getPhotoSlotList().isEmpty()) {
            for (CALPhotoSlot ps : page.getPhotoSlotList()) {
                // The slot being removed is skipped; every other slot is kept in page order.
                if(slotName.equalsIgnoreCase(ps.pslotName)){

                }else {
                    layoutSlots.add(ps);
                }
            }
        }
        ArrayList<CALLayoutTemplate> temps = new ArrayList<>();
        // One slot left: the only candidate is the default template. Otherwise candidates have
        // exactly as many slots as remain, match the book's square flag and keep the page's layout
        // and layout type.
        if(layoutSlots.size() == 1 ){
            CALLayoutTemplate defalultTemp = CALLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(removeAllButtonDefaultTemplate);
            temps.add(defalultTemp);
        }else{
            CALPhotoBook logicPhotoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
            int isSquare = logicPhotoBook != null && logicPhotoBook.isSquare() ? 1 : 0;
            temps = CALLayoutTemplateManager.getInstance().getNormalLayoutTemplatesBy(isSquare,layoutSlots.size(), page.getLayout(), page.getLayoutTemplate().getLayoutType());
        }

        ArrayList<WDTemplateMatcherResult> results = new ArrayList<>();
        for(CALLayoutTemplate temp1: temps){
            WDTemplateMatcherResult result = matchRemoveResultWithTemplate(temp1);
            results.add(result);
        }


        // Ascending by norm, so index 0 is the closest fit; norm is recomputed on each comparison.
        Collections.sort(results, new Comparator<WDTemplateMatcherResult>() {
            @Override
            public int compare(WDTemplateMatcherResult o1, WDTemplateMatcherResult o2) {
                if(o1.norm() - o2.norm() < 0){
                    return -1;
                }else if(o1.norm() - o2.norm() > 0){
                    return 1;
                }
                return 0;
            }
        });

        WDTemplateMatcherResult result = results.get(0);
        matchResult = result;
        Log.d(CALTemplateMatcher.TAG, String.format(Locale.getDefault(),
                "Ret_remove--->templateid=%s, norm=%f, distance=%f, area=%f, ratio=%f",
                matchResult.temp.getTemplateID(),
                matchResult.norm(),
                matchResult.varDistance(),
                matchResult.varArea(),
                matchResult.varRatio()));
        return result;
    }


    /**
     * Pairs each remaining slot with a template slot. Two slots try both possible pairings and
     * keep the one with the smallest total distance; more slots are paired greedily in a fixed
     * order.
     */
    private WDTemplateMatcherResult matchRemoveResultWithTemplate(CALLayoutTemplate template){
        WDTemplateMatcherResult result = new WDTemplateMatcherResult();
        result.matchMode = WDTemplateMatchMode.WDTemplateMatchModeRemove;
        result.temp = template;
        result.removeSlots = layoutSlots;

        // A copy of the template's slot list, so removing taken slots below leaves the template's
        // own list untouched.
        ArrayList<CALPhotoSlot> temSlots = (ArrayList<CALPhotoSlot>) template.getLayoutTemplatePhotoSlots(page.getLayout()).clone();
        if(layoutSlots.size() == 2){
            float sum = Float.MAX_VALUE;
            // For two slots allArrange yields [[0, 11], [1, 10]]: 0 means slot 0 to template slot
            // 0 and 11 means slot 1 to slot 1, while 1 and 10 cross them over.
            ArrayList<ArrayList<Integer>> sets = allArrange(layoutSlots.size());
            ArrayList<Integer> minSet = null;
            for(ArrayList<Integer> set :sets){
                float tmpSum = 0;
                for(int maxToleraInt : set){
                    // Decodes from*10 + to: 10 gives existing slot 1 and template slot 0.
                    int s = maxToleraInt / 10;
                    int m = maxToleraInt % 10;
                    CALPhotoSlot fromSlot = layoutSlots.get(s);
                    CALPhotoSlot toSlot = temSlots.get(m);
                    tmpSum += fromSlot.distanceToAnotherSlot(toSlot);
                }
                if(tmpSum < sum){
                    sum = tmpSum;
                    minSet = set;
                }
            }

            // The winning arrangement becomes the result's relations, with each distance measured
            // again.
            for(int maxToleraInt : minSet){
                int s = maxToleraInt / 10;
                int m = maxToleraInt % 10;
                CALPhotoSlot fromSlot = layoutSlots.get(s);
                CALPhotoSlot toSlot = temSlots.get(m);
                float distance = fromSlot.distanceToAnotherSlot(toSlot);
                result.addSlotRelation(new WDSlotRelation(fromSlot, toSlot, distance));
            }
        }else{
            // Slots closest to an orientation-compatible template slot go first and pick first;
            // each then takes the nearest remaining template slot of any orientation, which is
            // removed so no two slots share one.
            ArrayList<CALPhotoSlot> tmpFromSlots = sortedSlotArray(layoutSlots, temSlots);
            for(CALPhotoSlot fromSlot: tmpFromSlots){
                CALPhotoSlot minSlot = null;
                float minDistance = Float.MAX_VALUE;
                for(CALPhotoSlot toSlot: temSlots){
                    float distance = fromSlot.distanceToAnotherSlot(toSlot);
                    if(distance < minDistance){
                        minDistance = distance;
                        minSlot = toSlot;
                    }
                }
                result.addSlotRelation(new WDSlotRelation(fromSlot,minSlot, minDistance));
                temSlots.remove(minSlot);
            }
        }

        return result;
    }

    // Each entry encodes a (from index, to index) pair as from * 10 + to.
    private ArrayList<ArrayList<Integer>> allArrange(int n){
        // All n*n candidate pairs in row order, e.g. 0, 1, 10, 11 for n = 2; the encoding holds
        // only while indexes are single digits.
        ArrayList<Integer> matrix = new ArrayList<>();
        for(int i = 0; i < n; i++){
            for(int j = 0; j < n; j++){
                matrix.add(i*10 + j);
            }
        }
        ArrayList<ArrayList<Integer>> sets = new ArrayList<>();
        // One pass per arrangement, n! of them; 2 for n = 2.
        int times = factorialWithCount(n);

        // Each pass scans the pairs n times, adding any pair whose from and to indexes are still
        // free. For n = 2 the first pass builds [0, 11]; in the second, 0 is added then taken back
        // because [0, 11] already holds it, and the pass ends with [1, 10].
        for(int i = 0; i < times; i++){
            ArrayList<Integer> set = new ArrayList<>();
            for(int j = 0; j < n; j++){
                for (int maxToleraInt : matrix) {
                    if (arrayCanInsert(set, maxToleraInt)) {
                        set.add(maxToleraInt);
                        // A pair is taken back out when enough earlier sets already hold it,
                        // which steers later passes toward a different arrangement.
                        if (hasEnoughSameItemIn(sets, set)) {
                            set.remove(maxToleraInt);
                        }
                    }
                }

            }
            sets.add(set);
        }
        return sets;
    }

    /**
     * True when the number of earlier sets holding every entry of the partial set reaches (full
     * length - partial length)!. With no earlier sets it is always false.
     */
    private boolean hasEnoughSameItemIn(ArrayList<ArrayList<Integer>> sets, ArrayList<Integer> array){

        // Example: with earlier set [0, 11] and partial set [0], count is 1 and (2 - 1)! is 1, so
        // the check is true.
        int count = 0;
        int total = sets.size();
        if(total == 0){
            return false;
        }
        // The first earlier set's size stands for the full arrangement length.
        int defaultLength = sets.get(0).size();
        for(ArrayList<Integer> a: sets){
            if(arrayIsSubArray(array, a)){
                count++;
            }
        }
        // factorialWithCount(0) is 0, so a full-length partial set counts as enough as soon as one
        // earlier set contains it.
        return count >= factorialWithCount(defaultLength - array.size()) && count > 0 ? true: false;
    }

    /**
     * True only when voterA holds every entry in array; an empty array gives true.
     */
    private boolean arrayIsSubArray(ArrayList<Integer> array, ArrayList<Integer> voterA){
        for(int i: array){
            if(!voterA.contains(i)){
                return false;
            }
        }
        return true;
    }

    /**
     * True when no entry already uses the same from index or the same to index as i, keeping the
     * set one-to-one. Example: [0] rejects 1 and 10 but accepts 11.
     */
    private boolean arrayCanInsert(ArrayList<Integer> array, int i){
        int x = i / 10;
        int y = i % 10;
        for(int j: array){
            int x1 = j / 10;
            int y1 = j % 10;
            if((x1 == x) || (y1 == y)){
                return false;
            }
        }
        return true;
    }

    /**
     * Recursive n!, except that n <= 0 yields 0 rather than 1.
     */
    private int factorialWithCount(int n){
        if(n <= 0){
            return 0;
        }else if(n == 1){
            return 1;
        }else{
            return n * factorialWithCount(n-1);
        }
    }

    /**
     * Rewrites the page from the stored removal result: the removed slot's photo is dropped and
     * each remaining photo is moved to the template slot paired with its old slot name.
     */
    public void applyMatchResultForRemove(){
        if(page == null){
            return;
        }
        ArrayList<CALPhotoSlot> slots = new ArrayList<>();
        if (page.getPhotoSlotList() != null && !page.getPhotoSlotList().isEmpty()) {
            for (CALPhotoSlot ps : page.getPhotoSlotList()) {
                if(rSlotName.equalsIgnoreCase(ps.pslotName)){
                    page.removePhoto(page.getPhoto(rSlotName));

                }else{
                    // Copies of the remaining slots supply the old names for the lookups below.
                    slots.add(new CALPhotoSlot(ps));
                }
            }
        }

        // All photos are fetched by their old slot names before any is moved, so a photo moved
        // into a name that a later slot still has cannot be picked up by that slot's lookup.
        ArrayList<CALPhoto> photos = new ArrayList<>();
        for(CALPhotoSlot slot: slots){
            photos.add(page.getPhoto(slot.pslotName));
        }
        for(int i = 0; i < slots.size(); i++){
            CALPhoto photo = photos.get(i);
            String slotName = matchResult.slotNameForRemove(slots.get(i).pslotName);
            // Empty slots are skipped.
            if(photo != null){
                photo.setSlotIndex(slotName);
            }
        }
    }

    /**
     * Scores each filtered template against the merge slots and returns the lowest norm, or null
     * with matchResult left as it was when there is no candidate.
     */
    private WDTemplateMatcherResult findTemplateForMerge(){
        ArrayList<CALLayoutTemplate> temps = filtTemplateForPhotos();
        ArrayList<WDTemplateMatcherResult> results = new ArrayList<>();
        for(CALLayoutTemplate temp: temps){
            WDTemplateMatcherResult result = matchMergeResultWithTemplate(temp);
            results.add(result);
        }
        Collections.sort(results, new Comparator<WDTemplateMatcherResult>() {
            @Override
            public int compare(WDTemplateMatcherResult o1, WDTemplateMatcherResult o2) {
                if(o1.norm() - o2.norm() < 0){
                    return -1;
                }else if(o1.norm() - o2.norm() > 0){
                    return 1;
                }
                return 0;
            }
        });

        WDTemplateMatcherResult result;
        if(results.size() > 0){
            result = results.get(0);
            matchResult = result;
        }else{
            result = null;
        }
        return result;
    }

    /**
     * Removes from one page the photos that appear on both, matched by case-insensitive item ID,
     * then returns copies of what remains tagged by side. toPhotos holds fromPage's photos and
     * fromPhotos holds toPage's.
     */
    private ArrayList<CALPhoto> photosForMerge(){
        ArrayList<CALPhoto> toPhotos = (ArrayList<CALPhoto>) fromPage.getAllPhotos();
        ArrayList<CALPhoto> fromPhotos = (ArrayList<CALPhoto>) toPage.getAllPhotos();
        // The loops run over new lists of copies, so removing photos from the pages inside them
        // does not change what is iterated.
        ArrayList<CALPhoto> tmpToPhotos = new ArrayList<>();
        for(CALPhoto p1: toPhotos){
            tmpToPhotos.add(p1.copy());
        }
        ArrayList<CALPhoto> tmpFromPhotos = new ArrayList<>();
        for(CALPhoto p1: fromPhotos){
            tmpFromPhotos.add(p1.copy());
        }

        for(CALPhoto fp: tmpToPhotos){
            for(CALPhoto tp: tmpFromPhotos){
                if(fp.getItemID().equalsIgnoreCase(tp.getItemID())){
                    CALPhotoEditHelperBase.ImageMeta fie = fp.getEditInfo();
                    CALPhotoEditHelperBase.ImageMeta tie = tp.getEditInfo();

                    boolean fpIsFaceMode = fp.getSelectedPhoto() != null && fp.getSelectedPhoto().hasEyePosition();
                    boolean tpIsFaceMode = tp.getSelectedPhoto() != null && tp.getSelectedPhoto().hasEyePosition();
                    boolean fpEdited = fie != null && !fie.isDefaultValue(fpIsFaceMode);
                    boolean tpEdited = tie != null && !tie.isDefaultValue(tpIsFaceMode);


                    // Both or neither edited: toPage loses its copy. Otherwise the unedited copy
                    // goes, so the edited version stays. Example: a photo edited only on toPage is
                    // removed from fromPage and appears once, tagged MergeTo.
                    if((!fpEdited && !tpEdited) || (fpEdited && tpEdited)){
                        toPage.removePhoto(tp.getItemID());
                    }else {
                        if (!fpEdited) {
                            fromPage.removePhoto(fp.getItemID());
                        } else if (!tpEdited) {
                            toPage.removePhoto(tp.getItemID());
                        }
                    }
                }
            }
        }


        // fromPage photos come first; the MergeFrom/MergeTo tag later decides which page a photo's
        // slot name is looked up on.
        ArrayList<CALPhoto> result = new ArrayList<>();
        for(CALPhoto p: fromPage.getAllPhotos()){
            CALPhoto p1 = p.copy();
            p1.MergePhotoSource = WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom;
            result.add(p1);
        }
        for(CALPhoto p: toPage.getAllPhotos()){
            CALPhoto p1 = p.copy();
            p1.MergePhotoSource = WDSlotRelationFromType.WDSlotRelationFromTypeMergeTo;
            result.add(p1);
        }
        allPhotosSlotForMerge = result;
        return result;
    }

    /**
     * Builds allSlotForMerge by looking each merge photo's slot name up on its source page; the
     * list keeps the photos' order.
     */
    private void filtSlotsForMerge(){
        ArrayList<WDPhotoSlotExtra> slots = new ArrayList<>();
        for (CALPhoto photo: allPhotosSlotForMerge){
            WDSlotRelationFromType type = photo.MergePhotoSource;
            String slotName = photo.getSlotName();
            WDPhotoSlotExtra slot = null;
            if(type == WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom){
                slot = new WDPhotoSlotExtra();
                slot._photoSlot = fromPage.getPhotoSlot(slotName);
                slot._source = type;
            }else if(type == WDSlotRelationFromType.WDSlotRelationFromTypeMergeTo){
                slot = new WDPhotoSlotExtra();
                slot._photoSlot = toPage.getPhotoSlot(slotName);
                slot._source = type;
            }
            if(slot != null){
                slots.add(slot);
            }

        }

        allSlotForMerge = slots;
    }

    /**
     * Candidates have exactly as many slots as there are merge photos, match the square flag and
     * use toPage's layout and type. A template is kept only if it has at least as many landscape
     * slots (width >= height) and portrait slots as there are landscape and portrait photos; when
     * none is kept, all candidates are returned.
     */
    private ArrayList<CALLayoutTemplate> filtTemplateForPhotos(){
        ArrayList<CALLayoutTemplate> filtTemp = new ArrayList<>();
        CALPhotoBook logicPhotoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        int isSquare = logicPhotoBook != null && logicPhotoBook.isSquare() ? 1 : 0;
        int photoCount = allPhotosSlotForMerge.size();
        ArrayList<CALLayoutTemplate> temps = CALLayoutTemplateManager.getInstance().getNormalLayoutTemplatesBy(isSquare,photoCount, toPage.getLayout(), toPage.getLayoutTemplate().getLayoutType());
        int landscapedPhotoCount = 0;
        int verticalPhotoCount = 0;
        for(CALPhoto photo: allPhotosSlotForMerge){
            WDSlotRelationFromType type = photo.MergePhotoSource;
            CALPage fpage = null;
            if(type == WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom){
                fpage = fromPage;
            }else if(type == WDSlotRelationFromType.WDSlotRelationFromTypeMergeTo){
                fpage = toPage;
            }
            SizeF size = photoSize(photo, fpage);
            // Photos of unknown size count toward neither orientation. Example: 2 landscape photos
            // and 1 portrait photo reject a template of three landscape slots but keep one with
            // two landscape and one portrait.
            if(size.getWidth()>0 && size.getHeight()>0){
                if(size.getWidth() >= size.getHeight()){
                    landscapedPhotoCount++;
                }else{
                    verticalPhotoCount++;
                }
            }
        }
        for(CALLayoutTemplate temp: temps){
            ArrayList<CALPhotoSlot> slots = temp.getLayoutTemplatePhotoSlots(toPage.getLayout());
            int tlc = 0;
            int tvc = 0;
            if(slots != null){
                for(CALPhotoSlot slot: slots){
                    if(slot.wslot >= slot.hslot){
                        tlc++;
                    }else{
                        tvc++;
                    }
                }
            }

            if(tlc >= landscapedPhotoCount && tvc >= verticalPhotoCount){
                filtTemp.add(temp);
            }
        }
        if(filtTemp.size() > 0){
            return filtTemp;
        }
        return temps;
    }

    /**
     * True when there are at least two merge photos and all come from one side; a single photo or
     * an empty list gives false. For an all-fromPage set, toPage takes fromPage's template and
     * copies of the photos under their original slot names. For an all-toPage set nothing changes,
     * but true still skips the template search.
     */
    private boolean checkOnePagePhotoAllDissmissAndMerge(){
        boolean all = false;
        WDSlotRelationFromType relationFromType = WDSlotRelationFromType.WDSlotRelationFromTypeDefault;
        for (CALPhoto photo: allPhotosSlotForMerge){
            WDSlotRelationFromType type = photo.MergePhotoSource;
            if(relationFromType == WDSlotRelationFromType.WDSlotRelationFromTypeDefault){
                relationFromType = type;
            }else if(relationFromType != type){
                all = false;
                break;
            }else{
                all = true;
            }
        }
        if(all){
            if(relationFromType == WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom){
                toPage.setLayoutTemplate(fromPage.getLayoutTemplate());
                toPage.resetAdjustSlots();
                toPage.clearPhotos();
                for(CALPhoto photo: allPhotosSlotForMerge){
                    CALPhoto newPhoto = photo.copy();
                    newPhoto.setSlotIndex(photo.getSlotName());
                    toPage.addPhoto(newPhoto);
                }
            }
        }
        return all;
    }

    /**
     * Width and height of the selected image in pixels, swapped when the edit rotation is within
     * 0.01 of pi/2 or 3pi/2. Any exception, including a null photo or no selected image, and any
     * non-positive dimension give 0x0. Example: a 4000x3000 image rotated by pi/2 gives 3000x4000.
     */
    private SizeF photoSize(CALPhoto photo, CALPage pg){
        int w = 0;
        int h = 0;
        try {
            w = photo.getSelectedPhoto().getImageWidth();
            h = photo.getSelectedPhoto().getImageHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        float imgW = -1;
        float imgH = -1;
        if (w > 0 && h > 0) {
            imgW = (float) w;
            imgH = (float) h;
        }

        boolean rotated = false;
        if(photo != null){
            CALPhotoEditHelperBase.ImageMeta ie = photo.getEditInfo();
            if(ie != null && (Math.abs(ie.rotate - Math.PI/2) < 0.01f || Math.abs(ie.rotate - Math.PI*3/2) < 0.01f)){
                rotated = true;
            }
        }


        if (imgW != -1 && imgH != -1) {
            return rotated ? new SizeF(imgH, imgW):new SizeF(imgW, imgH);
        } else {
            return new SizeF(0, 0);
        }
    }


    /**
     * Rewrites toPage from the stored merge result: new template, adjusted slots reset, photos
     * cleared, then each merge photo is placed in the template slot paired with its old slot name
     * and side. Relies on getTemplateResult_mergePage having set matchResult and
     * allPhotosSlotForMerge.
     */
    public void applyMatchResultForMerge(){
        toPage.setLayoutTemplate(matchResult.temp);
        toPage.resetAdjustSlots();
        toPage.clearPhotos();

        ArrayList<CALPhoto>photos = new ArrayList<>();
        for(CALPhoto photo: allPhotosSlotForMerge){

            String slotName = photo.getSlotName();
            WDSlotRelationFromType type = photo.MergePhotoSource;
            // The lookup uses the source tag, so it has to be read before the tag is reset on the
            // next line.
            String toSlotName = matchResult.slotNameRelateSlotName(slotName, type);
            // Resetting before copying means the copy placed on the page carries Default; the
            // entry in allPhotosSlotForMerge is reset as well.
            photo.MergePhotoSource = WDSlotRelationFromType.WDSlotRelationFromTypeDefault;
            CALPhoto newPhoto = photo.copy();

            newPhoto.setSlotIndex(toSlotName);
            photos.add(newPhoto);
        }

        for(CALPhoto photo: photos){
            // calculate photo edit info for the new slot
            photo.setUseFaceInfo(true);
            // Only photos with a selected image get edit info fitted to their new slot.
            if( photo.getSelectedPhoto() != null){
                toPage.initEditInfo_IgnoreOffset(photo.slotName, photo,
                        new CALPhotoEditHelperBase.BitmapObject(photo.getSelectedPhoto() == null ? ""
                        : photo.getSelectedPhoto().getItemID(), photo.getSelectedPhoto().getImageWidth(),
                        photo.getSelectedPhoto().getImageHeight()), true, false);
            }
            toPage.addPhoto(photo);
        }

    }

    /**
     * Pairs each merge slot with a template slot. Slots are ordered by distance to their nearest
     * orientation-compatible template slot, and each then takes the nearest remaining compatible
     * template slot.
     */
    private WDTemplateMatcherResult matchMergeResultWithTemplate(CALLayoutTemplate temp){

        // fromSlots and toSlots wrap every slot of each page, with or without a photo, only to
        // recover each merge slot's side below.
        ArrayList<WDPhotoSlotExtra> fromSlots = new ArrayList<>();
        ArrayList<CALPhotoSlot> _fromSlots = fromPage.getPhotoSlotList();
        if(_fromSlots != null){
            for(CALPhotoSlot slot: _fromSlots){
                WDPhotoSlotExtra extra = new WDPhotoSlotExtra();
                extra._photoSlot = slot;
                extra._source = WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom;
                fromSlots.add(extra);
            }
        }

        ArrayList<WDPhotoSlotExtra> toSlots = new ArrayList<>();
        ArrayList<CALPhotoSlot> _toSlots = toPage.getPhotoSlotList();
        if(_toSlots != null){
            for(CALPhotoSlot slot: _toSlots){
                WDPhotoSlotExtra extra = new WDPhotoSlotExtra();
                extra._photoSlot = slot;
                extra._source = WDSlotRelationFromType.WDSlotRelationFromTypeMergeTo;
                toSlots.add(extra);
            }
        }

        WDTemplateMatcherResult result = new WDTemplateMatcherResult();
        result.matchMode = WDTemplateMatchMode.WDTemplateMatchModeMerge;
        result.temp = temp;
        result.fromSlots = fromPage.getPhotoSlotList();
        result.toSlots = toPage.getPhotoSlotList();
        ArrayList<CALPhotoSlot> temSlots = (ArrayList<CALPhotoSlot>) temp.getLayoutTemplatePhotoSlots(toPage.getLayout()).clone();
        ArrayList<WDPhotoSlotExtra> tmpFromSlots = sortedSlotArrayExtra(allSlotForMerge, temSlots);
        for(WDPhotoSlotExtra fromSlot: tmpFromSlots){
            WDSlotRelationFromType type=WDSlotRelationFromType.WDSlotRelationFromTypeDefault;
            // A merge slot gets MergeFrom if its slot and tag match a fromPage entry, else MergeTo
            // if they match a toPage entry; otherwise the relation stays Default.
            for(WDPhotoSlotExtra tmpFromSlot: fromSlots){
                if(tmpFromSlot.isEqual(fromSlot)){
                    type = WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom;
                    break;
                }
            }
            if(type == WDSlotRelationFromType.WDSlotRelationFromTypeDefault){
                for(WDPhotoSlotExtra tmpFromSlot: toSlots){
                    if(tmpFromSlot.isEqual(fromSlot)){
                        type = WDSlotRelationFromType.WDSlotRelationFromTypeMergeTo;
                        break;
                    }
                }
            }
            CALPhotoSlot minSlot = null;
            float minDistance = Float.MAX_VALUE;
            // Candidates are the remaining template slots filtered by the photo's orientation,
            // falling back to all remaining ones when none fit.
            for(CALPhotoSlot toSlot: filtSlotsForMerge(temSlots, fromSlot._photoSlot)){
                float distance = fromSlot._photoSlot.distanceToAnotherSlot(toSlot);
                if(distance < minDistance){
                    minDistance = distance;
                    minSlot = toSlot;
                }
            }
            result.addSlotRelation(new WDSlotRelation(fromSlot._photoSlot,minSlot, minDistance, type));
            // The taken template slot is removed so no two merge slots share one.
            temSlots.remove(minSlot);
        }
        return result;
    }

    /**
     * Larger over smaller of the photo's width/height ratio and the slot's, so at least 1.
     * Example: a 4000x3000 photo (about 1.333) against a square slot gives about 1.333. Returns 1
     * for a Default side or an unknown photo size.
     */
    private float photoRatio(WDSlotRelationFromType type, CALPhotoSlot slot){
        CALPage p = null;
        if(type == WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom){
            p = fromPage;
        }else if(type == WDSlotRelationFromType.WDSlotRelationFromTypeMergeTo){
            p = toPage;
        }
        if(p != null){
            CALPhoto photo = p.getPhoto(slot.pslotName);
            SizeF size = photoSize(photo, p);
            if(size.getWidth() > 0.0f && size.getHeight() > 0.0f){
                float sr = size.getWidth() / size.getHeight();
                float nr = slot.wslot / slot.hslot;
                return sr >= nr ? sr / nr : nr / sr;
            }
        }
        return 1.0f;

    }

    /**
     * Returns a sorted copy, ordered by each slot's distance to its nearest goal slot of matching
     * orientation; a null slot counts as Float.MAX_VALUE and sorts after any finite distance.
     * Distances are recomputed on every comparison, and Collections.sort is stable, so ties keep
     * input order.
     */
    private ArrayList<WDPhotoSlotExtra> sortedSlotArrayExtra(ArrayList<WDPhotoSlotExtra> target, final ArrayList<CALPhotoSlot> goalSlots){
        ArrayList<WDPhotoSlotExtra> sortArray = new ArrayList<>();
        sortArray.addAll(target);
        Collections.sort(sortArray, new Comparator<WDPhotoSlotExtra>() {
            @Override
            public int compare(WDPhotoSlotExtra o1, WDPhotoSlotExtra o2) {
                ArrayList<CALPhotoSlot> o1Templates = filtSlotsForMerge(goalSlots, o1._photoSlot);
                ArrayList<CALPhotoSlot> o2Templates = filtSlotsForMerge(goalSlots, o2._photoSlot);
                float minDistance1 = Float.MAX_VALUE;

                if(o1._photoSlot != null){
                    for(CALPhotoSlot slot: o1Templates){
                        float distance = o1._photoSlot.distanceToAnotherSlot(slot);
                        if(distance < minDistance1){
                            minDistance1 = distance;
                        }
                    }
                }

                float minDistance2 = Float.MAX_VALUE;
                if(o2._photoSlot != null){
                    for(CALPhotoSlot slot: o2Templates){
                        float distance = o2._photoSlot.distanceToAnotherSlot(slot);
                        if(distance < minDistance2){
                            minDistance2 = distance;
                        }
                    }
                }
                if(minDistance1 == minDistance2){
                    return 0;
                }else if(minDistance1 < minDistance2){
                    return -1;
                }else{
                    return 1;
                }
            }
        });
        return sortArray;
    }

    /**
     * Same ordering as sortedSlotArrayExtra for plain slots; used by the removal path, where both
     * page fields hold the same page.
     */
    private ArrayList<CALPhotoSlot> sortedSlotArray(ArrayList<CALPhotoSlot> target, final ArrayList<CALPhotoSlot> goalSlots){
        ArrayList<CALPhotoSlot> sortArray = new ArrayList<>();
        sortArray.addAll(target);
        Collections.sort(sortArray, new Comparator<CALPhotoSlot>() {
            @Override
            public int compare(CALPhotoSlot o1, CALPhotoSlot o2) {
                ArrayList<CALPhotoSlot> o1Templates = filtSlotsForMerge(goalSlots, o1);
                ArrayList<CALPhotoSlot> o2Templates = filtSlotsForMerge(goalSlots, o2);
                float minDistance1 = Float.MAX_VALUE;
                for(CALPhotoSlot slot: o1Templates){
                    float distance = o1.distanceToAnotherSlot(slot);
                    if(distance < minDistance1){
                        minDistance1 = distance;
                    }
                }
                float minDistance2 = Float.MAX_VALUE;
                for(CALPhotoSlot slot: o2Templates){
                    float distance = o2.distanceToAnotherSlot(slot);
                    if(distance < minDistance2){
                        minDistance2 = distance;
                    }
                }
                if(minDistance1 == minDistance2){
                    return 0;
                }else if(minDistance1 < minDistance2){
                    return -1;
                }else{
                    return 1;
                }
            }
        });
        return sortArray;
    }

    /**
     * Filters template slots by the orientation of the photo in slot, looking the slot up on
     * fromPage first and then toPage. A slot on neither page gets size 0x0, so no filtering
     * happens.
     */
    private ArrayList<CALPhotoSlot> filtSlotsForMerge(ArrayList<CALPhotoSlot> slots, CALPhotoSlot slot){
        ArrayList<CALPhotoSlot> fromSlots = fromPage.getPhotoSlotList();
        ArrayList<CALPhotoSlot> toSlots = toPage.getPhotoSlotList();
        CALPage page = null;
        if(fromSlots != null && fromSlots.contains(slot)){
            page = fromPage;
        }else if(toSlots != null && toSlots.contains(slot)){
            page = toPage;
        }
        SizeF size = new SizeF(0,0);
        if(page != null){
            CALPhoto photo = page.getPhoto(slot.pslotName);
            size = photoSize(photo, page);
        }
        return filtSlotsForMerge(slots, size);
    }

    /**
     * Keeps slots whose orientation matches the photo: width >= height for landscape or square
     * photos, width < height for portrait ones. A 0x0 size, or a filter that keeps nothing,
     * returns the input list itself rather than a new one. Example: a 3000x4000 photo keeps only
     * slots narrower than they are tall.
     */
    private ArrayList<CALPhotoSlot> filtSlotsForMerge(ArrayList<CALPhotoSlot> slots, SizeF photoSize){
        ArrayList<CALPhotoSlot> filtSlots = new ArrayList<>();
        if(photoSize.getWidth() <= 0 && photoSize.getHeight() <= 0){
            return slots;
        }else if(photoSize.getWidth() >= photoSize.getHeight()){
            for(CALPhotoSlot slot: slots){
                if(slot.wslot >= slot.hslot){
                    filtSlots.add(slot);
                }
            }
        }else if(photoSize.getWidth() < photoSize.getHeight()){
            for(CALPhotoSlot slot: slots){
                if(slot.wslot < slot.hslot){
                    filtSlots.add(slot);
                }
            }
        }
        if(filtSlots.size() > 0){
            return filtSlots;
        }else{
            return slots;
        }
    }


}
