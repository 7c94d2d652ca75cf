package com.torreren.cl.object.response.videoresponse;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A source of a video's RSS: the media file and its quality label ("360p").
 */
@Root(name = "source", strict = false)
public class Source {

    @Attribute(name = "file")
    private String file;

    @Attribute(name = "label", required = false)
    private String label;

    public String getFile() {
        return file;
    }

    public String getLabel() {
        return label;
    }
}
