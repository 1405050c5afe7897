package com.evtavo.hourlyreminder.tools.luna;

import java.util.List;

/**
 * The lunar calendar service's answer: response.body.items.item lists the month's days.
 */
public class LunaResponse {
    public Response response;

    public static class Response {
        public Body body;
    }

    public static class Body {
        public Items items;
    }

    public static class Items {
        public List<LunarDate> item;
    }
}
