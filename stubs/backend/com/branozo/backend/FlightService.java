/*
 * Part of the travel backend stand-in (see BackendServer): flight search, booking and flight orders (Fly/*).
 */
package com.branozo.backend;

public class FlightService {
    private final BackendServer server;

    FlightService(BackendServer server) {
        this.server = server;
    }
}
