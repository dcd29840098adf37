/*
 * Adapts the saved accounts to a list view, one TextView per account, showing the user name or,
 * when that is empty or null, the account id. The login tests read it through the account popup's
 * ListView.
 */
package com.common.sdk.m.confuse.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.sdk.m.confuse.account.AccountInfo;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is kept as given, not copied, so later changes to it show through getCount and
     * getView.
     */
    private final List<AccountInfo> accounts;

    public AccountListAdapter(Context context, List<AccountInfo> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an account's id changes when an account above it is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView, the only kind of row this adapter
        // makes.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        AccountInfo account = accounts.get(position);
        // AccountInfo("guest1", null) shows "guest1"; AccountInfo("guest1", "Player") shows
        // "Player".
        view.setText(TextUtils.isEmpty(account.getUserName()) ? account.getAccount() : account.getUserName());
        return view;
    }
}
