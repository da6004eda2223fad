/*
 * Stands in for one edition of a QingTing FM program (see Editions): its bitrate and URLs.
 */
package fm.qingting.qtsdk.entity;

import java.util.ArrayList;
import java.util.List;

public class Edition {
    private final List<String> url = new ArrayList<>();
    private int bitrate;

    public List<String> getUrl() {
        return url;
    }

    public int getBitrate() {
        return bitrate;
    }
}
