/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the stores (sellers) of
 * the paid-content mall and their products, filled through stores(store).addStore/addProduct.
 *
 *   GET pmall/v3/product/sellerlist start, limit -> list {sid, aid, sname, stype, slogan,
 *       thumb_url, attention 0}, has_more
 *   GET pmall/v3/product/listbyseller sid, start, limit, pOrigin -> header {sid, aid, sname, desc,
 *       thumb_url, background, attention 0}, list {pid, sid, sname, type, ptype, title, desc,
 *       is_free, price, cid, porigin}, has_more; errno 2 for an unknown store
 *   GET pmall/v3/product/searchshop keyword, with_spu, start, limit -> list {shop_info {shopid,
 *       sid, aid, sname, slogan, spu_num}, product_list (with_spu 1: the store's first three
 *       products)} for the stores whose name holds the keyword, has_more
 */
package com.example.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class TradeStoreEndpoints {

    private static final Map<CloudStore, Stores> STORES = new WeakHashMap<CloudStore, Stores>();

    private TradeStoreEndpoints() {
    }

    /** The mall's stores of a cloud store. */
    public static Stores stores(CloudStore store) {
        synchronized (STORES) {
            Stores stores = STORES.get(store);
            if (stores == null) {
                stores = new Stores();
                STORES.put(store, stores);
            }
            return stores;
        }
    }

    public static final class Stores {
        private final Map<String, Shop> shops = new LinkedHashMap<String, Shop>();

        /** Adds a store sid (account aid) named name. */
        public synchronized Stores addStore(String sid, String aid, String name, String desc) {
            shops.put(sid, new Shop(sid, aid, name, desc));
            return this;
        }

        /** Adds a product to the store sid: type 1 video, 2 audio, 3 image, 4 document; price in fen. */
        public synchronized Stores addProduct(String sid, String pid, String title, int type, int price) {
            Shop shop = shops.get(sid);
            Map<String, Object> product = new LinkedHashMap<String, Object>();
            product.put("pid", pid);
            product.put("sid", sid);
            product.put("sname", shop.name);
            product.put("type", type);
            product.put("ptype", 0);
            product.put("title", title);
            product.put("desc", title);
            product.put("is_free", price == 0 ? 1 : 0);
            product.put("price", price);
            product.put("cid", type);
            shop.products.add(product);
            return this;
        }
    }

    private static final class Shop {
        final String sid;
        final String aid;
        final String name;
        final String desc;
        final List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();

        Shop(String sid, String aid, String name, String desc) {
            this.sid = sid;
            this.aid = aid;
            this.name = name;
            this.desc = desc;
        }
    }

    private abstract static class StoreEndpoint extends Endpoint {
        @Override
        public Object serve(Call call) {
            Stores stores = stores(call.store());
            synchronized (stores) {
                return serve(call, stores);
            }
        }

        abstract Object serve(Call call, Stores stores);
    }

    private static <T> List<T> page(List<T> all, int start, int limit) {
        List<T> page = new ArrayList<T>();
        for (int i = Math.max(0, start); i < all.size() && i < start + limit; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static int more(int size, int start, int limit) {
        return start + limit < size ? 1 : 0;
    }

    static void register(CloudServer server) {
        server.handle("pmall/v3/product/sellerlist", new StoreEndpoint() {
            @Override
            Object serve(Call call, Stores stores) {
                int start = call.intParam("start", 0);
                int limit = Math.max(1, call.intParam("limit", 20));
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Shop shop : page(new ArrayList<Shop>(stores.shops.values()), start, limit)) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("sid", shop.sid);
                    item.put("aid", shop.aid);
                    item.put("sname", shop.name);
                    item.put("stype", 1);
                    item.put("slogan", shop.desc);
                    item.put("attention", 0);
                    list.add(item);
                }
                return Call.ok().with("list", list).with("has_more", more(stores.shops.size(), start, limit));
            }
        });
        server.handle("pmall/v3/product/listbyseller", new StoreEndpoint() {
            @Override
            Object serve(Call call, Stores stores) {
                Shop shop = stores.shops.get(call.required("sid"));
                if (shop == null) {
                    return Call.error(2, "no such store");
                }
                int start = call.intParam("start", 0);
                int limit = Math.max(1, call.intParam("limit", 20));
                Map<String, Object> header = new LinkedHashMap<String, Object>();
                header.put("sid", shop.sid);
                header.put("aid", shop.aid);
                header.put("sname", shop.name);
                header.put("desc", shop.desc);
                header.put("attention", 0);
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> product : page(shop.products, start, limit)) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>(product);
                    item.put("porigin", call.param("pOrigin", ""));
                    list.add(item);
                }
                return Call.ok().with("header", header).with("list", list)
                        .with("has_more", more(shop.products.size(), start, limit));
            }
        });
        server.handle("pmall/v3/product/searchshop", new StoreEndpoint() {
            @Override
            Object serve(Call call, Stores stores) {
                String keyword = call.required("keyword");
                boolean withSpu = call.intParam("with_spu", 0) == 1;
                int start = call.intParam("start", 0);
                int limit = Math.max(1, call.intParam("limit", 20));
                List<Shop> found = new ArrayList<Shop>();
                for (Shop shop : stores.shops.values()) {
                    if (shop.name.contains(keyword)) {
                        found.add(shop);
                    }
                }
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Shop shop : page(found, start, limit)) {
                    Map<String, Object> info = new LinkedHashMap<String, Object>();
                    info.put("shopid", shop.sid);
                    info.put("sid", shop.sid);
                    info.put("aid", shop.aid);
                    info.put("sname", shop.name);
                    info.put("slogan", shop.desc);
                    info.put("spu_num", shop.products.size());
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("shop_info", info);
                    item.put("product_list", withSpu ? page(shop.products, 0, 3) : new ArrayList<Object>());
                    list.add(item);
                }
                return Call.ok().with("list", list).with("has_more", more(found.size(), start, limit));
            }
        });
    }
}
