/*
 * Stands in for Flutter's io.flutter.plugin.common.BinaryMessenger: the link between the native
 * side and the Dart side of one Flutter view. There is no Dart engine here, so the stand-in passes
 * method calls as objects: handle() is what the Dart side's calls reach (the native handlers), and
 * send() is a call from the native side to Dart, answered by whatever Dart side was attached
 * (FlutterNativeView.setDartSide), or not implemented.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Sets (or with null removes) the native handler of a channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A call from the native side to the Dart side of a channel. */
    void send(String channel, MethodCall call, MethodChannel.Result result);
}
