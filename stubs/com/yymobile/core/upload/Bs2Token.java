// Stand-in for the host's BS2 upload token.
package com.yymobile.core.upload;

public class Bs2Token {
    public final String fileName;
    public final String token;

    public Bs2Token(String fileName, String token) {
        this.fileName = fileName;
        this.token = token;
    }
}
