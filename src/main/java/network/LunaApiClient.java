package network;

import com.evtavo.hourlyreminder.tools.luna.LunaService;

/**
 * The lunar calendar service, made on first use by LunaUtils.
 */
public class LunaApiClient {
    public static LunaService service;
}
