/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): an operation the store
 * refuses, with the errno the server answers.
 */
package com.example.stubserver;

public final class CloudError extends RuntimeException {

    public final int errno;

    public CloudError(int errno, String message) {
        super(message);
        this.errno = errno;
    }
}
