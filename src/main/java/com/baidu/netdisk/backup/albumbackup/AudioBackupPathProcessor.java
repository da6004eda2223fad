/*
 * Supplies the audio-specific pieces the shared media backup flow needs: the per-account audio
 * backup URI, path rewriting in the audio provider, the local directories to scan, the remote path
 * for a file, and the preference key for the directory list.
 */
package com.baidu.netdisk.backup.albumbackup;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.albumbackup.AlbumBackupOption;
import com.baidu.netdisk.backup.IMediaBackupPathProcessor;
import com.baidu.netdisk.backup.IMediaPathHelper;
import com.baidu.netdisk.backup.audio.provider.AudioBackupContract;
import com.baidu.netdisk.backup.audio.provider.AudioBackupProviderHelper;
import com.baidu.netdisk.kernel.util.CollectionUtils;

import java.util.ArrayList;

/**
 * 音频备份路径处理类
 *
 */
public class AudioBackupPathProcessor implements IMediaBackupPathProcessor {
    @Override
    public Uri getBackupUri() {
        return AudioBackupContract.Files.buildUri(AccountUtils.getInstance().getBduss());
    }

    @Override
    public boolean updateBackupPath(String bduss, String oldPath, String newPath) {
        return new AudioBackupProviderHelper(bduss).updateBackupPath(BaseApplication.getContext(), oldPath, newPath);
    }

    /**
     * Returns the configured audio paths with any extra audio paths appended to that same list; an
     * empty extra list leaves it as it was.
     */
    @Override
    public ArrayList<String> getBackupDirs(@NonNull AlbumBackupOption configEntry) {
        ArrayList<String> paths = configEntry.getAudioPaths();
        ArrayList<String> extraPaths = configEntry.getExtraAudioPaths();
        if (!CollectionUtils.isEmpty(extraPaths)) {
            paths.addAll(extraPaths);
        }
        return paths;
    }

    @Override
    public String getRemotePath(@NonNull String filePath, @NonNull IMediaPathHelper pathHelper) {
        return pathHelper.getAudioRemotePath(filePath);
    }

    @Override
    public String getBackupDirsKey() {
        return "audio_backup_dirs_key";
    }
}
