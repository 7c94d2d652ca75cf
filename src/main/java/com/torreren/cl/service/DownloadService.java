package com.torreren.cl.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.torreren.cl.object.Images;
import com.torreren.cl.object.response.ContentView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

/**
 * Keeps a saved article's images (and their lowres copies) on the device, at
 * filesDir/download/<article id>/<second-last path segment>/<last segment> of each URL: the one
 * place where the article, its gallery, the saved list and the image viewer look for them before
 * the network. Started with the Bundle extra "article" (ContentView).
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ContentView article = intent.getExtras().getParcelable("article");
        if (article == null || article.getImages() == null) {
            return;
        }
        File folder = new File(getFilesDir(), "download" + File.separator + article.getId());
        for (Images image : article.getImages()) {
            download(image.getUrl(), folder);
            download(image.getLowres(), folder);
        }
    }

    private void download(String url, File folder) {
        if (url == null) {
            return;
        }
        List<String> segments = Uri.parse(url).getPathSegments();
        if (segments.size() < 2) {
            return;
        }
        File file = new File(folder, segments.get(segments.size() - 2) + File.separator
                + segments.get(segments.size() - 1));
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A partial file would be taken for the image, so readers fall back to the URL.
            file.delete();
            Log.e("DownloadService", url, e);
        }
    }
}
