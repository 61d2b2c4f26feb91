/*
 * Holds the visitor's name and email used to prefill the live chat.
 */
package com.zalrolix.fp.commonbusiness.livechat;

public class AccountInfo {
    public String firstName;
    public String lastName;
    public String email;
}
