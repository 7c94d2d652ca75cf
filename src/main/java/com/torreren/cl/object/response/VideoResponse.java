/*
 * Maps a video's RSS XML with Simple XML: the rss root holds one channel, the channel one item,
 * and the item a list of source elements read straight from its children because the list is
 * inline. strict = false lets other elements and attributes be skipped.
 */
package com.torreren.cl.object.response;

import com.torreren.cl.object.response.videoresponse.Source;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * A video's RSS: its channel's item lists the video's sources.
 */
@Root(name = "rss", strict = false)
public class VideoResponse {

    @Element(name = "channel")
    private Channel channel;

    public Channel getChannel() {
        return channel;
    }

    @Root(name = "channel", strict = false)
    public static class Channel {

        @Element(name = "item")
        private Item item;

        public Item getItem() {
            return item;
        }
    }

    @Root(name = "item", strict = false)
    public static class Item {

        @ElementList(entry = "source", inline = true)
        private List<Source> source;

        public List<Source> getSource() {
            return source;
        }
    }
}
