package com.torreren.cl;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import launcher.AppLauncher;

/**
 * The news API replacement for a test, as the app's HTTP proxy, on a copy of its data that the
 * test may change.
 */
public class NewsApi extends ExternalResource {

    private final TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        copy(new File("stubs/server/data"), folder.getRoot());
        server = AppLauncher.startNewsApi(folder.getRoot());
    }

    @Override
    protected void after() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        folder.delete();
    }

    private static void copy(File from, File to) throws IOException {
        for (File file : from.listFiles()) {
            File copy = new File(to, file.getName());
            if (file.isDirectory()) {
                copy.mkdir();
                copy(file, copy);
            } else {
                Files.copy(file.toPath(), copy.toPath());
            }
        }
    }

    /** Replaces a text in one of the data's files, as the news API's editors would. */
    public void edit(String file, String text, String replacement) throws IOException {
        Path path = folder.getRoot().toPath().resolve(file);
        String content = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        Files.write(path, content.replace(text, replacement).getBytes(StandardCharsets.UTF_8));
    }
}
