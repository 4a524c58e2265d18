/*
 * Part of the travel backend stand-in (see BackendServer): accounts, SMS codes and member data (Account/*).
 */
package com.branozo.backend;

public class AccountService {
    private final BackendServer server;

    AccountService(BackendServer server) {
        this.server = server;
    }
}
