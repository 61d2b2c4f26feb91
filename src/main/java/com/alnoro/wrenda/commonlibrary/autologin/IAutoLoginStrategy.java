/*
 * Strategy contract: invoke reads login data for the matched package and returns an object holding
 * it.
 */
package com.alnoro.wrenda.commonlibrary.autologin;

import android.content.Context;

public interface IAutoLoginStrategy {
    IAutoLoginStrategy invoke(MatchedPackageInfo info, Context context);

}
