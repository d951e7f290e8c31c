/*
 * Picks a free output path for a new ringtone under a folder on external storage, and turns an
 * audio Uri into a file path. makeRingtoneFilename creates the folder if needed and falls back to
 * "/sdcard/" when it is not a directory. It then tries numbered names that keep the source file's
 * extension. getFileNameFromUri uses the path of a file Uri as it is, and otherwise reads the
 * MediaStore DATA column of the first row the content resolver returns.
 */
package com.prisario.ringtonemaker.mode.edit.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class FileUtil {

    public static final String RINGTONE_FILEDIR = Environment.getExternalStorageDirectory().getPath() +
            "/RingtoneMaker/";

    /**
     * The result keeps the dot, so "song.mp3" gives ".mp3"; with no dot, lastIndexOf returns -1
     * and substring throws.
     */
    public static String getExtensionFromPath(String path) {
        return path.substring(path.lastIndexOf('.'));
    }

    public static String makeRingtoneFilename(String path, String name) {
        String ringtonedir = RINGTONE_FILEDIR;
        File dir = new File(ringtonedir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String outPutFilename = null;
        File outputFile;

        // This covers both a failed mkdirs and a plain file already sitting at that path.
        if (!dir.isDirectory()) {
            ringtonedir = "/sdcard/";
        }
        String extension = FileUtil.getExtensionFromPath(path);
        // Returns null when no free name is found among the 100 candidates
        for (int i = 0; i < 100; i++) {
            String testFilename;
            // For name "ring" and ".mp3", the candidates are "ring.mp3", then "ring_1.mp3" up to
            // "ring_99.mp3".
            if (i > 0)
                testFilename = ringtonedir + name + "_" + i + extension;
            else
                testFilename = ringtonedir + name + extension;
            outputFile = new File(testFilename);
            if (!outputFile.exists()) {
                outPutFilename = testFilename;
                break;
            }
        }

        return outPutFilename;
    }

    public static String getFileNameFromUri(Context context,Uri uri){
        String filePath = null;
        if(uri!=null&&uri.getScheme().equals("file")) {
            filePath = uri.getPath();
        } else {
            String[] proj = { MediaStore.Audio.Media.DATA };
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null,null);
            // An empty or missing result leaves filePath null, and the cursor is still closed
            // below.
            if((cursor != null) && !(cursor.getCount() == 0) && cursor.moveToFirst()){
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                filePath = cursor.getString(columnIndex);
            }
            if (cursor != null)
                cursor.close();
        }
        return filePath;
    }

}
