/*
 * Converts a string into a pinyin spelling. Each code point is passed to a native lookup from the
 * jni-pinyin library, which returns a position in the syllable table. toPinyin then appends that
 * syllable, or, for a negative result, the original character with its case adjusted. The table
 * and the native library must agree on positions, and the library must be loaded before any lookup
 * runs.
 */
package com.baidu.netdisk.base.utils;

import android.text.TextUtils;

public class UtilPinyin {

    public static String TAG = "UtilPinyin";

    static {
        // Runs once when the class is initialised, so getJniPinyin is bound before toPinyin can
        // call it; if the library cannot be loaded, an UnsatisfiedLinkError escapes and the class
        // cannot be used.
        System.loadLibrary("jni-pinyin");
    }

    /**
     * Positions in this array are the values getJniPinyin returns, so entries must not be
     * reordered, inserted or removed unless the native side changes to match. Each syllable starts
     * with a capital, which gives the output its capitalised syllables.
     */
    public static String[] pinyinSyllables = {
            "Zhuang", "Shuang", "Chuang", "Shang", "Zhong", "Sheng", "Xiang", "Cheng", "Liang", "Chang",
            "Zheng", "Jiang", "Chong", "Guang", "Zhang", "Zhuan", "Qiang", "Chuan", "Huang", "Niang",
            "Kuang", "Xiong", "Qiong", "Shuai", "Zhuai", "Chuai", "Jiong", "Shuan", "Shuo", "Zhan",
            "Shui", "Qing", "Tian", "Neng", "Xiao", "Nian", "Yong", "Yang", "Mian", "Shen",
            "Fang", "Dang", "Qian", "Xian", "Jing", "Hang", "Cong", "Dian", "Jian", "Tong",
            "Dong", "Ding", "Shou", "Ming", "Zhen", "Quan", "Guan", "Deng", "Gong", "Bian",
            "Bing", "Biao", "Ting", "Pian", "Zong", "Rang", "Ying", "Yuan", "Ping", "Kong",
            "Xing", "Shao", "Geng", "Jiao", "Wang", "Shan", "Kuai", "Feng", "Zhao", "Lian",
            "Suan", "Tiao", "Hong", "Zhou", "Shei", "Ling", "Rong", "Chan", "Huan", "Ceng",
            "Gang", "Zhun", "Chen", "Xuan", "Song", "Duan", "Chao", "Leng", "Meng", "Peng",
            "Diao", "Tuan", "Mang", "Huai", "Luan", "Guai", "Reng", "Liao", "Chai", "Bang",
            "Chun", "Tang", "Ruan", "Pang", "Long", "Kang", "Zhui", "Nong", "Shun", "Zhuo",
            "Zeng", "Ning", "Lang", "Zhua", "Cang", "Chou", "Niao", "Chui", "Piao", "Qiao",
            "Juan", "Miao", "Kuan", "Heng", "Nuan", "Teng", "Sang", "Zang", "Zuan", "Zhai",
            "Shua", "Seng", "Beng", "Weng", "Keng", "Shai", "Cuan", "Nang", "Chuo", "Zhei",
            "Shi", "Zai", "Ren", "You", "Zhe", "Lai", "Dao", "Jiu", "Men", "Wei",
            "Xia", "Yao", "Guo", "Hua", "Chu", "Dei", "Hui", "Kan", "Dui", "Mei",
            "Xin", "Hao", "Hou", "Dou", "Hai", "Ran", "Jia", "Wen", "Xue", "Duo",
            "Zhi", "Zuo", "Kai", "Suo", "Tou", "Hen", "Xie", "Ben", "Dan", "Jin",
            "Fen", "Lao", "Yin", "San", "Zou", "Zui", "Gei", "Zhu", "Bei", "Wai",
            "Gao", "Yan", "Yue", "Tai", "Gan", "Bie", "Cai", "Jun", "Jue", "Kou",
            "Bai", "Min", "Lun", "Zen", "Nei", "Que", "Jie", "Huo", "Shu", "Dai",
            "Che", "Qin", "Wan", "Nan", "Chi", "Fan", "Gai", "Bao", "Fei", "Gen",
            "Qie", "Man", "Liu", "Zao", "Hei", "Lin", "She", "Qiu", "Ban", "Luo",
            "Cun", "Lei", "Tan", "Yun", "Sui", "Cen", "Cuo", "Kao", "Lie", "Gou",
            "Pin", "Sha", "Nin", "Lou", "Mao", "Cha", "Fou", "Xiu", "Tui", "Pao",
            "Nao", "Mou", "Ruo", "Dun", "Gui", "Tao", "Mai", "Qun", "Lan", "Cao",
            "Pai", "Ken", "Lue", "Han", "Pan", "Hun", "Tie", "Rou", "Niu", "Xun",
            "Pei", "Sun", "Tuo", "Nuo", "Kuo", "Zha", "Gua", "Nai", "Zan", "Kun",
            "Sen", "Sai", "Mie", "Zun", "Can", "Lia", "Sao", "Gun", "Diu", "Qia",
            "Rui", "Die", "Rao", "Cui", "Sou", "Run", "Bin", "Kui", "Zei", "Kua",
            "Pen", "Tun", "Cou", "Ang", "Nie", "Nen", "Miu", "Pie", "Pou", "Nue",
            "Tei", "Dia", "Nou", "Kei", "Den", "Rua", "Eng", "Yi",
            "De", "Wo", "Le", "Bu", "Ta", "Ge", "Ni", "Da", "Zi", "Di",
            "Na", "Ye", "He", "Li", "Ke", "Fa", "Me", "Qu", "Ba", "Er",
            "Ne", "Ma", "Qi", "Mu", "Ru", "Yu", "Ri", "Wu", "Ti", "Ji",
            "Nv", "Ci", "Xi", "Ai", "An", "Bi", "Se", "Lu", "Si", "Te",
            "Xu", "Du", "La", "Fu", "Hu", "Ze", "Ju", "Gu", "Pa", "Re",
            "Zu", "Tu", "Ku", "Su", "Ya", "Po", "Mi", "Pi", "Ha", "Mo",
            "Fo", "Bo", "Ka", "Lv", "Za", "Pu", "Ce", "Ao", "En", "Ou",
            "Nu", "Wa", "Cu", "Sa", "Ca", "Ga", "Lo", "Yo", "Ei",
            "A", "E", "O"
    };

