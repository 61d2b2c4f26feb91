/*
 * Holds one IAutoLoginStrategy and hands it the fetch of auto-login data; setStrategy must be
 * called first because mStrategy starts out null.
 */
package com.alnoro.wrenda.commonlibrary.autologin;

import android.content.Context;

public class AutoLoginContext {
    private IAutoLoginStrategy mStrategy;

    public void setStrategy(IAutoLoginStrategy strategy) {
        this.mStrategy = strategy;
    }

    public IAutoLoginStrategy executeFetchAutologinInfo(MatchedPackageInfo info, Context context) {
      return this.mStrategy.invoke(info, context);
    }
}
