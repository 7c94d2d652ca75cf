package com.torreren.cl.object.response;

/**
 * The news API's answer for one article: the article and its related blocks.
 */
public class ArticleResponse {

    private ContentView article;
    private MainResponse[] content;

    public ContentView getArticle() {
        return article;
    }

    public MainResponse[] getContent() {
        return content;
    }
}
