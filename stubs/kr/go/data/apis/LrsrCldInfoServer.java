// Stand-in for the lunar-date web service (apis.data.go.kr, LrsrCldInfoService/getLunCalInfo): a local HTTP server that computes each answer with ICU's ChineseCalendar. Point the app at it with the setting "key_luna_base_url" = start().
package kr.go.data.apis;

import android.icu.util.ChineseCalendar;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LrsrCldInfoServer {
    private static final String PATH = "/B090041/openapi/service/LrsrCldInfoService/";
    private static final String STEMS = "갑을병정무기경신임계";
    private static final String STEMS_HANJA = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "자축인묘진사오미신유술해";
    private static final String BRANCHES_HANJA = "子丑寅卯辰巳午未申酉戌亥";
    private static HttpServer server;

    /** Starts the server on a free port of this machine (once) and returns the service's base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext(PATH + "getLunCalInfo", LrsrCldInfoServer::answer);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        // Values are not URL-decoded, and only solYear, solMonth and numOfRows are read; the
        // service key that the real service requires is never checked.
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        int year = Integer.parseInt(query.get("solYear"));
        int month = Integer.parseInt(query.get("solMonth"));
        int rows = query.containsKey("numOfRows") ? Integer.parseInt(query.get("numOfRows")) : 10;
        Calendar solar = new GregorianCalendar(year, month - 1, 1, 12, 0);
        ChineseCalendar lunar = new ChineseCalendar();
        List<Map<String, String>> items = new ArrayList<>();
        while (solar.get(Calendar.MONTH) == month - 1 && items.size() < rows) {
            lunar.setTimeInMillis(solar.getTimeInMillis());
            // Days count in a cycle of 60 from 갑자; Julian day 2451545 (2000-01-01) is 무오, number 54.
            long julianDay = 2440588 + Math.floorDiv(solar.getTimeInMillis() + solar.get(Calendar.ZONE_OFFSET), 86400000L);
            int cycle = (int) Math.floorMod(julianDay - 11, 60L);
            Map<String, String> item = new HashMap<>();
            item.put("solYear", String.valueOf(year));
            item.put("solMonth", String.format("%02d", month));
            item.put("solDay", String.format("%02d", solar.get(Calendar.DAY_OF_MONTH)));
            item.put("lunYear", String.valueOf(lunar.get(ChineseCalendar.EXTENDED_YEAR) - 2637));
            item.put("lunMonth", String.format("%02d", lunar.get(ChineseCalendar.MONTH) + 1));
            item.put("lunDay", String.format("%02d", lunar.get(ChineseCalendar.DAY_OF_MONTH)));
            item.put("lunLeapmonth", lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "윤" : "평");
            item.put("lunIljin", "" + STEMS.charAt(cycle % 10) + BRANCHES.charAt(cycle % 12)
                    + "(" + STEMS_HANJA.charAt(cycle % 10) + BRANCHES_HANJA.charAt(cycle % 12) + ")");
            items.add(item);
            solar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("items", Map.of("item", items));
        body.put("numOfRows", rows);
        // The answer is always page 1, because pageNo is never read, so days past numOfRows from
        // the 1st cannot be fetched, while the real service pages through them. For example, 10
        // rows in a 31-day month return only the 1st to the 10th.
        body.put("pageNo", 1);
        body.put("totalCount", items.size());
        Map<String, Object> header = Map.of("resultCode", "00", "resultMsg", "NORMAL SERVICE.");
        byte[] json = new Gson().toJson(Map.of("response", Map.of("header", header, "body", body)))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }
}
