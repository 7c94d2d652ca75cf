package com.torreren.cl.service;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;

/**
 * Drops the copy that DownloadService kept of an unsaved article: the folder
 * filesDir/download/<articleId>, with the String extra "articleId".
 */
public class DeleteService extends IntentService {

    public DeleteService() {
        super("DeleteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        delete(new File(getFilesDir(), "download" + File.separator + intent.getStringExtra("articleId")));
    }

    private void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
