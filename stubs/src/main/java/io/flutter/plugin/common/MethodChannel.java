/*
 * Stands in for Flutter's io.flutter.plugin.common.MethodChannel: a named channel on a messenger;
 * the native handler answers the Dart side's calls, invokeMethod calls the Dart side.
 */
package io.flutter.plugin.common;

public class MethodChannel {

    private final BinaryMessenger messenger;

    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result result) {
        messenger.send(name, new MethodCall(method, arguments), result);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
