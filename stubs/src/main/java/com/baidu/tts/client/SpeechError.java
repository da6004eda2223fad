/*
 * Stand-in for the speech synthesis SDK's error (com.baidu.tts.client.SpeechError): what went wrong
 * while a text was synthesized or spoken, as the SDK hands it to its listeners.
 */
package com.baidu.tts.client;

public class SpeechError {

    public int code;

    public String description;

    @Override
    public String toString() {
        return "SpeechError(" + code + ", " + description + ")";
    }
}
