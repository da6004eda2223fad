/*
 * Stands in for the reader screen of the outside reading engine (com.baidu.bdreader): shows a
 * txt or epub book page by page (PAGE_CHARS characters a page, from the "gotoPage" bookmark when it
 * names this book), the app's option menu entries ("option_event") as buttons, and tells the app's
 * IBDReaderEventListener of back presses, option clicks and the position read, which it also keeps
 * under the preference "bdreader_progress_BOOKID" as "BOOKMARK|PERCENT". A tap on the page turns
 * to the next one. Its "听书" button reads the book aloud (the TTS stand-ins): the app's receiver of the
 * listen broadcasts (PlayerControllerReceiver) is registered once, then book_ready starts the player
 * with the voice chosen; its speed and voice buttons open the speed dialog (ListenSpeedSelectDialog)
 * and the voice menu (ListenMenuSelectDialog), whose choices become the TTS settings' speed and
 * voice. Layout and typesetting of the real engine are not reproduced.
 */
package com.baidu.bdreader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.bdreader.BDReaderOpenHelper;
import com.baidu.bdreader.bdnetdisk.BookEntity;
import com.baidu.bdreader.bdnetdisk.IBDReaderEventListener;
import com.baidu.bdreader.bdnetdisk.event.BDReaderOptionEvent;
import com.baidu.bdreader.bdnetdisk.event.NetDiskEvent;
import com.baidu.bdreader.brightness.BDReaderBrightnessManager;
import com.baidu.bdreader.model.WKBookmark;
import com.baidu.bdreader.tts.broadcast.LocalBroadcast;
import com.baidu.bdreader.manager.ICallback;
import com.baidu.bdreader.tts.broadcast.PlayerControllerReceiver;
import com.baidu.bdreader.tts.listenr.OnSelectedListener;
import com.baidu.bdreader.tts.modle.Book;
import com.baidu.bdreader.tts.provider.BookProvider;
import com.baidu.bdreader.tts.ui.ListenMenuSelectDialog;
import com.baidu.bdreader.tts.ui.ListenSpeedSelectDialog;
import com.baidu.netdisk.tts.speechsynthesizer.manager.ConfigManager;
import com.baidu.netdisk.novel.basecomponent.helper.BDReaderPreferenceHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BDReaderActivity extends Activity {

    public static final String EXTRA_BOOK = "bdreader_book";

    /** The tag of the view that shows the page text. */
    public static final String TAG_PAGE = "bdreader_page";

    static final int PAGE_CHARS = 800;

    /** The tag of the button that reads the book aloud. */
    public static final String TAG_LISTEN = "bdreader_listen";

    /** The tag of the listen speed button. */
    public static final String TAG_SPEED = "bdreader_listen_speed";

    /** The tag of the listen voice button. */
    public static final String TAG_VOICE = "bdreader_listen_voice";

    /** The listen panel: applies the speed or voice picked in its dialogs. */
    private final OnSelectedListener mListenPanel = new OnSelectedListener() {
        @Override
        public void onSpeedChange(float value, ICallback callback) {
            for (ConfigManager.SpeedItem item : ConfigManager.SpeedItem.values()) {
                if (item.getValue() == value) {
                    ConfigManager.getInstance().setCurrentSpeed(item);
                    callback.onSuccess(0, item);
                    return;
                }
            }
            callback.onFail(-1, value);
        }

        @Override
        public void onVoiceChange(ConfigManager.Speaker speaker, ICallback callback) {
            ConfigManager.getInstance().setCurrentSpeaker(speaker);
            callback.onSuccess(0, speaker);
        }
    };

    /** The app's receiver of the listen broadcasts, registered once in the process. */
    private static PlayerControllerReceiver sListenReceiver;

    /** The book opened last, which startActivity(Context) opens again. */
    private static BookEntity sLastBook;

    private BookEntity mBook;
    private String mText = "";
    private int mOffset;
    private ArrayList<BDReaderOptionEvent> mOptions = new ArrayList<BDReaderOptionEvent>();

    private LinearLayout mOptionBar;
    private TextView mPage;
    private TextView mProgress;

    /** Opens the reader on the book opened last; nothing when no book was opened. */
    public static void startActivity(Context context) {
        BookEntity book = sLastBook;
        if (book == null) {
            return;
        }
        Intent intent = new Intent(context, BDReaderActivity.class).putExtra(EXTRA_BOOK, book);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBook = (BookEntity) getIntent().getSerializableExtra(EXTRA_BOOK);
        if (mBook == null) {
            finish();
            return;
        }
        sLastBook = mBook;
        ArrayList<BDReaderOptionEvent> options = getIntent().getParcelableArrayListExtra("option_event");
        if (options != null) {
            mOptions = options;
        }
        try {
            mText = readBook(new File(mBook.pmBookPath), mBook.pmBookExtName);
        } catch (IOException e) {
            mText = "";
        }
        WKBookmark bookmark = (WKBookmark) getIntent().getSerializableExtra("gotoPage");
        if (bookmark != null && bookmark.offset < mText.length()) {
            mOffset = bookmark.offset;
        }
        BDReaderOpenHelper.getInstance().setmWeakReference(this);
        buildViews();
        showPage();
    }

    private void buildViews() {
        boolean night = BDReaderBrightnessManager.instance().isNightMode();
        int background = night ? Color.rgb(0x20, 0x20, 0x20) : Color.rgb(0xF5, 0xEF, 0xDC);
        int textColor = night ? Color.rgb(0x9A, 0x9A, 0x9A) : Color.rgb(0x33, 0x33, 0x33);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(background);
        TextView title = new TextView(this);
        title.setText(mBook.pmBookName);
        title.setTextColor(textColor);
        title.setTextSize(18);
        root.addView(title);
        mOptionBar = new LinearLayout(this);
        mOptionBar.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(mOptionBar);
        ScrollView scroll = new ScrollView(this);
        mPage = new TextView(this);
        mPage.setTag(TAG_PAGE);
        mPage.setTextColor(textColor);
        mPage.setTextSize(16);
        mPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage();
            }
        });
        scroll.addView(mPage);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        mProgress = new TextView(this);
        mProgress.setTextColor(textColor);
        root.addView(mProgress);
        setContentView(root);
        showOptions();
    }

    private void showOptions() {
        mOptionBar.removeAllViews();
        for (final BDReaderOptionEvent option : mOptions) {
            Button button = new Button(this);
            if (option.getmEventText() != 0) {
                button.setText(option.getmEventText());
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IBDReaderEventListener listener = NetDiskEvent.getIBDReaderEventListener();
                    if (listener != null) {
                        listener.onOptionEventClick(v, option.getmEventId(), BDReaderActivity.this);
                    }
                }
            });
            mOptionBar.addView(button);
        }
        Button listen = new Button(this);
        listen.setText("听书");
        listen.setTag(TAG_LISTEN);
        listen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startListening();
            }
        });
        mOptionBar.addView(listen);
        final Button speed = new Button(this);
        speed.setText(ConfigManager.getInstance().getCurrentSpeed().getDesOther());
        speed.setTag(TAG_SPEED);
        speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ListenSpeedSelectDialog(BDReaderActivity.this, 0, mListenPanel, speed).show();
            }
        });
        mOptionBar.addView(speed);
        Button voice = new Button(this);
        voice.setText("音色");
        voice.setTag(TAG_VOICE);
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ListenMenuSelectDialog(BDReaderActivity.this, BDReaderBrightnessManager.instance().isNightMode(),
                        mListenPanel).showPopupWindow(v);
            }
        });
        mOptionBar.addView(voice);
    }

    private void startListening() {
        BookProvider.getInstance().setBookInfo(new Book(mBook.pmBookId, mText, PAGE_CHARS));
        synchronized (BDReaderActivity.class) {
            if (sListenReceiver == null) {
                sListenReceiver = new PlayerControllerReceiver();
                LocalBroadcast.register(sListenReceiver, sListenReceiver.actions);
            }
        }
        LocalBroadcast.sendBroadcast("netdisk_action_listenbook_book_ready", ConfigManager.getInstance().getCurrentSpeaker().name());
    }

    private void showPage() {
        int end = Math.min(mText.length(), mOffset + PAGE_CHARS);
        mPage.setText(mText.substring(mOffset, end));
        mProgress.setText(percent() + "%");
    }

    private int percent() {
        if (mText.isEmpty()) {
            return 0;
        }
        return (int) ((long) Math.min(mText.length(), mOffset + PAGE_CHARS) * 100 / mText.length());
    }

    private void nextPage() {
        if (mOffset + PAGE_CHARS < mText.length()) {
            mOffset += PAGE_CHARS;
            showPage();
        }
    }

    /** Replaces the option with the same id. */
    public void refreshEventOption(BDReaderOptionEvent event) {
        for (int i = 0; i < mOptions.size(); i++) {
            if (mOptions.get(i).getmEventId() == event.getmEventId()) {
                mOptions.set(i, event);
            }
        }
        if (mOptionBar != null) {
            showOptions();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBook == null) {
            return;
        }
        String bookmark = new WKBookmark(mBook.pmBookId, mOffset).toString();
        BDReaderPreferenceHelper.getInstance().putString("bdreader_progress_" + mBook.pmBookId,
                bookmark + "|" + percent());
        IBDReaderEventListener listener = NetDiskEvent.getIBDReaderEventListener();
        if (listener != null) {
            listener.onSaveBookHistory(bookmark);
        }
    }

    @Override
    public void onBackPressed() {
        IBDReaderEventListener listener = NetDiskEvent.getIBDReaderEventListener();
        if (listener != null) {
            listener.bdreaderBackClick(this);
        } else {
            finish();
        }
    }

    // ---- reading the book's text

    static String readBook(File file, String extension) throws IOException {
        if ("epub".equalsIgnoreCase(extension)) {
            return readEpub(file);
        }
        return decode(readAll(new FileInputStream(file)));
    }

    /** UTF-8 (with or without BOM) if the bytes are valid UTF-8, else GBK. */
    static String decode(byte[] bytes) {
        int start = bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB
                && (bytes[2] & 0xFF) == 0xBF ? 3 : 0;
        try {
            return Charset.forName("UTF-8").newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes, start, bytes.length - start)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, Charset.forName("GBK"));
        }
    }

    /** The text of the epub's spine documents, in reading order, without markup. */
    static String readEpub(File file) throws IOException {
        ZipFile zip = new ZipFile(file);
        try {
            String container = entryText(zip, "META-INF/container.xml");
            Matcher rootfile = Pattern.compile("full-path=\"([^\"]+)\"").matcher(container);
            if (!rootfile.find()) {
                throw new IOException("no rootfile in " + file);
            }
            String opfPath = rootfile.group(1);
            String base = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
            String opf = entryText(zip, opfPath);
            Map<String, String> manifest = new LinkedHashMap<String, String>();
            Matcher item = Pattern.compile("<item\\b[^>]*>").matcher(opf);
            while (item.find()) {
                String id = attribute(item.group(), "id");
                String href = attribute(item.group(), "href");
                if (id != null && href != null) {
                    manifest.put(id, href);
                }
            }
            List<String> spine = new ArrayList<String>();
            Matcher itemref = Pattern.compile("<itemref\\b[^>]*>").matcher(opf);
            while (itemref.find()) {
                String idref = attribute(itemref.group(), "idref");
                if (idref != null && manifest.containsKey(idref)) {
                    spine.add(base + manifest.get(idref));
                }
            }
            StringBuilder text = new StringBuilder();
            for (String path : spine) {
                String html = entryText(zip, path);
                html = html.replaceAll("(?is)<head\\b.*?</head>", "")
                        .replaceAll("(?i)</(p|div|h[1-6]|li)>|<br\\s*/?>", "\n")
                        .replaceAll("<[^>]+>", "")
                        .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                        .replace("&quot;", "\"").replace("&amp;", "&");
                text.append(html.replaceAll("[ \\t]*\\n[\\s]*", "\n").trim()).append('\n');
            }
            return text.toString();
        } finally {
            zip.close();
        }
    }

    private static String attribute(String tag, String name) {
        Matcher matcher = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(tag);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String entryText(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            throw new IOException("no " + name + " in the epub");
        }
        return new String(readAll(zip.getInputStream(entry)), Charset.forName("UTF-8"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
