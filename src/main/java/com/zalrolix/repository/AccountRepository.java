/*
 * Keeps the signed-in user's state. setUserInfo saves the session key and login hash through
 * PersistData, passes the session key to AppInfo and builds an in-memory MyDealsAccount, and
 * logout removes them again. The stored values are read back on every call, while the account
 * lives only in this singleton.
 */
package com.zalrolix.repository;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.zalrolix.MyDealsAccount;

public class AccountRepository {

    /**
     * Storage keys under which setUserInfo writes, and logout removes, the session key and the
     * login hash.
     */
    private final String KEY_LOGIN_SESSION_KEY = "login_session";
    private final String KEY_LOGIN_HASH_KEY = "login_hash";
    private static AccountRepository instance;

    private MyDealsAccount account;


    public static AccountRepository getInstance() {
        if (instance == null) {
            synchronized (AccountRepository.class) {
                if (instance == null) {
                    instance = new AccountRepository();
                }
            }
        }

        return instance;
    }

    private AccountRepository() {

    }



    /**
     * The deals request runs only after both values are stored, and only when the key is non-empty
     * and the app name has MyDeals enabled. An empty key still replaces the account and overwrites
     * the stored values.
     */
    public void setUserInfo(String sessionKey, String loginHash, String firstName, String email, String lastName) {
        AppInfo.setSessionKey(sessionKey);
        this.account = new MyDealsAccount();
        this.account.first_name = firstName;
        this.account.last_name = lastName;
        this.account.email = email;
        PersistData.instance().putString(KEY_LOGIN_HASH_KEY, loginHash);
        PersistData.instance().putString(KEY_LOGIN_SESSION_KEY, sessionKey);

        if (!TextUtils.isEmpty(sessionKey) && AppInfo.getAppName() != null && AppInfo.getAppName().isMyDealsEnabled()) {
            MyDealsRepository.getInstance().getMyDealsListFromService();
        }
    }

    public String getSessionKey() {
        return PersistData.instance().getString(KEY_LOGIN_SESSION_KEY, null);
    }

    public String getAutoLoginHash() {
        return PersistData.instance().getString(KEY_LOGIN_HASH_KEY, null);
    }

    /**
     * Reads storage, while isReady checks the in-memory account, so the two can differ: a stored
     * key with no setUserInfo call on this instance gives true here and false from isReady.
     */
    public boolean hasLogin() {
        return !TextUtils.isEmpty(getSessionKey());
    }

    public MyDealsAccount getAccount() {
        return account;
    }

    public boolean isReady() {
        return this.account != null;
    }

    public String getAccountLastName() {
        return this.account != null ? this.account.last_name : null;
    }

    public void logout() {
        this.account = null;
        PersistData.instance().remove(KEY_LOGIN_SESSION_KEY);
        PersistData.instance().remove(KEY_LOGIN_HASH_KEY);
        PersistData.instance().remove("key_mc_menu_model");
    }
}
