// Stand-in for the RenderScript support library (android.support.v8.renderscript): the pixel
// format the app names for its blur (four 8-bit channels, as an ARGB_8888 bitmap).
package android.support.v8.renderscript;

public class Element {

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
