/*
 * Four nested holder classes whose public fields follow the JSON path response, body, items, item,
 * where item is the list of days.
 */
package com.evtavo.hourlyreminder.tools.luna;

import java.util.List;

/**
 * The lunar-date service's JSON answer: response.body.items.item lists the days.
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
