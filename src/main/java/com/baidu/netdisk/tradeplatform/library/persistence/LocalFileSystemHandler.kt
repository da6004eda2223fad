/*
 * Works out on-device storage locations and checks free space on external storage. The downloadDir
 * string is fixed when the object is first used. imageDir and fileDir create that folder if it is
 * missing, or fall back to a public folder when a non-directory holds the path. availableSize
 * reads StatFs on the mounted external root, and isStorageEnough uses it against a fixed reserve.
 * getSystemDownPathDir maps an integer type to one of these folders.
 */
package com.baidu.netdisk.tradeplatform.library.persistence

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import java.io.File

/**
 * This is a helper class to handle Local file system functions
 *
 */
object LocalFileSystemHandler{
    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes must stay free after a write.
     */
    const val MIN_SDCARD_SIZE = 4 * 1024 * 1024//剩余空间最小4M

    val downloadDir: String = Environment.getExternalStorageDirectory().absolutePath + "/BaiduNetdiskTrade"

    val systemPictureDir: File
        get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

    val imageDir: File
        get() {
            // If downloadDir exists as a plain file, the public Pictures folder is used instead.
            // If nothing exists there, the folder is created and returned.
            var targetDir = File(downloadDir)
            if (targetDir.exists()) {
                if (!targetDir.isDirectory) {
                    targetDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                }
            } else {
                targetDir.mkdirs()
            }
            return targetDir
        }

    val fileDir: File
        get() {
            var targetDir = File(downloadDir)
            if (targetDir.exists()) {
                if (!targetDir.isDirectory) {
                    // Same fallback as imageDir, but to the public Documents folder.
                    targetDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                }
            } else {
                targetDir.mkdirs()
            }
            return targetDir
        }


    fun getCacheDir(context: Context): File {
        return context.cacheDir
    }

    val SDCardRoot: File?
        get() {
            // Returns null unless external storage is mounted.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                return Environment.getExternalStorageDirectory()
            }
            return null
        }



    val availableSize: Long?
        get() {
            val fileStats = try {
                // No mounted card, or a StatFs failure, makes the size unknown (null).
                val path = SDCardRoot?:return null
                StatFs(path.absolutePath)
            } catch (e: Exception) {
                return null
            }
            // The long getters exist from API 18, and older releases use the int ones.
            val blockSize = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                fileStats.blockSizeLong
            else
                fileStats.blockSize.toLong()
            val totalAvailable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                fileStats.availableBlocksLong
            else
                fileStats.availableBlocks.toLong()
            // For example, 4096-byte blocks × 1,000 free blocks = 4,096,000 bytes.
            return blockSize * totalAvailable
        }

    fun isStorageEnough(need: Long): Boolean {
        val leftSpace = availableSize
        // An unknown size counts as enough. With 16 MiB free and need = 10 MiB, 6 MiB remains,
        // which is at least the 4 MiB reserve, so the result is true.
        return leftSpace == null || leftSpace - need >= MIN_SDCARD_SIZE
    }

    fun checkFileIsValid(file: File):Boolean{
        // True only for a file that exists and has a length above zero.
        return !(!file.exists() || file.length() <= 0)
    }

    fun deleteFile(file: File):Boolean{
        return file.delete()
    }

    fun scan(file:File,context: Context){
        // Asks the media scanner to index the file so it shows up in media apps.
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri.fromFile(file)))
    }

    fun getSystemDownPathDir(context: Context, type: Int): File {
        // Types 1, 2 and 5 map to the app cache, 0 maps to imageDir, and every other value maps to
        // fileDir.
        return when (type) {
            0 -> LocalFileSystemHandler.imageDir
            2-> LocalFileSystemHandler.getCacheDir(context)
            5-> LocalFileSystemHandler.getCacheDir(context)
            1 -> LocalFileSystemHandler.getCacheDir(context)
            else -> LocalFileSystemHandler.fileDir
        }
    }


}
