package com.baidu.netdisk.base.utils;

import android.text.TextUtils;

import com.baidu.netdisk.R;

import java.io.File;
import java.util.Collection;
import java.util.Locale;

/**
 * The kind of a file, told by its name's extension, with the icon lists show for it; and the
 * extension tests the screens use.
 */
public enum FileType {
    DIRECTORY(R.drawable.icon_list_folder),
    IMAGE(R.drawable.icon_list_image),
    VIDEO(R.drawable.icon_list_videofile),
    AUDIO(R.drawable.icon_list_audiofile),
    WORD(R.drawable.icon_list_doc),
    EXCEL(R.drawable.icon_list_xls),
    PPT(R.drawable.icon_list_ppt),
    PDF(R.drawable.icon_list_pdf),
    TXT(R.drawable.icon_list_txtfile),
    EBOOK(R.drawable.icon_list_ebook),
    APP(R.drawable.icon_list_apk),
    ZIP(R.drawable.icon_list_compressfile),
    TORRENT(R.drawable.icon_list_torrent),
    OTHER(R.drawable.icon_list_unknown);

    public static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp", ".heic",
            ".heif", ".tif", ".tiff", ".livp"};

    public static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".avi", ".mkv", ".mov", ".rmvb", ".rm",
            ".flv", ".f4v", ".wmv", ".mpg", ".mpeg", ".m4v", ".ts", ".webm", ".asf", ".vob", ".m3u8", ".3g2",
            ".swf", ".mts"};

    /** The video suffixes without their dot ("mp4"). */
    public static final String[] VIDEO_EXTENSIONS = withoutDot(VIDEO_SUFFIXES);

    public static final String[] AUDIO_SUFFIXES = {".mp3", ".wav", ".wma", ".ogg", ".aac", ".m4a", ".flac",
            ".ape", ".amr", ".mid", ".midi", ".ra", ".spx", ".opus"};

    private static final String[] WORD_SUFFIXES = {".doc", ".docx", ".wps", ".rtf", ".dot", ".dotx"};
    private static final String[] EXCEL_SUFFIXES = {".xls", ".xlsx", ".et", ".csv"};
    private static final String[] PPT_SUFFIXES = {".ppt", ".pptx", ".pps", ".dps"};
    private static final String[] EBOOK_SUFFIXES = {".epub", ".umd", ".mobi"};
    private static final String[] ZIP_SUFFIXES = {".zip", ".rar", ".7z", ".tar", ".gz", ".tgz", ".bz2"};

    /** The file name characters the server refuses. */
    private static final String INVALID_NAME_CHARS = "\\/:*?\"<>|";

    public final int iconRes;

    /** Same as {@link #iconRes}. */
    public final int iconResId;

    /** The tile drawn behind the icon. */
    public final int iconBackgroundRes = R.drawable.bg_file_type_icon;

    /** The icon a video tile shows before its thumbnail comes. */
    public final int videoIconRes = R.drawable.icon_list_videofile;

    FileType(int icon) {
        iconRes = icon;
        iconResId = icon;
    }

    public boolean isVideo() {
        return this == VIDEO;
    }

    /** The type of a file by its name; directories are DIRECTORY whatever their name. */
    public static FileType getFileType(String name, boolean isDir) {
        if (isDir) {
            return DIRECTORY;
        }
        if (hasSuffix(name, IMAGE_SUFFIXES)) {
            return IMAGE;
        }
        if (hasSuffix(name, VIDEO_SUFFIXES)) {
            return VIDEO;
        }
        if (hasSuffix(name, AUDIO_SUFFIXES)) {
            return AUDIO;
        }
        if (hasSuffix(name, WORD_SUFFIXES)) {
            return WORD;
        }
        if (hasSuffix(name, EXCEL_SUFFIXES)) {
            return EXCEL;
        }
        if (hasSuffix(name, PPT_SUFFIXES)) {
            return PPT;
        }
        if (isPdf(name)) {
            return PDF;
        }
        if (isTxtFile(name)) {
            return TXT;
        }
        if (hasSuffix(name, EBOOK_SUFFIXES)) {
            return EBOOK;
        }
        if (isApp(name)) {
            return APP;
        }
        if (hasSuffix(name, ZIP_SUFFIXES)) {
            return ZIP;
        }
        if (isTorrent(name)) {
            return TORRENT;
        }
        return OTHER;
    }

    public static int getIconRes(String name, boolean isDir) {
        return getFileType(name, isDir).iconRes;
    }

    public static int getFileIcon(String name, boolean isDir) {
        return getIconRes(name, isDir);
    }

    public static boolean isImage(String name) {
        return hasSuffix(name, IMAGE_SUFFIXES);
    }

    public static boolean isImageFile(String name) {
        return isImage(name);
    }

    public static boolean isGif(String name) {
        return hasSuffix(name, ".gif");
    }

    public static boolean isGifFile(String name) {
        return isGif(name);
    }

    /** A live photo is kept as one ".livp" package (picture and clip). */
    public static boolean isLivePhoto(String name) {
        return hasSuffix(name, ".livp");
    }

    /** Animated pictures show their type mark on the tile without the dark mask. */
    public static boolean needIconWithoutMask(String name) {
        return isGif(name) || isLivePhoto(name);
    }

    public static boolean isVideo(String name) {
        return hasSuffix(name, VIDEO_SUFFIXES);
    }

    public static boolean isM3u8(String name) {
        return hasSuffix(name, ".m3u8");
    }

    public static boolean isAudio(String name) {
        return hasSuffix(name, AUDIO_SUFFIXES);
    }

    public static boolean isAudioFile(String name) {
        return isAudio(name);
    }

    public static boolean isAudioType(String name) {
        return isAudio(name);
    }

    public static boolean isMusic(String name) {
        return isAudio(name);
    }

    public static boolean isOgg(String name) {
        return hasSuffix(name, ".ogg");
    }

    public static boolean isSpeex(String name) {
        return hasSuffix(name, ".spx");
    }

    public static boolean isMediaFile(String name) {
        return isImage(name) || isVideo(name) || isAudio(name);
    }

    public static boolean isThumbnailSupported(String name) {
        return isImage(name) || isVideo(name);
    }

    public static boolean canShowThumbnail(String name) {
        return isThumbnailSupported(name);
    }

    /** Office documents, PDF and plain text. */
    public static boolean isDoc(String name) {
        return hasSuffix(name, WORD_SUFFIXES) || hasSuffix(name, EXCEL_SUFFIXES) || hasSuffix(name, PPT_SUFFIXES)
                || isPdf(name) || isTxtFile(name);
    }

    public static boolean isDocument(String name) {
        return isDoc(name);
    }

    /** The documents a viewer opens whole, which is why their size is capped. */
    public static boolean isSizeLimitedType(String name) {
        return isDoc(name);
    }

    public static boolean isPdf(String name) {
        return hasSuffix(name, ".pdf");
    }

    public static boolean isTxtFile(String name) {
        return hasSuffix(name, ".txt");
    }

    /** Books the reader opens: plain text and e-books. */
    public static boolean isNovel(String name) {
        return isTxtFile(name) || hasSuffix(name, EBOOK_SUFFIXES);
    }

    public static boolean isNovelFile(String name) {
        return isNovel(name);
    }

    public static boolean isBookFile(String name) {
        return isNovel(name);
    }

    public static boolean isApp(String name) {
        return hasSuffix(name, ".apk");
    }

    public static boolean isTorrent(String name) {
        return hasSuffix(name, ".torrent");
    }

    public static boolean isZip(String name) {
        return hasSuffix(name, ZIP_SUFFIXES);
    }

    public static boolean isZipFile(String name) {
        return isZip(name);
    }

    public static boolean isArchive(String name) {
        return isZip(name);
    }

    public static boolean isCompressedFile(String name) {
        return isZip(name);
    }

    public static boolean is7z(String name) {
        return hasSuffix(name, ".7z");
    }

    public static boolean is7zFile(String name) {
        return is7z(name);
    }

    public static boolean isUnknownType(String name) {
        return getFileType(name, false) == OTHER;
    }

    /** Installers can carry anything, so their download is confirmed first. */
    public static boolean needsConfirmDownload(String name) {
        return isApp(name);
    }

    public static boolean isDirectoryPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    /** A name the server accepts: not blank, no path or wildcard characters. */
    public static boolean isValidFileName(String name) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (INVALID_NAME_CHARS.indexOf(name.charAt(i)) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** Whether the name's extension (without dot, any case) is one of the types. */
    public static boolean matchesTypes(String name, Collection<String> types) {
        if (TextUtils.isEmpty(name) || types == null) {
            return false;
        }
        for (String type : types) {
            if (!TextUtils.isEmpty(type) && hasSuffix(name, "." + type.trim().toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A selection matching rows whose column ends in one of the suffixes ("(col LIKE '%.mp4' OR
     * ...)"). The suffixes are this class's constants, so they are written into the clause.
     */
    public static String buildSuffixSelection(String column, String[] suffixes) {
        StringBuilder selection = new StringBuilder("(");
        for (int i = 0; i < suffixes.length; i++) {
            if (i > 0) {
                selection.append(" OR ");
            }
            selection.append(column).append(" LIKE '%").append(suffixes[i].replace("'", "''")).append('\'');
        }
        return selection.append(')').toString();
    }

    /** As {@link #buildSuffixSelection} for extensions without their dot. */
    public static String buildExtensionSelection(String column, String[] extensions) {
        String[] suffixes = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            suffixes[i] = "." + extensions[i];
        }
        return buildSuffixSelection(column, suffixes);
    }

    private static boolean hasSuffix(String name, String... suffixes) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        String lower = name.toLowerCase(Locale.US);
        for (String suffix : suffixes) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private static String[] withoutDot(String[] suffixes) {
        String[] extensions = new String[suffixes.length];
        for (int i = 0; i < suffixes.length; i++) {
            extensions[i] = suffixes[i].substring(1);
        }
        return extensions;
    }
}
