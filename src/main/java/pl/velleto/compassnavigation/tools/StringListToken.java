/*
 * A package-private type token naming ArrayList<String>, for Gson calls in this package that need
 * a generic target type.
 */
package pl.velleto.compassnavigation.tools;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The TypeToken subclass keeps the ArrayList<String> type argument, which erasure would
 * otherwise drop at runtime.
 */
class StringListToken extends TypeToken<ArrayList<String>>{


    StringListToken() {
    }
}
