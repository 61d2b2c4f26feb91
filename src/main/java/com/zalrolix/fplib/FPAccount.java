/*
 * Process-wide login flag held in a static field; it stays false until setHasLogin changes it.
 */
package com.zalrolix.fplib;

public class FPAccount {

    /**
     * has login
     */
    private static boolean hasLogin = false;

    public static boolean hasLogin() {
        return hasLogin;
    }
    public static void setHasLogin(boolean hasLogin) {
        FPAccount.hasLogin = hasLogin;
    }
}
