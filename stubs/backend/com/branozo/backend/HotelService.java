/*
 * Part of the travel backend stand-in (see BackendServer): hotel search, booking and hotel orders (hotel/*, Common/GetSearchLocationKey).
 */
package com.branozo.backend;

public class HotelService {
    private final BackendServer server;

    HotelService(BackendServer server) {
        this.server = server;
    }
}
