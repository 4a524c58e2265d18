/*
 * Part of the travel backend stand-in (see BackendServer): frequent travellers, insurance and payment (Common/*).
 */
package com.branozo.backend;

public class CommonService {
    private final BackendServer server;

    CommonService(BackendServer server) {
        this.server = server;
    }
}
