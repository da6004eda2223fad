package com.baidu.netdisk.uiframe.card;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson that reads uiframe lists: cards through CommonCardInfoDeserializer, lenient ints.
 */
public class GsonHolder {

    public Gson createGson() {
        IntegerDeserializer ints = new IntegerDeserializer();
        return new GsonBuilder()
                .registerTypeAdapter(CommonCardInfo.class, new CommonCardInfoDeserializer())
                .registerTypeAdapter(Integer.class, ints)
                .registerTypeAdapter(int.class, ints)
                .create();
    }
}
