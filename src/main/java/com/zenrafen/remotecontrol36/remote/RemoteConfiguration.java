/*
 * Parses a remote's XML once, in the constructor, with a pull parser that visits every start tag.
 * The remote tag gives the background image name. Each button tag adds a Button in the 430 x 1300
 * space for RemoteInteractiveView and puts its code into keys under the button's name. The stream
 * is always closed, and XML errors come out as IOException. Callers read the results afterwards
 * through the getters and keys.hexForKey.
 */
package com.zenrafen.remotecontrol36.remote;

import android.graphics.Rect;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A remote's config.xml: the background image and one element per button, with its name, its
 * place in the remote's 430 x 1300 space and its Pronto hex code:
 * {@code <remote image="remote.png"><button name="Power" x="40" y="80" width="150" height="110" code="0000 006D ..."/></remote>}
 */
public class RemoteConfiguration {

    public final Keys keys = new Keys();
    private final List<RemoteInteractiveView.Button> buttons = new ArrayList<>();
    /**
     * Null when there is no remote tag or the tag has no image attribute.
     */
    private String backgroundImageName;

    public RemoteConfiguration(InputStream inputStream) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            // Tags other than remote and button are skipped, and nesting is not checked, so a
            // button tag counts wherever it appears.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG)
                    continue;
                if ("remote".equals(parser.getName())) {
                    backgroundImageName = parser.getAttributeValue(null, "image");
                } else if ("button".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    // A missing or non-numeric attribute makes parseInt throw
                    // NumberFormatException, which passes through uncaught; the finally block
                    // still closes the stream.
                    int x = Integer.parseInt(parser.getAttributeValue(null, "x"));
                    int y = Integer.parseInt(parser.getAttributeValue(null, "y"));
                    int width = Integer.parseInt(parser.getAttributeValue(null, "width"));
                    int height = Integer.parseInt(parser.getAttributeValue(null, "height"));
                    // The Rect holds corners, not a size: x 40, y 80, width 150, height 110 give
                    // left 40, top 80, right 190, bottom 190.
                    buttons.add(new RemoteInteractiveView.Button(name, new Rect(x, y, x + width, y + height)));
                    // With a repeated name, both buttons stay in the list, but the later code
                    // replaces the earlier one in the map. A missing code attribute is stored as
                    // null.
                    keys.codes.put(name, parser.getAttributeValue(null, "code"));
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        } finally {
            inputStream.close();
        }
    }

    public String getBackgroundImageName() {
        return backgroundImageName;
    }

    public List<RemoteInteractiveView.Button> getButtons() {
        return buttons;
    }

    /**
     * The Pronto hex code of each button by its name.
     */
    public static class Keys {
        /**
         * Keyed by button name; an unknown name also gives null from hexForKey.
         */
        private final Map<String, String> codes = new HashMap<>();

        /**
         * Null or "" for a button with no code.
         */
        public String hexForKey(String name) {
            return codes.get(name);
        }
    }
}
