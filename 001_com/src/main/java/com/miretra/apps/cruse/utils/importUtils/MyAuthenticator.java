package com.miretra.apps.cruse.utils.importUtils;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers every authentication request of the feed downloads with the service's user name and
 * password.
 */
public class MyAuthenticator extends Authenticator
{
    private String user;
    private String passwd;

    public MyAuthenticator(String user, String passwd)
    {
        this.user = user;
        this.passwd = passwd;
    }

    protected PasswordAuthentication getPasswordAuthentication()
    {
        return new PasswordAuthentication(user, passwd == null ? new char[0] : passwd.toCharArray());
    }
}
