package com.branozo.online.utility;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Base of the entities: they travel in intents and print as their JSON form.
 */
public class ToStringEntity implements Serializable {

    @Override
    public String toString() {
        // Gson reads the runtime class, so the fields of the subclass are included.
        return new Gson().toJson(this);
    }
}
