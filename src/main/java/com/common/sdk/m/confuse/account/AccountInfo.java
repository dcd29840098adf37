/*
 * Immutable pair of an account id and its display user name, as AccountDao stores it and
 * AccountListAdapter shows it.
 */
package com.common.sdk.m.confuse.account;

public class AccountInfo {
    private final String account;
    private final String userName;

    public AccountInfo(String account, String userName) {
        this.account = account;
        this.userName = userName;
    }

    public String getAccount() {
        return account;
    }

    public String getUserName() {
        return userName;
    }
}
