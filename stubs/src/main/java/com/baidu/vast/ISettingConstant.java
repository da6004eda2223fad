/*
 * Stands in for the Vast player SDK's settings (com.baidu.vast): where a played media comes from
 * and how it is decoded.
 */
package com.baidu.vast;

public interface ISettingConstant {

    enum MediaSourceEnum {
        NETDISK_SOURCE,
        AD_SOURCE,
        TRADE_PLATFORM_AUDIO_SOURCE,
        TRADE_PLATFORM_THIRD_PART_AUDIO_SOURCE,
        TRADE_PLATFORM_VIDEO_SOURCE
    }

    enum DecodeMode {
        DECODE_HW(0),
        DECODE_SW(1);

        private final int mValue;

        DecodeMode(int value) {
            mValue = value;
        }

        /** The mode's number, the inverse of getEnum. */
        public int valueOf() {
            return mValue;
        }

        /** The mode of the value, hardware decoding for an unknown one. */
        public static DecodeMode getEnum(int value) {
            for (DecodeMode mode : values()) {
                if (mode.mValue == value) {
                    return mode;
                }
            }
            return DECODE_HW;
        }
    }
}
