package com.obvizo.v2.models;

/**
 * Kind of a GBItem, one constant per item class.
 */
public enum GBItemType {
    ARTICLE,
    VIDEO,
    PHOTO,
    SOUND,
    SOUNDCLOUD,
    EVENT,
    MAPS,
    LINK,
    STATUS,
    TWITTER,
    COMMENT,
    LIVEPLUS,
    /**
     * Built only by createUserItem; createItem has no type key that maps to it.
     */
    USER
}