    /**
     * Returns null, not an empty string, for null or empty input. Characters are visited by char
     * index, and a native result at or beyond the table length appends nothing for that character.
     */
    public static String toPinyin(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        StringBuilder buffer = new StringBuilder();
        // Starts true so the first Latin letter of the input is capitalised; it is set back to
        // true after each syllable and after a space.
        boolean upper = true;
        for (int i = 0; i < str.length(); i++) {
            int index = getJniPinyin(str.codePointAt(i));
            if (index >= 0 && index < pinyinSyllables.length) {
                buffer.append(pinyinSyllables[index]);
                upper = true;
            } else if (index < 0) {
                // 非汉字
                char c = str.charAt(i);
                if (upper) {
                    // 大写
                    if (c >= 'a' && c <= 'z') {
                        // ASCII letters differ by 32 between cases, so 'h' (104) becomes 'H' (72).
                        c -= 32;
                    }
                } else {
                    // 小写
                    if (c >= 65 && c <= 90) {
                        // Lowers A–Z by the same offset, so 'W' (87) becomes 'w' (119).
                        c += 32;
                    }
                }
                buffer.append(c);
                // Only a space turns capitals back on, so "hello WORLD" becomes "Hello World": h
                // is raised, ello is kept, the space sets upper, W is kept and ORLD is lowered.
                upper = c == ' ';
            }
        }
        return buffer.toString();
    }

    /**
     * toPinyin treats a negative result as a character to copy through and a value within the
     * table as an index into pinyinSyllables.
     */
    public static native int getJniPinyin(int codePoint);

}
