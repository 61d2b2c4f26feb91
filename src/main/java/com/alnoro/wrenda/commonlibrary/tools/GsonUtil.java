/*
 * Forwards to GSONUtil in the network package for the shared Gson instance and builder, adding no
 * behavior of its own.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil;

/**
 * @deprecated 請不要使用
 */
@Deprecated
public class GsonUtil {

    public static Gson getGsonInstance() {
        return GSONUtil.getGsonInstance();
    }

    public static GsonBuilder getGsonBuilder() {
        return GSONUtil.getGsonBuilder();
    }
}
