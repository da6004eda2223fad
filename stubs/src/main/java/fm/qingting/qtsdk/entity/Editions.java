/*
 * Stands in for the QingTing FM SDK's program addresses (fm.qingting.qtsdk.entity.Editions): the
 * editions of a program, one per bitrate, each with its URLs, and when they expire.
 */
package fm.qingting.qtsdk.entity;

import java.util.ArrayList;
import java.util.List;

public class Editions {
    private final List<Edition> editions = new ArrayList<>();
    private long expire;

    public List<Edition> getEditions() {
        return editions;
    }

    public long getExpire() {
        return expire;
    }
}
