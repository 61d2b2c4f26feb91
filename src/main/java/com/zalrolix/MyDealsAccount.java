/*
 * Plain holder for a user's email, names and drawer-enable flag.
 */
package com.zalrolix;

public class MyDealsAccount {
    public String email;
    public String first_name;
    public String last_name;
    public boolean mydeals_drawer_enable;
}
