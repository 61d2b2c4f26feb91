/*
 * Registers the path customer_info/# with match code 1 on the inherited URI matcher, under the
 * authority "<package name>.customerInfoProvider".
 */
package com.zalrolix.wrenda.secure;

import com.alnoro.wrenda.commonlibrary.contentprovider.BaseCustomerInfoProvider;
import com.zalrolix.wrenda.FPLocalize;

public class CustomerInfoProvider extends BaseCustomerInfoProvider {


    static {
        uriMatcher.addURI(String.format("%s.customerInfoProvider", FPLocalize.getPBPackageName()), "customer_info/#", 1);
    }

}
