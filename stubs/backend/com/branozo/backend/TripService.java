/*
 * Part of the travel backend stand-in (see BackendServer): tour products and trip orders (Trip/*).
 */
package com.branozo.backend;

public class TripService {
    private final BackendServer server;

    TripService(BackendServer server) {
        this.server = server;
    }
}
