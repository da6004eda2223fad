/*
 * Feeds an image preview session from a list of shared files. Only files that are images and
 * finished become preview items, and paging is turned off.
 */
package com.baidu.netdisk.p2pshare.ui.filelist;

import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.p2pshare.model.P2PShareFile;
import com.baidu.netdisk.preview.image.ImagePreviewSession;

import java.util.List;

public class ShareFileLoader extends ImagePreviewSession {
    private List<P2PShareFile> files;

    public ShareFileLoader(List<P2PShareFile> files, int position) {
        super(position);
        this.files = files;
    }

    @Override
    protected int addItem(int i, int photoCount, boolean head) {
        if (CollectionUtils.isEmpty(files)) {
            return photoCount;
        }
        P2PShareFile p2PShareFile = files.get(i);
        // i counts every file while photoCount counts only added items, so for [image, text,
        // image], all finished, photoCount reaches 2 while getCount is 3.
        if (p2PShareFile.isImage() && p2PShareFile.isFinished()) {
            // The inherited list is locked while it changes; with head set, the item goes in at
            // index 0 instead of the end.
            synchronized (list) {
                if (head) {
                    list.add(0, itemFactory.create(p2PShareFile.filename, p2PShareFile.getFile()));
                } else {
                    list.add(itemFactory.create(p2PShareFile.filename, p2PShareFile.getFile()));
                }
                photoCount++;
            }
        }
        return photoCount;
    }

    @Override
    protected int getCount() {
        return files != null ? files.size() : 0;
    }

    @Override
    public void destroy() {
        // The constructor kept the caller's list itself, so this clear empties the caller's list
        // too.
        if (!CollectionUtils.isEmpty(files)) {
            files.clear();
        }

        if (!CollectionUtils.isEmpty(list)) {
            list.clear();
        }
    }

    @Override
    public boolean canLoadMore() {
        return false;
    }
}
