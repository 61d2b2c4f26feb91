/*
 * A Serializable holder for ELV payment details entered on the payment screen: account holder,
 * account number and its re-entry, bank name, bank location id, bank location and a recharge
 * agreement id. isValid checks the fields in a fixed order and returns the string resource id of
 * the first failure, or 0 when every check passes.
 */
package com.zalrolix.wrenda.workflow.pages.payment;

import com.zalrolix.wrenda.R;

import java.io.Serializable;

public class ELVInformation implements Serializable {
	
	private static final long serialVersionUID = 1503254531465767980L;
	public String _accountholdername ="";
	public String _bankAccountNumber ="";
	public String _bankAccountNumber2 ="";
	public String _bankname ="";
	public String _bankLocationId ="";
	public String _bankLocation ="";
	public String _elvRechareAgreementId ="";

	/**
	 * Passing true skips the re-entered number check and the 8-character location id check, so
	 * only non-emptiness is required. For example, a location id of "1234567" passes with true but
	 * returns the length error with false.
	 */
	public int isValid(boolean checkLocationNumber)
	{
		if(_accountholdername == null || _accountholdername.isEmpty())
		{
			return R.string.elv_accountHolderName_invalid;
		}
		if(_bankAccountNumber == null || _bankAccountNumber.isEmpty())
		{
			return R.string.elv_bankAccountNumber_invalid;
		}
		if(!checkLocationNumber &&(_bankAccountNumber2 == null || _bankAccountNumber2.isEmpty()))
		{
			return R.string.DLG_TEXT_Bank_Account_Number_RE_INVALID;
		}
		if(_bankname == null || _bankname.isEmpty())
		{
			return R.string.elv_bankName_invalid;
		}
		if(_bankLocationId == null || _bankLocationId.isEmpty()) {
			return R.string.elv_bankLocationId_invalid;
		}
		
		if(!checkLocationNumber)
		{
			if(_bankLocationId.length() != 8) {
				return R.string.DLG_TEXT_Bank_LOCATION_ID_LENGTH_ERR;
			}
		}
		
		if(_bankLocation == null || _bankLocation.isEmpty()) {
			return R.string.elv_bankLocation_invalid;
		}
		
		return 0;
	}

}
