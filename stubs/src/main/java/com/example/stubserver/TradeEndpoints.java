/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the paid-content mall
 * (pmall/...). The mall's catalogue (home tabs, products with their prices, the stores (sellers)
 * with their products) is kept per cloud store and filled through mall(store); orders, favourites
 * and followed stores are kept per account. Payment is a stand-in that never
 * completes: paying a to-pay order leaves it unpaid, so a paid product is only ever bought when
 * its price is 0.
 *
 *   GET  pmall/support/hometabs -> list of tabs
 *   GET  pmall/feed/recommend cursor (the index the last page ended at) -> list: the feed's cards
 *        (addFeedCard), then the catalogue's product rows as feed items (feed_type 2: details;
 *        has_buy), porigin, cursor, has_more
 *   POST pmall/order/create oid, pid -> oid, display_status (1001 to pay, 1004 done for a
 *        free product); errno 324 when the product is already bought, 2 for an unknown product
 *   POST pmall/order/buy oid -> display_status (stays 1001: payment answers unpaid)
 *   GET  pmall/order/list cursor, status (0 = all), category -> list of the account's orders newest first
 *        {oid, pid, sku_id, pname, pcategory, total_real_price, display_status, is_timeout, ...},
 *        cursor (of the next page), has_more
 *   GET  pmall/order/query oid -> display_status      GET pmall/order/count status (0 = all) -> count
 *   POST pmall/order/cancel oid (to-pay orders only) -> closed (1011)
 *   POST pmall/order/delete oid (no to-pay order) -> removed
 *   GET  pmall/privilege/vipinfo -> has_privilege: 1 only for the accounts given the enjoy-freely
 *        privilege (grantEnjoyFreely), else 0
 *   GET  pmall/support/recommend id (place; 0 all) -> list: the place's recommendations {banner_id,
 *        recommend_place, rec_type, user_lock, the product's pid, sku_id (its first child's), type,
 *        prod_type, title, short_desc, oid, sname, price, old_price, porigin} that the account has
 *        not been shown yet;
 *        method=report id, banner_id -> the account was shown it (errno 2 for an unknown banner)
 *   GET  pmall/support/report actionid, pid (skuid, progress, porigin ...) -> the account used the
 *        product (opened its details, ...)
 *   GET  pmall/support/unconsumed -> has_unconsumed: 1 while the account has bought a product it has
 *        not used since
 *   GET  pmall/support/makerrecommend psize -> list: up to psize of the mall's stores the account does
 *        not follow {aid, sid, title, desc, logo, shopid, shop_url, porigin}
 *   GET  pmall/privilege/tipstatus -> show_tip: 1 once after the account was given the enjoy-freely
 *        privilege, then 0
 *   POST pmall/privilege/obtain pid, sku_id -> the account obtains the single-track trial; errno 502
 *        when it already has it, 2 for an unknown product
 *   GET  pmall/order/privilegecard/gift pid, source -> the free privilege card of a gift activity;
 *        errno 398 when there is no such activity, 502 when the user already has it
 *   POST pmall/product/collect/add pid_list (JSON array), from -> adds catalogue products to the
 *        account's favourites (2 when one is not in the catalogue; nothing is added then)
 *   GET  pmall/product/collect/list start, limit -> list {pid, type, p_type, p_origin (the from of
 *        the add), title (of a product with a detail row)}, newest first, has_more, start, limit,
 *        total_count
 *   GET  pmall/category/tree -> data {cid} of each category the catalogue's products are in
 *   POST rest/2.0/xpan/showbill pid, product_name, jump_url, podcaster_name, img_url, theme_id
 *        (default: the first theme) -> a new poster's channel code bcode, type, theme_data
 *        {theme_list {id, thumb_url}, count, has_more}; 2 for an unknown product or theme
 *   GET  rest/2.0/xpan/sharecommission pid -> list [{pid, bcode}]: the account's promotion code for
 *        the product (made at its first ask, then the same); 2 for an unknown product
 *   GET  rest/2.0/xpan/showbill/poster bcode, theme_id (default: the poster's) -> the poster, a PNG
 *        whose colour follows the product and the theme; 2 for an unknown code
 *   GET  pmall/product/collect/query pid -> is_collected 0/1
 *   POST pmall/product/collect/remove pid_list (JSON array) -> removes them from the favourites
 *   GET  pmall/v3/product/sellerlist start, limit -> list {sid, aid, sname, stype, slogan, attention 0},
 *        has_more
 *   GET  pmall/v3/product/listbyseller sid, start, limit, pOrigin -> header {sid, aid, sname, desc,
 *        attention 0}, list {pid, sid, sname, type, ptype, title, desc, is_free, price, cid,
 *        porigin}, has_more; errno 2 for an unknown store
 *   GET  pmall/v3/product/searchshop keyword, with_spu, start, limit -> list {shop_info {shopid,
 *        sid, aid, sname, slogan, spu_num}, product_list (with_spu 1: the store's first three
 *        products)} for the stores whose name holds the keyword, has_more
 *   GET  pmall/v3/product/detail pid -> info: the product's row (keys as the app's tables) with list:
 *        its sku rows (under the product's oid); errno 2 for an unknown product
 *   GET  pmall/v3/product/children pid, start, limit, order (1 newest first) -> list: the album's
 *        child rows (has_buy 1 when the account bought the album), has_more
 *   GET  pmall/v3/product/arealist area_id, area_type, start, limit -> info {title, desc}, list: the
 *        area's product rows, has_more; errno 2 for an unknown area
 *   GET  pmall/v3/product/search type (image 3, audio 2, document 4), keyword, start, limit -> list:
 *        rows of that type whose title holds the keyword, has_more
 *   GET  pmall/v3/product/sug keyword -> list: titles holding the keyword
 *   GET  pmall/v3/product/imagepreview pid -> info {is_owner true/false, type, thumbnail_list: the product's
 *        images {url, skuid, name, format, size}, url: of the image below when the account owns the
 *        product, else of its thumbnail}; errno 2 for an unknown product
 *   GET  pmall/v3/product/thumbnail pid, sku_id -> a small preview PNG of the image, for anyone
 *   GET  pmall/v3/product/image pid, sku_id -> the image, a PNG, only for an account that owns the
 *        product; errno 2 for an unknown image, NOT_OWNER otherwise
 *   GET  pmall/v3/product/config -> info: the client config (setConfig)
 *   GET  pmall/share/link pid, sku_id -> info {title, url}: the product's share page; errno 2 for an
 *        unknown product
 *   GET  pmall/file/download: served by NovelEndpoints (a sku's file, a book or a sound, by its dlink)
 *   GET  pmall/file/streaming pid, sku_id, preview -> the sound's file (setSoundFile) as a play list
 *        with one segment: the file itself; preview 0 only for a free sound (price 0) or an account
 *        that owns the product (or has the enjoy-freely privilege), else errno NOT_OWNER; preview 1: the sound's trial
 *        alone (errno NOT_OWNER for a sound that is not a trial); errno 2 for a sound without a file
 *   GET  pmall/share/pancode ptype (0 product, 1 store), id, raw -> pancode: the code that opens raw,
 *        the same code for the same raw
 *   GET  pmall/share/obtainfreely pid -> errno 398: the mall runs no share-to-obtain activity
 *   POST pmall/attention/add aid_list (JSON array), from -> the account follows these stores (2 when
 *        one is not a store of the mall; nothing is followed then)
 *   POST pmall/attention/cancel aid_list (JSON array) -> the account no longer follows them
 *   GET  pmall/attention/list start, limit, order_type (1 by follow time, 2 by name), order_direction
 *        (1 descending, 0 ascending) -> list {type 1, name, aid, sid, is_attentioned 1}, has_more,
 *        total_count, and when the account follows none, recommend: the mall's stores
 *   POST pmall/oauth/reporttoken type, user_id, access_token, refresh_token, expires_in -> the
 *        server keeps the account's third-party token of that type (QingTing: 3)
 *   GET  pmall/oauth/gettoken type, force -> user_id, access_token, refresh_token of the kept token
 *        (force 1: a new access token is issued for it first); errno 404 when none was reported
 */
package com.example.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TradeEndpoints {

    /** Order states (display_status) as the app reads them. */
    public static final int TO_PAY = 1001;
    public static final int FINISHED = 1004;
    public static final int CLOSED = 1011;

    /** errno of an order for a product the user already owns. */
    public static final int ALREADY_BOUGHT = 324;

    /** errno of a privilege card gift activity that does not exist. */
    public static final int NO_SUCH_ACTIVITY = 398;

    /** errno of a privilege card the user already obtained. */
    public static final int ALREADY_OBTAINED = 502;

    /** errno of a bought product's content asked for by an account that does not own it. */
    public static final int NOT_OWNER = 403;

    /** errno of an order that can't take the operation in its state. */
    public static final int BAD_ORDER_STATE = 3;

    private TradeEndpoints() {
    }

    /** The mall of a store: its catalogue and orders. */
    public static Mall mall(CloudStore store) {
        return store.state(Mall.class, Mall::new);
    }

    public static final class Mall {
        private final List<Map<String, Object>> tabs = new ArrayList<Map<String, Object>>();
        private final Map<String, Integer> prices = new LinkedHashMap<String, Integer>();
        private final Map<String, Integer> types = new LinkedHashMap<String, Integer>();
        private final Map<Long, LinkedHashMap<String, String>> favorites = new LinkedHashMap<Long, LinkedHashMap<String, String>>();
        private final Map<Long, Map<String, Order>> orders = new LinkedHashMap<Long, Map<String, Order>>();
        private final Map<String, Set<Long>> giftCards = new LinkedHashMap<String, Set<Long>>();
        private final Set<Long> enjoyFreely = new LinkedHashSet<Long>();
        private final Map<String, Shop> shops = new LinkedHashMap<String, Shop>();
        private final Map<Long, LinkedHashSet<String>> attentions = new LinkedHashMap<Long, LinkedHashSet<String>>();
        private final Map<String, Map<String, Object>> details = new LinkedHashMap<String, Map<String, Object>>();
        private final Map<String, List<Map<String, Object>>> children = new LinkedHashMap<String, List<Map<String, Object>>>();
        private final Map<String, Map<String, Object>> areas = new LinkedHashMap<String, Map<String, Object>>();
        private final Map<String, List<String>> areaProducts = new LinkedHashMap<String, List<String>>();
        private final Map<String, Object> config = new LinkedHashMap<String, Object>();
        private final Map<String, String> panCodes = new LinkedHashMap<String, String>();
        private final Set<Long> privilegeTipsShown = new LinkedHashSet<Long>();
        /** banner id -> the operation's recommendation {banner_id, recommend_place, rec_type, pid} */
        private final Map<Long, Map<String, Object>> recommends = new LinkedHashMap<Long, Map<String, Object>>();
        /** uid/banner id of each recommendation shown to an account */
        private final Set<String> recommendsShown = new LinkedHashSet<String>();
        /** the feed's cards before its products {feed_type, type} */
        private final List<Map<String, Object>> feedCards = new ArrayList<Map<String, Object>>();
        /** uid/pid of each product an account reported using */
        private final Set<String> used = new LinkedHashSet<String>();
        private final Set<String> trials = new LinkedHashSet<String>();
        /** pid/sku_id -> md5 of the sound's file in the cloud store */
        final Map<String, String> soundFiles = new LinkedHashMap<String, String>();
        /** pid/sku_id of the sounds that are trials */
        private final Set<String> trialSounds = new LinkedHashSet<String>();
        /** pid/sku_id of the free sounds (price 0) */
        private final Set<String> freeSounds = new LinkedHashSet<String>();
        /** pid -> the product's images {skuid, name, format, size} */
        private final Map<String, List<Map<String, Object>>> images = new LinkedHashMap<String, List<Map<String, Object>>>();
        private final List<String> posterThemes = new ArrayList<String>();
        /** uid/type -> {user_id, access_token, refresh_token} of each third-party token reported */
        private final Map<String, String[]> tokens = new LinkedHashMap<String, String[]>();
        private int tokensIssued;
        /** channel code -> {pid, theme id} of each poster made */
        private final Map<String, String[]> bills = new LinkedHashMap<String, String[]>();
        /** uid/pid -> the account's promotion code for the product */
        private final Map<String, String> commissionCodes = new LinkedHashMap<String, String>();

        /** The promotion code the account uid got for product pid; null if it never asked. */
        public synchronized String commissionCode(long uid, String pid) {
            return commissionCodes.get(uid + "/" + pid);
        }

        /** Adds a theme of the product posters; the first one added is the default theme. */
        public synchronized Mall addPosterTheme(String themeId) {
            posterThemes.add(themeId);
            return this;
        }

        /**
         * Adds a product with its detail row to the catalogue: type 1 video, 2 audio, 3 image,
         * 4 document; price in fen (0: free); sold by store sid named sname.
         */
        public synchronized Mall addDetail(String pid, String title, int type, int price, String sid, String sname) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("pid", pid);
            row.put("title", title);
            row.put("desc", title);
            row.put("type", type);
            row.put("cid", type);
            row.put("tid", 0);
            row.put("sid", sid);
            row.put("sname", sname);
            row.put("stype", 1);
            row.put("oid", "o-" + pid); // the order id the product is bought under
            row.put("expire", 0);
            row.put("old_price", price);
            row.put("price", price);
            row.put("is_free", price == 0 ? 1 : 0);
            row.put("preview_type", 0);
            row.put("status", 1);
            row.put("ptype", 0);
            details.put(pid, row);
            return addProduct(pid, price, type);
        }

        /** Adds a child sound (sku) to the album albumPid; seqNum orders them. */
        public synchronized Mall addChild(String albumPid, String skuId, String title, int seqNum, long duration,
                int price, boolean trial) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("pid", albumPid);
            row.put("sku_id", skuId);
            row.put("oid", "");
            row.put("expire", 0);
            row.put("title", title);
            row.put("tid", 0);
            row.put("preview_type", 0);
            row.put("desc", title);
            row.put("old_price", price);
            row.put("price", price);
            row.put("is_free", price == 0 ? 1 : 0);
            row.put("is_trial", trial ? 1 : 0);
            row.put("duration", duration);
            row.put("free_duration", trial ? duration : 0);
            row.put("seqnum", seqNum);
            row.put("size", 0);
            row.put("sold_count", 0);
            row.put("view_count", 0);
            row.put("play_count", 0);
            row.put("ctime", 0);
            row.put("mtime", 0);
            children.computeIfAbsent(albumPid, key -> new ArrayList<Map<String, Object>>()).add(row);
            if (trial) {
                trialSounds.add(albumPid + "/" + skuId);
            }
            if (price == 0) {
                freeSounds.add(albumPid + "/" + skuId);
            }
            return this;
        }

        /** Gives the sound skuId of the album albumPid its file: content kept in the store by md5. */
        public synchronized Mall setSoundFile(String albumPid, String skuId, String md5) {
            soundFiles.put(albumPid + "/" + skuId, md5);
            return this;
        }

        /** Adds an image (sku skuId, file name and format, size in bytes) to the product pid. */
        public synchronized Mall addImage(String pid, String skuId, String name, String format, long size) {
            Map<String, Object> image = new LinkedHashMap<String, Object>();
            image.put("skuid", skuId);
            image.put("name", name);
            image.put("format", format);
            image.put("size", size);
            images.computeIfAbsent(pid, key -> new ArrayList<Map<String, Object>>()).add(image);
            return this;
        }

        /** Adds an area (operating slot) showing the products pids, in that order. */
        public synchronized Mall addArea(int areaId, int areaType, String title, String... pids) {
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("title", title);
            info.put("desc", title);
            areas.put(areaId + "/" + areaType, info);
            areaProducts.put(areaId + "/" + areaType, java.util.Arrays.asList(pids));
            return this;
        }

        /** Sets a value of the client config (the keys of the app's AppConfig). */
        public synchronized Mall setConfig(String key, Object value) {
            config.put(key, value);
            return this;
        }

        /**
         * Adds the operation's recommendation bannerId of the catalogue product pid (with a detail
         * row) at the place; recType as the app's RecommendProduct.REC_TYPE_* (1 free, 2 pay, ...).
         */
        public synchronized Mall addRecommend(int place, long bannerId, int recType, String pid) {
            Map<String, Object> banner = new LinkedHashMap<String, Object>();
            banner.put("banner_id", bannerId);
            banner.put("recommend_place", place);
            banner.put("rec_type", recType);
            banner.put("pid", pid);
            recommends.put(bannerId, banner);
            return this;
        }

        /** Whether the recommendation bannerId was reported shown to the account uid. */
        public synchronized boolean recommendShown(long uid, long bannerId) {
            return recommendsShown.contains(uid + "/" + bannerId);
        }

        /** Adds a card of the app's feed_type and type (e.g. 5/2: the stores to follow) to the feed. */
        public synchronized Mall addFeedCard(int feedType, int type) {
            Map<String, Object> card = new LinkedHashMap<String, Object>();
            card.put("feed_type", feedType);
            card.put("type", type);
            feedCards.add(card);
            return this;
        }

        /** Whether the account uid reported using the product pid. */
        public synchronized boolean used(long uid, String pid) {
            return used.contains(uid + "/" + pid);
        }

        /** Adds a store sid (of the seller account aid) named name. */
        public synchronized Mall addStore(String sid, String aid, String name, String desc) {
            shops.put(sid, new Shop(sid, aid, name, desc));
            return this;
        }

        /**
         * Adds a product to the store sid and to the catalogue: type 1 video, 2 audio, 3 image,
         * 4 document; price in fen (0: free).
         */
        public synchronized Mall addProduct(String sid, String pid, String title, int type, int price) {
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
            return addProduct(pid, price, type);
        }

        /** The store of the seller account aid, or null. */
        private Shop shopOf(String aid) {
            for (Shop shop : shops.values()) {
                if (shop.aid.equals(aid)) {
                    return shop;
                }
            }
            return null;
        }

        /** The stores the account follows, oldest first. */
        private LinkedHashSet<String> attentionsOf(long uid) {
            return attentions.computeIfAbsent(uid, key -> new LinkedHashSet<String>());
        }

        /**
         * Adds a home tab (type 0 feed list, 1 web page) showing url; fixedType 0 keeps it in front,
         * others may be reordered by the user's use.
         */
        public synchronized Mall addTab(int id, String name, int type, String url, boolean isDefault, int fixedType) {
            Map<String, Object> tab = new LinkedHashMap<String, Object>();
            tab.put("id", id);
            tab.put("name", name);
            tab.put("type", type);
            tab.put("url", url);
            tab.put("is_default", isDefault ? 1 : 0);
            tab.put("fixed_type", fixedType);
            tab.put("topic_id", null);
            tab.put("url_params", null);
            tabs.add(tab);
            return this;
        }

        /** Adds a product to the catalogue at a price in cents (0: free). */
        public synchronized Mall addProduct(String pid, int price) {
            prices.put(pid, price);
            return this;
        }

        /** Adds a product of a type (1 video, 2 audio, 3 image, 4 document ...) to the catalogue. */
        public synchronized Mall addProduct(String pid, int price, int type) {
            types.put(pid, type);
            return addProduct(pid, price);
        }

        /** The account's favourites: pid -> the from of the add, oldest first. */
        private LinkedHashMap<String, String> favoritesOf(long uid) {
            return favorites.computeIfAbsent(uid, key -> new LinkedHashMap<String, String>());
        }

        /** Gives the account the VIP "enjoy freely" privilege (as an SVIP subscription would). */
        public synchronized Mall grantEnjoyFreely(long uid) {
            enjoyFreely.add(uid);
            return this;
        }

        /** Adds a gift activity handing out the free privilege card pid. */
        public synchronized Mall addPrivilegeCardGift(String pid) {
            giftCards.put(pid, new LinkedHashSet<Long>());
            return this;
        }

        /** Whether the account obtained the privilege card pid. */
        public synchronized boolean hasPrivilegeCard(long uid, String pid) {
            Set<Long> owners = giftCards.get(pid);
            return owners != null && owners.contains(uid);
        }

        /** The title of a catalogue product with a detail row, or null. */
        synchronized String title(String pid) {
            Map<String, Object> row = details.get(pid);
            return row == null ? null : (String) row.get("title");
        }

        synchronized boolean hasImage(String pid, String skuId) {
            List<Map<String, Object>> list = images.get(pid);
            if (list != null) {
                for (Map<String, Object> image : list) {
                    if (skuId.equals(image.get("skuid"))) {
                        return true;
                    }
                }
            }
            return false;
        }

        /** The status of an account's order, or null when there is none. */
        public synchronized Integer orderStatus(long uid, String oid) {
            Order order = ordersOf(uid).get(oid);
            return order == null ? null : order.status;
        }

        /** How many times the account asked to pay its order (0 when there is none). */
        public synchronized int payments(long uid, String oid) {
            Order order = ordersOf(uid).get(oid);
            return order == null ? 0 : order.payments;
        }

        private Map<String, Order> ordersOf(long uid) {
            return orders.computeIfAbsent(uid, key -> new LinkedHashMap<String, Order>());
        }

        /** Whether the child skuId of the product pid is free (a free product itself is still taken by an order). */
        synchronized boolean isFree(String pid, String skuId) {
            for (Map<String, Object> child : children.getOrDefault(pid, Collections.<Map<String, Object>>emptyList())) {
                if (skuId.equals(child.get("sku_id")) && Integer.valueOf(0).equals(child.get("price"))) {
                    return true;
                }
            }
            return false;
        }

        synchronized boolean owns(long uid, String pid) {
            for (Order order : ordersOf(uid).values()) {
                if (order.pid.equals(pid) && order.status == FINISHED) {
                    return true;
                }
            }
            return false;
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

    private static final class Order {
        final String oid;
        final String pid;
        final long created = System.nanoTime();
        int status;
        /** How many times the app asked to pay it. */
        int payments;

        Order(String oid, String pid, int status) {
            this.oid = oid;
            this.pid = pid;
            this.status = status;
        }
    }

    /** Feed items per page */
    private static final int FEED_PAGE = 10;

    private abstract static class MallEndpoint extends Endpoint {
        @Override
        public Object serve(Call call) {
            Mall mall = mall(call.store());
            synchronized (mall) {
                return serve(call, mall, call.account());
            }
        }

        abstract Object serve(Call call, Mall mall, Account me);
    }

    private static Call.Reply status(Order order) {
        return Call.ok().with("oid", order.oid).with("display_status", order.status);
    }

    /** The strings of the request's JSON array param. */
    private static List<String> strings(Call call, String param) {
        List<String> strings = new ArrayList<String>();
        for (com.google.gson.JsonElement string : call.jsonArray(param)) {
            strings.add(string.getAsString());
        }
        return strings;
    }

    static void registerFavorites(CloudServer server) {
        server.handle("pmall/product/collect/add", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                List<String> pids = strings(call, "pid_list");
                for (String pid : pids) {
                    if (!mall.prices.containsKey(pid)) {
                        return Call.error(Errno.PARAM, "no such product " + pid);
                    }
                }
                String from = call.param("from", "");
                for (String pid : pids) {
                    mall.favoritesOf(me.uid).remove(pid);
                    mall.favoritesOf(me.uid).put(pid, from);
                }
                return Call.ok();
            }
        });
        server.handle("pmall/product/collect/list", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                int start = Math.max(0, call.intParam("start", 0));
                int limit = Math.max(1, call.intParam("limit", 20));
                List<Map.Entry<String, String>> all = new ArrayList<Map.Entry<String, String>>(mall.favoritesOf(me.uid).entrySet());
                java.util.Collections.reverse(all);
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Map.Entry<String, String> favorite : page(all, start, limit)) {
                    String pid = favorite.getKey();
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("pid", pid);
                    Integer type = mall.types.get(pid);
                    item.put("type", type == null ? 0 : type);
                    item.put("p_type", 0);
                    item.put("p_origin", favorite.getValue());
                    Map<String, Object> detail = mall.details.get(pid);
                    if (detail != null) {
                        item.put("title", detail.get("title"));
                    }
                    list.add(item);
                }
                return Call.ok().with("list", list).with("has_more", more(all.size(), start, limit))
                        .with("start", start).with("limit", limit).with("total_count", all.size());
            }
        });
        server.handle("pmall/product/collect/query", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                return Call.ok().with("is_collected", mall.favoritesOf(me.uid).containsKey(call.required("pid")) ? 1 : 0);
            }
        });
        server.handle("pmall/product/collect/remove", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                for (String pid : strings(call, "pid_list")) {
                    mall.favoritesOf(me.uid).remove(pid);
                }
                return Call.ok();
            }
        });
    }

    private static Map<String, Object> store(Shop shop, boolean followed) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("type", 1);
        item.put("name", shop.name);
        item.put("aid", shop.aid);
        item.put("sid", shop.sid);
        item.put("is_attentioned", followed ? 1 : 0);
        return item;
    }

    static void registerAttentions(CloudServer server) {
        server.handle("pmall/attention/add", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                List<String> aids = strings(call, "aid_list");
                for (String aid : aids) {
                    if (mall.shopOf(aid) == null) {
                        return Call.error(Errno.PARAM, "no such store " + aid);
                    }
                }
                for (String aid : aids) {
                    mall.attentionsOf(me.uid).remove(aid);
                    mall.attentionsOf(me.uid).add(aid);
                }
                return Call.ok();
            }
        });
        server.handle("pmall/attention/cancel", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                mall.attentionsOf(me.uid).removeAll(strings(call, "aid_list"));
                return Call.ok();
            }
        });
        server.handle("pmall/attention/list", new MallEndpoint() {
            @Override
            Object serve(Call call, final Mall mall, Account me) {
                int start = Math.max(0, call.intParam("start", 0));
                int limit = Math.max(1, call.intParam("limit", 20));
                List<String> all = new ArrayList<String>(mall.attentionsOf(me.uid));
                if (call.intParam("order_type", 1) == 2) {
                    java.util.Collections.sort(all, new java.util.Comparator<String>() {
                        @Override
                        public int compare(String a, String b) {
                            return mall.shopOf(a).name.compareTo(mall.shopOf(b).name);
                        }
                    });
                }
                if (call.intParam("order_direction", 1) == 1) {
                    java.util.Collections.reverse(all);
                }
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (String aid : page(all, start, limit)) {
                    list.add(store(mall.shopOf(aid), true));
                }
                Call.Reply reply = Call.ok().with("list", list).with("has_more", more(all.size(), start, limit))
                        .with("total_count", all.size());
                if (all.isEmpty()) {
                    List<Map<String, Object>> recommend = new ArrayList<Map<String, Object>>();
                    for (Shop shop : mall.shops.values()) {
                        recommend.add(store(shop, false));
                    }
                    reply.with("recommend", recommend);
                }
                return reply;
            }
        });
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

    /** The page of all that the request's start and limit (default 20) ask for: list, has_more. */
    private static Call.Reply pageReply(Call call, List<?> all) {
        int start = call.intParam("start", 0);
        int limit = Math.max(1, call.intParam("limit", 20));
        return Call.ok().with("list", page(all, start, limit)).with("has_more", more(all.size(), start, limit));
    }

    static void registerStores(CloudServer server) {
        server.handle("pmall/v3/product/sellerlist", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Shop shop : mall.shops.values()) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("sid", shop.sid);
                    item.put("aid", shop.aid);
                    item.put("sname", shop.name);
                    item.put("stype", 1);
                    item.put("slogan", shop.desc);
                    item.put("attention", 0);
                    list.add(item);
                }
                return pageReply(call, list);
            }
        });
        server.handle("pmall/v3/product/listbyseller", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                Shop shop = mall.shops.get(call.required("sid"));
                if (shop == null) {
                    return Call.error(2, "no such store");
                }
                Map<String, Object> header = new LinkedHashMap<String, Object>();
                header.put("sid", shop.sid);
                header.put("aid", shop.aid);
                header.put("sname", shop.name);
                header.put("desc", shop.desc);
                header.put("attention", 0);
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> product : shop.products) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>(product);
                    item.put("porigin", call.param("pOrigin", ""));
                    list.add(item);
                }
                return pageReply(call, list).with("header", header);
            }
        });
        server.handle("pmall/v3/product/searchshop", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                String keyword = call.required("keyword");
                boolean withSpu = call.intParam("with_spu", 0) == 1;
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Shop shop : mall.shops.values()) {
                    if (!shop.name.contains(keyword)) {
                        continue;
                    }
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
                return pageReply(call, list);
            }
        });
    }

    static void registerProducts(final CloudServer server) {
        server.handle("pmall/file/streaming", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                String pid = call.required("pid");
                String skuId = call.required("sku_id");
                String md5 = mall.soundFiles.get(pid + "/" + skuId);
                if (md5 == null || call.store().content(md5) == null) {
                    return Call.error(Errno.PARAM, "no such sound");
                }
                boolean allowed = call.intParam("preview", 1) == 0
                        ? mall.owns(me.uid, pid) || mall.enjoyFreely.contains(me.uid) || mall.freeSounds.contains(pid + "/" + skuId)
                        : mall.trialSounds.contains(pid + "/" + skuId);
                if (!allowed) {
                    return Call.error(NOT_OWNER, "not bought");
                }
                return "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n" + server.url()
                        + "/netdisk-videotran/ts?md5=" + md5 + "&seg=" + skuId + "_0\n#EXT-X-ENDLIST\n";
            }
        });
        server.handle("pmall/v3/product/imagepreview", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                String pid = call.required("pid");
                Integer type = mall.types.get(pid);
                if (type == null) {
                    return Call.error(Errno.PARAM, "no such product " + pid);
                }
                boolean owner = mall.owns(me.uid, pid);
                List<Map<String, Object>> thumbnails = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> images = mall.images.get(pid);
                if (images != null) {
                    String host = call.originalHost() == null ? "localhost" : call.originalHost();
                    for (Map<String, Object> image : images) {
                        Map<String, Object> item = new LinkedHashMap<String, Object>(image);
                        item.put("url", "https://" + host + "/pmall/v3/product/" + (owner ? "image" : "thumbnail")
                                + "?pid=" + pid + "&sku_id=" + image.get("skuid"));
                        thumbnails.add(item);
                    }
                }
                Map<String, Object> info = new LinkedHashMap<String, Object>();
                info.put("is_owner", owner);
                info.put("type", type);
                info.put("thumbnail_list", thumbnails);
                return Call.ok().with("info", info);
            }
        });
        server.handle("pmall/v3/product/thumbnail", productImage(false));
        server.handle("pmall/v3/product/image", productImage(true));
        server.handle("pmall/v3/product/detail", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                String pid = call.required("pid");
                Map<String, Object> row = mall.details.get(pid);
                if (row == null) {
                    return Call.error(2, "no such product");
                }
                Map<String, Object> info = new LinkedHashMap<String, Object>(row);
                if (mall.children.containsKey(pid)) {
                    // its skus, bought under the product's order
                    List<Map<String, Object>> skus = new ArrayList<Map<String, Object>>();
                    for (Map<String, Object> child : mall.children.get(pid)) {
                        Map<String, Object> sku = new LinkedHashMap<String, Object>(child);
                        sku.put("oid", row.get("oid"));
                        skus.add(sku);
                    }
                    info.put("list", skus);
                }
                return Call.ok().with("info", info);
            }
        });
        server.handle("pmall/v3/product/children", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                String pid = call.required("pid");
                List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> rows = mall.children.get(pid);
                if (rows != null) {
                    for (Map<String, Object> row : rows) {
                        Map<String, Object> item = new LinkedHashMap<String, Object>(row);
                        item.put("has_buy", mall.owns(me.uid, pid) ? 1 : 0);
                        all.add(item);
                    }
                }
                java.util.Collections.sort(all, new java.util.Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> a, Map<String, Object> b) {
                        return ((Integer) a.get("seqnum")).compareTo((Integer) b.get("seqnum"));
                    }
                });
                if (call.intParam("order", 0) == 1) {
                    java.util.Collections.reverse(all);
                }
                return pageReply(call, all);
            }
        });
        server.handle("pmall/v3/product/arealist", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                String key = call.intParam("area_id", -1) + "/" + call.intParam("area_type", -1);
                Map<String, Object> info = mall.areas.get(key);
                if (info == null) {
                    return Call.error(2, "no such area");
                }
                List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
                for (String pid : mall.areaProducts.get(key)) {
                    all.add(mall.details.get(pid));
                }
                return pageReply(call, all).with("info", info);
            }
        });
        server.handle("pmall/v3/product/search", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                String type = call.required("type");
                int wanted = "image".equals(type) ? 3 : "audio".equals(type) ? 2 : 4;
                String keyword = call.required("keyword");
                List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> row : mall.details.values()) {
                    if (((Integer) row.get("type")) == wanted && ((String) row.get("title")).contains(keyword)) {
                        all.add(row);
                    }
                }
                return pageReply(call, all);
            }
        });
        server.handle("pmall/v3/product/sug", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                String keyword = call.required("keyword");
                List<String> titles = new ArrayList<String>();
                for (Map<String, Object> row : mall.details.values()) {
                    if (((String) row.get("title")).contains(keyword)) {
                        titles.add((String) row.get("title"));
                    }
                }
                return Call.ok().with("list", titles);
            }
        });
        server.handle("pmall/v3/product/config", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                return Call.ok().with("info", new LinkedHashMap<String, Object>(mall.config));
            }
        });
    }

    /** A product's image: the original only for who bought the product, the thumbnail for anyone. */
    private static MallEndpoint productImage(final boolean original) {
        return new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                String pid = call.required("pid");
                String skuId = call.required("sku_id");
                if (!mall.hasImage(pid, skuId)) {
                    return Call.error(Errno.PARAM, "no such image");
                }
                if (!original) {
                    return poster(pid + "/" + skuId + "/thumbnail");
                }
                if (!mall.owns(me.uid, pid)) {
                    return Call.error(NOT_OWNER, "not bought");
                }
                return poster(pid + "/" + skuId);
            }
        };
    }

    static void registerShares(CloudServer server) {
        server.handle("pmall/share/link", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                String pid = call.required("pid");
                Map<String, Object> detail = mall.details.get(pid);
                if (detail == null) {
                    return Call.error(2, "no such product");
                }
                Map<String, Object> info = new LinkedHashMap<String, Object>();
                info.put("title", detail.get("title"));
                info.put("url", "https://pan.example/pmall/share?pid=" + pid);
                return Call.ok().with("info", info);
            }
        });
        server.handle("pmall/share/pancode", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                String raw = call.required("raw");
                String code = mall.panCodes.get(raw);
                if (code == null) {
                    code = String.format("#%06d#", mall.panCodes.size() + 1);
                    mall.panCodes.put(raw, code);
                }
                return Call.ok().with("pancode", code);
            }
        });
        server.handle("pmall/share/obtainfreely", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                return Call.error(NO_SUCH_ACTIVITY, "no such activity");
            }
        });
    }

    static void registerCategories(CloudServer server) {
        server.handle("pmall/category/tree", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                Set<String> cids = new LinkedHashSet<String>();
                for (Map<String, Object> detail : mall.details.values()) {
                    cids.add(String.valueOf(detail.get("cid")));
                }
                for (Shop shop : mall.shops.values()) {
                    for (Map<String, Object> product : shop.products) {
                        cids.add(String.valueOf(product.get("cid")));
                    }
                }
                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                for (String cid : cids) {
                    Map<String, Object> category = new LinkedHashMap<String, Object>();
                    category.put("cid", cid);
                    data.add(category);
                }
                return Call.ok().with("data", data);
            }
        });
    }

    static void registerShowBills(CloudServer server) {
        server.handle("rest/2.0/xpan/sharecommission", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                String pid = call.required("pid");
                if (!mall.prices.containsKey(pid)) {
                    return Call.error(Errno.PARAM, "no such product " + pid);
                }
                String key = me.uid + "/" + pid;
                String bcode = mall.commissionCodes.get(key);
                if (bcode == null) {
                    bcode = "cm" + (mall.commissionCodes.size() + 1);
                    mall.commissionCodes.put(key, bcode);
                }
                Map<String, Object> rule = new LinkedHashMap<String, Object>();
                rule.put("pid", pid);
                rule.put("bcode", bcode);
                return Call.ok().with("list", Collections.singletonList(rule));
            }
        });
        server.handle("rest/2.0/xpan/showbill", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                String pid = call.required("pid");
                if (!mall.prices.containsKey(pid)) {
                    return Call.error(Errno.PARAM, "no such product " + pid);
                }
                String theme = call.param("theme_id", mall.posterThemes.isEmpty() ? "" : mall.posterThemes.get(0));
                if (!mall.posterThemes.contains(theme)) {
                    return Call.error(Errno.PARAM, "no such theme " + theme);
                }
                String bcode = "bc" + (mall.bills.size() + 1);
                mall.bills.put(bcode, new String[]{pid, theme});
                List<Map<String, Object>> themes = new ArrayList<Map<String, Object>>();
                for (String id : mall.posterThemes) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("id", id);
                    item.put("thumb_url", null);
                    themes.add(item);
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("theme_list", themes);
                data.put("count", themes.size());
                data.put("has_more", 0);
                return Call.ok().with("bcode", bcode).with("type", "poster").with("theme_data", data);
            }
        });
        server.handle("rest/2.0/xpan/showbill/poster", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                String[] bill = mall.bills.get(call.required("bcode"));
                if (bill == null) {
                    return Call.error(Errno.PARAM, "no such bcode");
                }
                return poster(bill[0] + "/" + call.param("theme_id", bill[1]));
            }
        });
    }

    /** A small PNG poster whose colour follows the key. */
    private static byte[] poster(String key) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, key.hashCode() & 0xFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void registerOAuth(CloudServer server) {
        server.handle("pmall/oauth/reporttoken", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                mall.tokens.put(me.uid + "/" + call.required("type"), new String[]{call.param("user_id"),
                        call.required("access_token"), call.param("refresh_token")});
                return Call.ok();
            }
        });
        server.handle("pmall/oauth/gettoken", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                String[] token = mall.tokens.get(me.uid + "/" + call.required("type"));
                if (token == null) {
                    return Call.error(Errno.NOT_FOUND, "no token");
                }
                if (call.intParam("force", 0) == 1) {
                    token[1] = "access-" + me.uid + "-" + (++mall.tokensIssued);
                }
                return Call.ok().with("user_id", token[0]).with("access_token", token[1])
                        .with("refresh_token", token[2]);
            }
        });
    }

    private static void registerRecommends(CloudServer server) {
        server.handle("pmall/support/recommend", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                int place = call.intParam("id", 0);
                if ("report".equals(call.param("method", ""))) {
                    long bannerId = call.longParam("banner_id", 0L);
                    if (!mall.recommends.containsKey(bannerId)) {
                        return Call.error(Errno.PARAM, "no such banner " + bannerId);
                    }
                    mall.recommendsShown.add(me.uid + "/" + bannerId);
                    return Call.ok();
                }
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> banner : mall.recommends.values()) {
                    if ((place != 0 && !Integer.valueOf(place).equals(banner.get("recommend_place")))
                            || mall.recommendsShown.contains(me.uid + "/" + banner.get("banner_id"))) {
                        continue;
                    }
                    Map<String, Object> row = mall.details.get(banner.get("pid"));
                    Map<String, Object> item = new LinkedHashMap<String, Object>(banner);
                    item.put("user_lock", 0);
                    item.put("type", row.get("type"));
                    item.put("prod_type", row.get("ptype"));
                    item.put("title", row.get("title"));
                    item.put("short_desc", row.get("desc"));
                    item.put("oid", row.get("oid"));
                    List<Map<String, Object>> skus = mall.children.get(banner.get("pid"));
                    item.put("sku_id", skus == null ? null : skus.get(0).get("sku_id"));
                    item.put("sname", row.get("sname"));
                    item.put("price", row.get("price"));
                    item.put("old_price", row.get("old_price"));
                    item.put("porigin", "recommend");
                    list.add(item);
                }
                return Call.ok().with("list", list);
            }
        });
        server.handle("pmall/support/report", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                call.required("actionid");
                mall.used.add(me.uid + "/" + call.required("pid"));
                return Call.ok();
            }
        });
        server.handle("pmall/support/makerrecommend", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Shop shop : mall.shops.values()) {
                    if (list.size() < call.intParam("psize", 20) && !mall.attentionsOf(me.uid).contains(shop.aid)) {
                        Map<String, Object> item = new LinkedHashMap<String, Object>();
                        item.put("aid", shop.aid);
                        item.put("sid", shop.sid);
                        item.put("title", shop.name);
                        item.put("desc", shop.desc);
                        item.put("logo", "");
                        item.put("shopid", shop.sid);
                        item.put("shop_url", "");
                        item.put("porigin", "make_recommend");
                        list.add(item);
                    }
                }
                return Call.ok().with("list", list);
            }
        });
        server.handle("pmall/support/unconsumed", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                int unconsumed = 0;
                for (Order order : mall.ordersOf(me.uid).values()) {
                    if (order.status == FINISHED && !mall.used.contains(me.uid + "/" + order.pid)) {
                        unconsumed = 1;
                    }
                }
                return Call.ok().with("has_unconsumed", unconsumed);
            }
        });
    }

    static void register(CloudServer server) {
        registerStores(server);
        registerCategories(server);
        registerShowBills(server);
        registerShares(server);
        registerProducts(server);
        registerFavorites(server);
        registerAttentions(server);
        registerOAuth(server);
        registerRecommends(server);
        server.handle("pmall/support/hometabs", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                return Call.ok().with("list", new ArrayList<Map<String, Object>>(mall.tabs));
            }
        });
        server.handle("pmall/feed/recommend", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(mall.feedCards);
                all.addAll(mall.details.values());
                int start = call.param("cursor", "").isEmpty() ? 0 : Integer.parseInt(call.param("cursor", ""));
                int end = Math.min(all.size(), start + FEED_PAGE);
                List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
                for (int i = start; i < end; i++) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>(all.get(i));
                    String pid = (String) item.get("pid");
                    Shop shop = mall.shops.get(item.get("sid"));
                    item.put("id", i + 1);
                    item.put("aid", shop != null ? shop.aid : item.get("sid"));
                    if (!item.containsKey("feed_type")) {
                        item.put("feed_type", 2); // opens the product's details
                    }
                    item.put("has_buy", mall.owns(me.uid, pid) ? 1 : 0);
                    item.put("porigin", "feed");
                    page.add(item);
                }
                return Call.ok().with("list", page).with("porigin", "feed")
                        .with("cursor", String.valueOf(end)).with("has_more", end < all.size());
            }
        });
        server.handle("pmall/privilege/vipinfo", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                return Call.ok().with("has_privilege", mall.enjoyFreely.contains(me.uid) ? 1 : 0);
            }
        });
        server.handle("pmall/privilege/tipstatus", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                boolean show = mall.enjoyFreely.contains(me.uid) && mall.privilegeTipsShown.add(me.uid);
                return Call.ok().with("show_tip", show ? 1 : 0);
            }
        });
        server.handle("pmall/privilege/obtain", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                String pid = call.required("pid");
                if (!mall.prices.containsKey(pid)) {
                    return Call.error(Errno.PARAM, "no such product " + pid);
                }
                if (!mall.trials.add(me.uid + "/" + pid + "/" + call.required("sku_id"))) {
                    return Call.error(ALREADY_OBTAINED, "already obtained");
                }
                return Call.ok();
            }
        });
        server.handle("pmall/order/privilegecard/gift", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                Set<Long> owners = mall.giftCards.get(call.required("pid"));
                if (owners == null) {
                    return Call.error(NO_SUCH_ACTIVITY, "no such activity");
                }
                if (!owners.add(me.uid)) {
                    return Call.error(ALREADY_OBTAINED, "already obtained");
                }
                return Call.ok();
            }
        });
        server.handle("pmall/order/create", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                String oid = call.required("oid");
                String pid = call.required("pid");
                Integer price = mall.prices.get(pid);
                if (price == null) {
                    return Call.error(Errno.PARAM, "no such product " + pid);
                }
                if (mall.owns(me.uid, pid)) {
                    return Call.error(ALREADY_BOUGHT, "already bought");
                }
                Map<String, Order> orders = mall.ordersOf(me.uid);
                Order order = orders.get(oid);
                if (order == null || !order.pid.equals(pid)) {
                    order = new Order(oid, pid, price == 0 ? FINISHED : TO_PAY);
                    orders.put(oid, order);
                }
                return status(order);
            }
        });
        server.handle("pmall/order/buy", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                Order order = mall.ordersOf(me.uid).get(call.required("oid"));
                if (order == null) {
                    return Call.error(Errno.PARAM, "no such order");
                }
                if (order.status == CLOSED) {
                    return Call.error(BAD_ORDER_STATE, "order closed");
                }
                // the stand-in payment never completes: a to-pay order stays to pay
                order.payments++;
                return status(order);
            }
        });
        server.handle("pmall/order/list", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                int status = call.intParam("status", 0);
                int category = call.intParam("category", 0);
                List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
                for (Order order : mall.ordersOf(me.uid).values()) {
                    Map<String, Object> detail = mall.details.get(order.pid);
                    Integer type = mall.types.get(order.pid);
                    if ((status != 0 && order.status != status) || (category != 0 && (type == null || type != category))) {
                        continue;
                    }
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("oid", order.oid);
                    item.put("pid", order.pid);
                    item.put("sku_id", order.pid);
                    item.put("pname", detail == null ? order.pid : detail.get("title"));
                    item.put("sname", detail == null ? null : detail.get("sname"));
                    item.put("sid", detail == null ? null : detail.get("sid"));
                    item.put("pcategory", type == null ? 0 : type);
                    item.put("prod_type", 0);
                    item.put("total_real_price", mall.prices.get(order.pid));
                    item.put("create_time", order.created);
                    item.put("modify_time", order.created);
                    item.put("display_status", order.status);
                    item.put("is_timeout", order.status == CLOSED);
                    all.add(0, item);
                }
                String cursor = call.param("cursor", "");
                int start = cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
                int limit = Math.max(1, call.intParam("limit", 20));
                return Call.ok().with("list", page(all, start, limit)).with("cursor", String.valueOf(start + limit))
                        .with("has_more", more(all.size(), start, limit));
            }
        });
        server.handle("pmall/order/query", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                Order order = mall.ordersOf(me.uid).get(call.required("oid"));
                return order == null ? Call.error(Errno.PARAM, "no such order") : status(order);
            }
        });
        server.handle("pmall/order/count", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                int status = call.intParam("status", 0);
                int count = 0;
                for (Order order : mall.ordersOf(me.uid).values()) {
                    if (status == 0 || order.status == status) {
                        count++;
                    }
                }
                return Call.ok().with("count", count);
            }
        });
        server.handle("pmall/order/cancel", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                Order order = mall.ordersOf(me.uid).get(call.required("oid"));
                if (order == null) {
                    return Call.error(Errno.PARAM, "no such order");
                }
                if (order.status != TO_PAY) {
                    return Call.error(BAD_ORDER_STATE, "order is not to pay");
                }
                order.status = CLOSED;
                return Call.ok();
            }
        });
        server.handle("pmall/order/delete", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                Map<String, Order> orders = mall.ordersOf(me.uid);
                Order order = orders.get(call.required("oid"));
                if (order == null) {
                    return Call.error(Errno.PARAM, "no such order");
                }
                if (order.status == TO_PAY) {
                    return Call.error(BAD_ORDER_STATE, "order is to pay");
                }
                orders.remove(order.oid);
                return Call.ok();
            }
        });
    }
}
