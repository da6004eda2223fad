/*
 * Relays text-to-speech synthesis and playback callbacks to several receivers: for each event,
 * SpeechListener calls the same method with the same arguments on every listener in the list given
 * at construction, in list order. Most events are first written to the log under TAG.
 */
package com.baidu.netdisk.tts.speechsynthesizer.listener

import com.baidu.netdisk.novel.basecomponent.utils.LogUtil
import com.baidu.tts.client.SpeechError

class SpeechListener(listen : ArrayList<IBdPlayerListener>) : IBdPlayerListener {

    /**
     * The constructor's list is kept by reference, so later changes to that list by its owner
     * change who receives events.
     */
    private val mListenList: ArrayList<IBdPlayerListener> = listen

    /**
     * 合成开始事件
     *
     * @param s UtteranceId
     */
    override fun onSynthesizeStart(s: String) {
        LogUtil.i(TAG,"onSynthesizeStart s = $s")
        for (listener in mListenList){
            listener?.onSynthesizeStart(s)
        }
    }

    /**
     * 合成数据事件
     *
     * @param s              UtteranceId
     * @param bytes          合成数据
     */
    override fun onSynthesizeDataArrived(s: String, bytes: ByteArray, engineProgress: Int, engineType: Int) {
        // The only relay that writes nothing to the log; the audio bytes and progress values pass
        // through unchanged.
        for (listener in mListenList){
            listener?.onSynthesizeDataArrived(s,bytes,engineProgress,engineType)
        }
    }

    /**
     * 合成结束事件
     *
     * @param s UtteranceId
     */
    override fun onSynthesizeFinish(s: String) {
        LogUtil.i(TAG,"onSynthesizeFinish s = $s")
        for (listener in mListenList){
            listener?.onSynthesizeFinish(s)
        }
    }

    /**
     * 播放开始事件
     *
     * @param s UtteranceId
     */
    override fun onSpeechStart(s: String) {
        LogUtil.i(TAG,"onSpeechStart")
        for (listener in mListenList){
            listener?.onSpeechStart(s)
        }
    }

    /**
     * 播放进度回调
     *
     * @param s                   UtteranceId
     * @param currentTextPosition 朗读位置
     */
    override fun onSpeechProgressChanged(s: String, currentTextPosition: Int) {
        // Logs only the event name; the text position reaches listeners but not the log.
        LogUtil.i(TAG,"onSpeechProgressChanged")
        for (listener in mListenList){
            listener?.onSpeechProgressChanged(s,currentTextPosition)
        }
    }

    /**
     * 播放结束事件
     *
     * @param s UtteranceId
     */
    override fun onSpeechFinish(s: String) {
        LogUtil.i(TAG,"onSpeechFinish")
        for (listener in mListenList){
            listener?.onSpeechFinish(s)
        }
    }

    /**
     * 合成或播放过程中的错误信息
     */
    override fun onError(s: String, speechError: SpeechError) {
        LogUtil.i(TAG,"onError s = $s speechError = $speechError")
        // The error is not handled here, only passed on, so each listener decides how to react.
        for (listener in mListenList){
            listener?.onError(s,speechError)
        }
    }

    companion object{
        const val TAG = "NetdiskNovel/SpeechListener"
    }
}
