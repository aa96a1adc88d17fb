/*
 * An account authenticator that lets the platform account framework hold an account for syncing
 * without any real sign-in. addAccount and confirmCredentials return null. editProperties,
 * getAuthToken, getAuthTokenLabel, updateCredentials and hasFeatures throw
 * UnsupportedOperationException.
 */
package com.jalrera.travelizepremiumplus.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.os.Bundle;

/**
 * Dummy Authenticator Class
 */
public class Authenticator extends AbstractAccountAuthenticator {

    /**
     * Constructor
     * @param context context
     */
    public Authenticator(Context context) {
        // The superclass keeps the context and builds the binder interface that the account
        // manager calls into.
        super(context);
    }

    /**
     * Editing properties is not supported
     */
    @Override
    public Bundle editProperties(AccountAuthenticatorResponse r, String s) {
        throw new UnsupportedOperationException();
    }

    /**
     * Dummy implementation for adding an account
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse r, String s, String s2, String[] strings, Bundle bundle) {
        // A null Bundle tells the account manager that the result will come later through r. Since
        // r is never used here, this method adds no account itself.
        return null;
    }

    /**
     * Dummy implementation for confirming credentials
     */
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse r, Account account, Bundle bundle) {
        return null;
    }

    /**
     * Getting authToken not supported
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse r, Account account, String s, Bundle bundle) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String s) {
        // This returns a String rather than a Bundle, so a caller asking for a token label gets an
        // exception instead of a value.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse r, Account account, String s, Bundle bundle) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse r, Account account, String[] strings) {
        throw new UnsupportedOperationException();
    }
}
