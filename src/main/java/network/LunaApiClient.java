/*
 * A single static, mutable service holder that stays null until something assigns it.
 */
package network;

import com.evtavo.hourlyreminder.tools.luna.LunaService;

/**
 * The lunar-date service client, built on first use by LunaUtils.
 */
public final class LunaApiClient {
    public static LunaService service;
}
