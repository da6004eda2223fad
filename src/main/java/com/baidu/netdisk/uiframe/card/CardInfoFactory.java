package com.baidu.netdisk.uiframe.card;

import com.baidu.netdisk.servicechannel.card.AllServicePageItemCreatorDecorator;
import com.baidu.netdisk.servicechannel.card.ServiceChannelItemCreator;
import com.baidu.netdisk.servicechannel.card.ServiceChannelItemDecorator;
import com.baidu.netdisk.servicechannel.card.ServiceChannelTitleCreator;
import com.baidu.netdisk.ui.search.card.PersonCard;
import com.baidu.netdisk.ui.search.card.SearchWordItemCard;
import com.baidu.netdisk.uiframe.cardimpl.FriendSearchInfo;
import com.baidu.netdisk.uiframe.cardimpl.FriendSearchInfoCard;
import com.baidu.netdisk.uiframe.cardimpl.GroupSearchInfo;
import com.baidu.netdisk.uiframe.cardimpl.GroupSearchInfoCard;
import com.baidu.netdisk.uiframe.cardimpl.GroupSearchTitleInfo;
import com.baidu.netdisk.uiframe.cardimpl.ListFooterCard;
import com.baidu.netdisk.uiframe.cardimpl.ListFooterInfo;
import com.baidu.netdisk.uiframe.cardimpl.SearchFileCard;
import com.baidu.netdisk.uiframe.cardimpl.VideoCard;
import com.baidu.netdisk.uiframe.cardimpl.VideoListRecentCard;
import com.baidu.netdisk.uiframe.cardimpl.VideoRecentCard;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The card registry: which card shows a card type, and which class a type's JSON data is.
 * Types: 1 video, 2 recent video (row), 3 recent video (list), 5 and 8 service titles, 6, 9 and 13 service
 * items of the all-services page, 7 file found by a search, 10 service items of the home page, 11 search words,
 * 12 person, 14 photo of a searched picture class, 15 list footer, 100 user, 101 group, 102 group title.
 */
public class CardInfoFactory {

    private static final Gson GSON = new Gson();

    /** The card for the type, with its page decorator; null for a type without a card. */
    public BaseCard createCard(int type) {
        switch (type) {
            case 1:
                return new VideoCard();
            case 2:
                return new VideoRecentCard();
            case 3:
                return new VideoListRecentCard();
            case 5:
            case 8:
                return new ServiceChannelTitleCreator();
            case 6:
            case 9:
            case 13:
                return decorate(new ServiceChannelItemCreator(), new AllServicePageItemCreatorDecorator());
            case 7:
            case 14:
                return new SearchFileCard(type == 14);
            case 10:
                return decorate(new ServiceChannelItemCreator(), new ServiceChannelItemDecorator());
            case 11:
                return new SearchWordItemCard();
            case 12:
                return new PersonCard();
            case 15:
                return new ListFooterCard();
            case 100:
                return new FriendSearchInfoCard();
            case 101:
                return new GroupSearchInfoCard();
            default:
                return null;
        }
    }

    private static BaseCard decorate(BaseCard card, BaseCardCreatorDecorator decorator) {
        decorator.setCreator(card);
        decorator.setupCallbacks();
        return card;
    }

    /** The data of a card of the type read from its JSON; null for a type without data class. */
    public Object createCardData(int type, JsonObject data) {
        Class<?> clazz;
        switch (type) {
            case 15:
                clazz = ListFooterInfo.class;
                break;
            case 100:
                clazz = FriendSearchInfo.class;
                break;
            case 101:
                clazz = GroupSearchInfo.class;
                break;
            case 102:
                clazz = GroupSearchTitleInfo.class;
                break;
            default:
                return null;
        }
        return data == null ? null : GSON.fromJson(data, clazz);
    }
}
