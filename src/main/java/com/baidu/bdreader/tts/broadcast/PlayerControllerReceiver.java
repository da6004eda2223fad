/*
 * Receives the listen-book broadcasts sent through LocalBroadcast and turns each action into a
 * call on the book, player, timer or record singletons. The constructor fills the public actions
 * list with the twelve action names the switch handles, and that list is the one to pass to
 * LocalBroadcast.register. Starting playback takes two hops: book_ready fetches the book on an IO
 * thread and then starts play on the main thread, while line_ready and load_success drive line
 * preparation through BookController.prepareLine. Other actions stop or end playback, honour the
 * chapter timer or save progress.
 */
package com.baidu.bdreader.tts.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.bdreader.tts.controller.BookController;
import com.baidu.bdreader.tts.controller.PlayTimerController;
import com.baidu.bdreader.tts.controller.PlayerController;
import com.baidu.bdreader.tts.entity.TTSRecordEntity;
import com.baidu.bdreader.tts.entity.TTSRecordRepository;
import com.baidu.bdreader.tts.listenr.OnPlayListener;
import com.baidu.bdreader.tts.modle.Book;
import com.baidu.bdreader.tts.modle.Chapter;
import com.baidu.bdreader.tts.modle.Line;
import com.baidu.bdreader.tts.provider.BookProvider;
import com.baidu.netdisk.novel.basecomponent.thread.FunctionalThread;
import com.baidu.netdisk.novel.basecomponent.thread.base.ParamRunnable;
import com.baidu.netdisk.novel.basecomponent.utils.LogUtil;
import com.baidu.netdisk.tts.speechsynthesizer.manager.ConfigManager;

import java.util.ArrayList;
import java.util.List;

public class PlayerControllerReceiver extends BroadcastReceiver {
    private static final String TAG = "NetdiskNovel/PlayerControllerReceiver";
    /**
     * Public so the registering code can hand it to LocalBroadcast.register; an action left out of
     * this list never reaches onReceive.
     */
    public List<String> actions = new ArrayList<>();

