/*
 * Checks a shipping address against a verification response, rewrites the address from the
 * returned candidate, and reports the result to a listener. handleJsonResult is the entry point:
 * it stores a copy of the input, calls smartEditOriginAddress to overwrite the address fields, and
 * fails early through dpvMatchCodePass. Otherwise each footnote code is looked up and
 * dealAddressProcess adds fields to the warning or error set, and dpvMapVerifyPass can clear both
 * sets. Results are written into SmartStreetData's static state before the listener is called.
 */
package com.jallator.shippingaddress.addressutil;

import android.text.TextUtils;

import com.jallator.shippingaddress.data.SmartStreetData;
import com.jallator.shippingaddress.entity.AddressProcess;
import com.jallator.shippingaddress.entity.DpvProcess;
import com.jallator.shippingaddress.entity.ShippingAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartStreetVerify {

    /**
     * Values compared with analysis.dpvMatchCode; "[blank]" is also the key dpvMapVerifyPass uses
     * for an empty match code.
     */
    public static final String DPV_MATCH_CODE_Y = "Y";
    public static final String DPV_MATCH_CODE_S = "S";
    public static final String DPV_MATCH_CODE_BLANK = "[blank]";
    public static final String DPV_MATCH_CODE_N = "N";
    public static final String DPV_MATCH_CODE_D = "D";

    public  static void handleJsonResult(ShippingAddress verifyShippingAddress, JSONObject json,
                                         SmartStreetData.SmartStreetListener smartStreetListener){
        // The copy is taken before smartEditOriginAddress changes the fields, so originAddress
        // keeps the user's input and is what the listener gets when the match code fails.
        ShippingAddress originAddress = verifyShippingAddress.clone();
        SmartStreetData.setOriginAddress(originAddress);
        // Only a "result" of "true", in any case, is a success; anything else, including a missing
        // key, goes to onVerifyFailure with the "message" text.
        if (json.optString("result").equalsIgnoreCase("true")){
            JSONArray rareModeArray =  json.optJSONArray("ss_result");
            boolean isPrisonAddress = json.optInt("is_prison") == 1;
            boolean isByPassWithInvalidAddress = json.optInt("inmate_pass") == 1;
            // Taken from the input before it is rewritten, so dpvMatchCodePass judges whether the
            // user supplied a second line, not whether the response did.
            boolean isHasAddress2 = !TextUtils.isEmpty(verifyShippingAddress.address2);
            verifyShippingAddress.isPrisonAddress = isPrisonAddress;
            // When "ss_result" is missing or empty, neither listener method is called.
            if (rareModeArray != null && rareModeArray.length() > 0){
                JSONObject result = rareModeArray.optJSONObject(0);
                JSONObject analysis = result.optJSONObject("analysis");
                String dpvMatchCode = checkNullString(analysis.optString("dpvMatchCode"));
                String dpvFootnotes = checkNullString(analysis.optString("dpvFootnotes"));
                String footnotes = checkNullString(analysis.optString("footnotes"));

                SmartStreetData.setDpvFootNotes(dpvMatchCode);
                SmartStreetData.setDpvFootNotes(dpvFootnotes);
                SmartStreetData.setFootNotes(footnotes);
                ArrayList<String> allFootNotesList = new ArrayList<>();
                HashSet<AddressProcess.AddressOptionEnum> waringJudgeResultSet = SmartStreetData.getNoticeOptionEnums();
                HashSet<AddressProcess.AddressOptionEnum> errorJudgeResultSet = SmartStreetData.getErrorOptionEnums();
                // Both sets are cleared before they are filled, so entries from an earlier
                // response don't mix into this one.
                waringJudgeResultSet.clear();
                errorJudgeResultSet.clear();
                // The address is rewritten before the match-code check, so the address stored on
                // early failure already holds the candidate's fields.
                smartEditOriginAddress(verifyShippingAddress, originAddress, result, dpvMatchCode);
                /***before judge footnotes
                 * 1.check dpvMatchCode
                 * **/
                if (!dpvMatchCodePass(dpvMatchCode, errorJudgeResultSet, isHasAddress2)){
                    SmartStreetData.setSmartAddress(verifyShippingAddress);
                    SmartStreetData.setErrorFields(errorJudgeResultSet);
                    smartStreetListener.onVerifySuccess(originAddress, false, false, false, true);
                    return;
                }

                // dpvFootnotes is a run of two-character codes, each taken at an odd index: "AABB"
                // gives "AA" and "BB". A trailing odd character is dropped.
                for (int i = 0; i < dpvFootnotes.length(); i++){
                    if (i % 2 == 1) {
                        String footNote = dpvFootnotes.substring(i - 1, i + 1);
                        allFootNotesList.add(footNote);
                        dealAddressProcess(SmartStreetData.getAddressValidationMap().get(footNote), waringJudgeResultSet, errorJudgeResultSet);
                    }
                }
                // Each code is split off at "#" and has "#" put back to match the map keys: "A#B#"
                // gives "A#" and "B#". An empty string yields one lookup of "#".
                String[] footNotesArray = footnotes.split("#");
                for (String footNote : footNotesArray){
                    footNote += "#";
                    allFootNotesList.add(footNote);
                    dealAddressProcess(SmartStreetData.getAddressValidationMap().get(footNote), waringJudgeResultSet, errorJudgeResultSet);
                }
                // A field flagged both as a warning and as an error stays only a warning.
                errorJudgeResultSet.removeAll(waringJudgeResultSet);
                /**
                 * judge dpv map verify
                 * */
                if (dpvMapVerifyPass(dpvMatchCode, allFootNotesList)){
                    errorJudgeResultSet.clear();
                    waringJudgeResultSet.clear();
                }
                SmartStreetData.setSmartAddress(verifyShippingAddress);
                SmartStreetData.setErrorFields(errorJudgeResultSet);
                smartStreetListener.onVerifySuccess(verifyShippingAddress, isPrisonAddress, isByPassWithInvalidAddress, waringJudgeResultSet.size() > 0, errorJudgeResultSet.size() > 0);
            }

        } else {

            smartStreetListener.onVerifyFailure(json.optString("message"));

        }
    }

    private static void smartEditOriginAddress(ShippingAddress verifyShippingAddress, ShippingAddress originAddress,
                                               JSONObject result, String dpvMatchCode){
        // The first candidate's delivery lines, city, state and ZIP overwrite the address; the ZIP
        // gets "-" and the plus-4 only when plus-4 is present, for example "12345" and "6789" give
        // "12345-6789".
        JSONObject component = result.optJSONObject("components");

        verifyShippingAddress.address1 = checkNullString(result.optString("deliveryLine1"));
        verifyShippingAddress.address2 = checkNullString(result.optString("deliveryLine2"));
        verifyShippingAddress.state = checkNullString(component.optString("stateAbbreviation"));
        verifyShippingAddress.city = checkNullString(component.optString("cityName"));
        String zipCode = checkNullString(component.optString("zipcode"));
        String plus4Code = checkNullString(component.optString("plus4Code"));
        verifyShippingAddress.zipCode = zipCode + (plus4Code.isEmpty() ? "": "-" + plus4Code);
        /*
         * if Y, commercial and original address1 == verifyShippingAddress.address2, swap the delivery lines
         * else if S and address2 is empty, then create address2
         * from the secondary designator and number
         */
        if (SmartStreetData.isIsToggleSsBusinessAddress() && originAddress.address1.equals(verifyShippingAddress.address2)){
            JSONObject metadata = result.optJSONObject("metadata");
            if (metadata != null && metadata.optString("rdi").equals("Commercial") && DPV_MATCH_CODE_Y.equals(dpvMatchCode)){
                verifyShippingAddress.address1 = checkNullString(result.optString("deliveryLine2"));
                verifyShippingAddress.address2 = checkNullString(result.optString("deliveryLine1"));
            }
        }
        // With match code "S" and no second line, one is built from the designator and the number,
        // for example "APT" and "5" give "APT 5". isNull is checked first because optString
        // returns text for a JSON null.
        if (DPV_MATCH_CODE_S.equals(dpvMatchCode) && TextUtils.isEmpty(verifyShippingAddress.address2)) {
            if ((!component.isNull("secondaryDesignator") && !TextUtils.isEmpty(component.optString("secondaryDesignator")))
                    || (!component.isNull("secondaryNumber") && !TextUtils.isEmpty(component.optString("secondaryNumber")))) {
                if (TextUtils.isEmpty(component.optString("secondaryDesignator"))) {
                    verifyShippingAddress.address2 = checkNullString(component.optString("secondaryNumber"));
                } else if (TextUtils.isEmpty(component.optString("secondaryNumber"))) {
                    verifyShippingAddress.address2 = checkNullString(component.optString("secondaryDesignator"));
                } else {
                    verifyShippingAddress.address2 = checkNullString(component.optString("secondaryDesignator")) + " " + checkNullString(component.optString("secondaryNumber"));
                }
            }

            // The new second line is cut out of the first, so "123 MAIN ST APT 5" becomes "123
            // MAIN ST"; replace removes every occurrence.
            if (!TextUtils.isEmpty(verifyShippingAddress.address2)){
                verifyShippingAddress.address2 = verifyShippingAddress.address2.trim();
                verifyShippingAddress.address1 = verifyShippingAddress.address1.replace(verifyShippingAddress.address2, "").trim();
            }
        }
    }

    /**
     * An empty, "[blank]" or "N" code fails with the street, city, state and ZIP flagged, plus the
     * second line only when the user gave one. "S" fails only when no second line was given,
     * flagging just that field. Any other code passes.
     */
    private static boolean dpvMatchCodePass(String dpvMatchCode, HashSet<AddressProcess.AddressOptionEnum> errorJudgeResultSet, boolean isHasAddress2){
        if (TextUtils.isEmpty(dpvMatchCode) || dpvMatchCode.equals(DPV_MATCH_CODE_BLANK) ||  dpvMatchCode.equals(DPV_MATCH_CODE_N)){
            if (isHasAddress2){
                errorJudgeResultSet.addAll(Arrays.asList(AddressProcess.AddressOptionEnum.OPTION_INDEX_ADDRESS1,
                        AddressProcess.AddressOptionEnum.OPTION_INDEX_ADDRESS2,
                        AddressProcess.AddressOptionEnum.OPTION_INDEX_CITY,
                        AddressProcess.AddressOptionEnum.OPTION_INDEX_STATE,
                        AddressProcess.AddressOptionEnum.OPTION_INDEX_ZIPCODE));
            } else {
                errorJudgeResultSet.addAll(Arrays.asList(AddressProcess.AddressOptionEnum.OPTION_INDEX_ADDRESS1,
                        AddressProcess.AddressOptionEnum.OPTION_INDEX_CITY,
                        AddressProcess.AddressOptionEnum.OPTION_INDEX_STATE,
                        AddressProcess.AddressOptionEnum.OPTION_INDEX_ZIPCODE));
            }
            return false;
        } else if (DPV_MATCH_CODE_S.equals(dpvMatchCode) && !isHasAddress2){
            errorJudgeResultSet.add(AddressProcess.AddressOptionEnum.OPTION_INDEX_ADDRESS2);
            return false;
        }

        return true;
    }

    /**
     * A null process, from a footnote with no map entry, adds nothing. The two address2 variants
     * are rewritten to OPTION_INDEX_ADDRESS2 in the process's own options list before they are
     * copied. CORRECT_AND_NOTICE adds to warnings, both error actions add to errors, and other
     * actions are ignored.
     */
    private static void dealAddressProcess(AddressProcess addressProcess, HashSet<AddressProcess.AddressOptionEnum> waringJudgeResultSet,
                                           HashSet<AddressProcess.AddressOptionEnum> errorJudgeResultSet){
        if (addressProcess != null){
            ListIterator<AddressProcess.AddressOptionEnum> addressOptionEnumListIterator = addressProcess.options.listIterator();
            while (addressOptionEnumListIterator.hasNext()){
                AddressProcess.AddressOptionEnum addressOptionEnums = addressOptionEnumListIterator.next();
                if (addressOptionEnums == AddressProcess.AddressOptionEnum.OPTION_INDEX_ADDRESS2_EXISTING || addressOptionEnums == AddressProcess.AddressOptionEnum.OPTION_INDEX_ADDRESS2_REQUIRED){
                    addressOptionEnumListIterator.set(AddressProcess.AddressOptionEnum.OPTION_INDEX_ADDRESS2);
                }
            }

            switch (addressProcess.action){
                case CORRECT_AND_NOTICE:
                    waringJudgeResultSet.addAll(addressProcess.options);
                    break;

                case CORRECT_ERROR_MESSAGE_LOOP:
                case CORRECT_ERROR_MESSAGE:
                    errorJudgeResultSet.addAll(addressProcess.options);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Fails when the map is null or empty, or has no entry for the code, with an empty code looked
     * up as "[blank]". A LOOP entry fails. A JUDGE entry lets the first field whose codes all
     * occur in the footnote list decide: LOOP fails, PASS passes. If no field decides, it passes.
     * Any other action passes.
     */
    private static boolean dpvMapVerifyPass(String dpvMatchCode, ArrayList<String> allFootNotesList){
        if (SmartStreetData.getAddressValidationDpvMap() != null && !SmartStreetData.getAddressValidationDpvMap().isEmpty()){
            if (TextUtils.isEmpty(dpvMatchCode)){
                dpvMatchCode = DPV_MATCH_CODE_BLANK;
            }
            DpvProcess dpvProcess = SmartStreetData.getAddressValidationDpvMap().get(dpvMatchCode);
            if (dpvProcess == null){
                return false;
            }
            DpvProcess.DpvMatchCodeActionEnum actionEnum = dpvProcess.action;
            ArrayList<DpvProcess.DpvField> dpvFields = dpvProcess.options;
            switch (actionEnum){
                case ACTION_INDEX_LOOP:
                    return false;
                case ACTION_INDEX_JUDGE:
                    for (DpvProcess.DpvField field : dpvFields){
                        if (allFootNotesList.containsAll(field.fields)){
                            switch (field.action){
                                case ACTION_INDEX_LOOP:
                                    return false;
                                case ACTION_INDEX_PASS:
                                    return true;
                            }
                        }
                    }
                    return true;
                default:
                    return true;
            }
        }
        return false;
    }

    /**
     * Null, empty and any-case "NULL" give ""; other text is trimmed. The "NULL" check runs on the
     * untrimmed text.
     */
    private static String checkNullString(String checkedString){
        if (TextUtils.isEmpty(checkedString)){
            return "";
        } else if(checkedString.equalsIgnoreCase("NULL")){
            return "";
        }

        return checkedString.trim();
    }
}
