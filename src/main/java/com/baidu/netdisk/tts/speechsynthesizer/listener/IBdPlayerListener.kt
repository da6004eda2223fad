package com.baidu.netdisk.tts.speechsynthesizer.listener

import com.baidu.tts.client.SpeechError

/**
 * The events of reading a text aloud: its synthesis (start, data, end), its playback (start,
 * progress, end) and errors; s is the utterance id.
 */
interface IBdPlayerListener {

    fun onSynthesizeStart(s: String)

    fun onSynthesizeDataArrived(s: String, bytes: ByteArray, engineProgress: Int, engineType: Int)

    fun onSynthesizeFinish(s: String)

    fun onSpeechStart(s: String)

    fun onSpeechProgressChanged(s: String, currentTextPosition: Int)

    fun onSpeechFinish(s: String)

    fun onError(s: String, speechError: SpeechError)
}