    public PlayerControllerReceiver() {
        actions.add("netdisk_action_listenbook_book_ready");
        actions.add("netdisk_action_listenbook_file_ready");
        actions.add("netdisk_action_listenbook_load_success");
        actions.add("netdisk_action_listenbook_line_ready");
        actions.add("netdisk_action_listenbook_play_next");
        actions.add("netdisk_action_listenbook_play_next_paragraph");
        actions.add("netdisk_action_listenbook_play_end");
        actions.add("netdisk_action_listenbook_play_stop");
        actions.add("netdisk_action_listenbook_play_save_progress");
        actions.add("netdisk_action_listenbook_play_warn");
        actions.add("netdisk_action_listenbook_voice_error");
        actions.add("netdisk_action_listenbook_pre_reading_end");
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        LogUtil.i(TAG, "onReceive action = " + action);
        switch (action) {
            case "netdisk_action_listenbook_book_ready":
                // getBookInfo runs on an IO worker and its result feeds the next step, which
                // FunctionalThread moves to the main thread before handlePlay runs. A null book
                // means nothing is played.
                FunctionalThread.start()
                        .submit(new ParamRunnable<Object, Book>() {
                            @Override
                            public Book run(Object o) {
                                return BookProvider.getInstance().getBookInfo();
                            }
                        }).onIO()
                        .next(new ParamRunnable<Book, Object>() {
                            @Override
                            public Object run(Book playBook) {
                                if (playBook != null) {
                                    // The voice name comes from STR_KEY, so this action is sent
                                    // with the text overload of sendBroadcast. Without that extra,
                                    // voiceName is null.
                                    String voiceName = intent.getStringExtra(LocalBroadcast.STR_KEY);
                                    PlayerController.getInstance().handlePlay(playBook.bookId, voiceName);
                                }
                                return null;
                            }
                        })
                        .onMainThread()
                        .execute();
                break;
            case "netdisk_action_listenbook_line_ready":
                Book playBook = BookController.getInstance().getBookInfo();
                Line bookLine = BookController.getInstance().getPlayLine();
                if (bookLine != null && playBook != null) {
                    LogUtil.i(TAG, "onReceive action = ACTION_LINE_READY bookLine.desc = " + bookLine.desc);
                    // Trial gate for unpaid probation books: the line is past the trial when its
                    // file index reaches endFileIndex - extraFileS + 1 and its paragraph index
                    // exceeds endParaIndex + 1. For example, endFileIndex 10, extraFileS 2 and
                    // endParaIndex 5 mean file 9 or later and paragraph 7 or later. In that case
                    // error code 2 goes to the player instead of the line being read.
                    if (!playBook.hasPaid && playBook.probation && bookLine.getFileIndex() >=
                            playBook.endFileIndex - playBook.extraFileS + 1 &&
                            bookLine.getParagraphIndex() > playBook.endParaIndex + 1) {
                        PlayerController.getInstance().playError(2, "精准试读结束");
                    } else {
                        String text = bookLine.desc;
                        // readStartIndex skips text already read within the line: with desc
                        // "abcdef" and readStartIndex 2 the text becomes "cdef", and 0 keeps the
                        // whole line.
                        if (bookLine.readStartIndex >= 1) {
                            text = text.substring(bookLine.readStartIndex);
                        }
                    }
                } else {
                    LogUtil.i(TAG, "onReceive action = bookLine == null || playBook == null");
                    // When line or book data is missing, prepareLine is requested again rather
                    // than treating it as an error.
                    BookController.getInstance().prepareLine();
                }
                break;
            case "netdisk_action_listenbook_load_success":
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    Chapter chapter = (Chapter) extras.get(LocalBroadcast.BUNDLE_KEY);
                    // The check is by reference, so only the very Chapter object that is the
                    // book's current chapter is marked LOADED, and a broadcast for any other
                    // chapter is ignored. Once it is loaded, the state goes to PLAYING, the
                    // listener gets the chapter's word count and a line is prepared.
                    if (chapter != null && chapter == BookController.getInstance().getBookInfo().currentChapter) {
                        chapter.state = Chapter.ChapterState.LOADED;
                        PlayerController.getInstance().updateState(OnPlayListener.State.PLAYING);
                        PlayerController.getInstance().getPlayListener().onPlay(chapter.totalWords);
                        BookController.getInstance().prepareLine();
                    }
                }
                break;
            case "netdisk_action_listenbook_file_ready":
                break;
            case "netdisk_action_listenbook_play_next":
                // -10: timer set to stop at the end of the current chapter
                if (ConfigManager.getInstance().getCurrentTimer().getValue()
                        == -10) {
                    // With the chapter timer set, playback stops at chapter end. resetTimer
                    // cancels the timer and writes -5 back to the config, so the next chapter end
                    // moves on to the following chapter again.
                    PlayerController.getInstance().stopPlay();
                    PlayTimerController.getInstance().resetTimer();
                } else {
                    PlayerController.getInstance().playNextChapter();
                }
                break;
            case "netdisk_action_listenbook_play_next_paragraph":
                break;
            case "netdisk_action_listenbook_play_end":
                PlayerController.getInstance().updateState(OnPlayListener.State.END);
                break;
            case "netdisk_action_listenbook_play_stop":
                PlayerController.getInstance().stopPlay();
                break;
            case "netdisk_action_listenbook_play_save_progress":
                Bundle extras_save = intent.getExtras();
                if (extras_save != null) {
                    // The record arrives as a Serializable under BUNDLE_KEY. A missing bundle or
                    // record is skipped; otherwise the record is handed to TTSRecordRepository to
                    // be stored.
                    TTSRecordEntity mRecordEntity = (TTSRecordEntity)
                            extras_save.get(LocalBroadcast.BUNDLE_KEY);
                    if (mRecordEntity != null) {
                        TTSRecordRepository.getInstance().addOrInsertRecord(mRecordEntity);
                    }
                }
                break;
            case "netdisk_action_listenbook_play_warn":
                String message = intent.getStringExtra(LocalBroadcast.STR_KEY);
                break;
            case "netdisk_action_listenbook_voice_error":
                break;
            case "netdisk_action_listenbook_pre_reading_end":
                break;
        }
    }
}
