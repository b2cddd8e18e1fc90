package pl.velleto.compassnavigation.tools;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The anonymous TypeToken subclass keeps the ArrayList<String> type argument, which erasure would
 * otherwise drop at runtime.
 */
class Utils$1 extends TypeToken<ArrayList<String>>{


    Utils$1() {
    }
}
