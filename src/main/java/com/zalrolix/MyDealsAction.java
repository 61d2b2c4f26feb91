/*
 * Message-like holder: an action kind plus three generic arguments.
 */
package com.zalrolix;

public class MyDealsAction {
    public enum ACTION {
        onPCAShow
    }
    public ACTION what;
    public int arg1;
    public String arg2;
    public Object arg3;
}
