/*
 * Gives Gson the full ArrayList<Term24> type for parsing JSON arrays.
 */
package com.evtavo.hourlyreminder.tools.luna;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class TermListTypeToken extends TypeToken<ArrayList<Term24>> {
    public TermListTypeToken() {
    }
}
