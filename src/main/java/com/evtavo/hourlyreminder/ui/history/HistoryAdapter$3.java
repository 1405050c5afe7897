package com.evtavo.hourlyreminder.ui.history;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Keeps the generic type ArrayList<HistoryItem> at runtime, so Gson can build a typed list despite
 * erasure.
 */
class HistoryAdapter$3 extends TypeToken<ArrayList<HistoryItem>> {
}
