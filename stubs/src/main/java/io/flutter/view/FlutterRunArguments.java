/*
 * Stands in for Flutter's io.flutter.view.FlutterRunArguments: what a FlutterView runs.
 */
package io.flutter.view;

public class FlutterRunArguments {

    public String bundlePath;

    public String entrypoint;
}
