package com.baidu.netdisk.albumbackup;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * The local folders a backup looks at when the user chose none: the camera folder and the
 * screenshots for photos and videos, the music and recordings folders for audio.
 */
public class AlbumBackupOption {

    private final File mRoot;

    public AlbumBackupOption() {
        this(Environment.getExternalStorageDirectory());
    }

    public AlbumBackupOption(File storageRoot) {
        mRoot = storageRoot;
    }

    public String getPhotoPath() {
        return new File(new File(mRoot, Environment.DIRECTORY_DCIM), "Camera").getAbsolutePath();
    }

    /** The screenshots folder, or "" where the storage has none. */
    public String getExtraPhotoPath() {
        File screenshots = new File(new File(mRoot, Environment.DIRECTORY_PICTURES), "Screenshots");
        return screenshots.isDirectory() ? screenshots.getAbsolutePath() : "";
    }

    public ArrayList<String> getAudioPaths() {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(new File(mRoot, Environment.DIRECTORY_MUSIC).getAbsolutePath());
        return paths;
    }

    /** The recordings folders that exist on the storage. */
    public ArrayList<String> getExtraAudioPaths() {
        ArrayList<String> paths = new ArrayList<String>();
        for (String name : new String[] {"Recordings", "Sounds"}) {
            File dir = new File(mRoot, name);
            if (dir.isDirectory()) {
                paths.add(dir.getAbsolutePath());
            }
        }
        return paths;
    }
}
