// Stand-in for the host's ent protocol error: a request that failed.
package com.yymobile.core.ent;

public class EntError extends RuntimeException {
    public EntError(String message) {
        super(message);
    }
}
