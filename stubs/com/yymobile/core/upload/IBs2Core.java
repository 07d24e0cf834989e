// Stand-in for the host's BS2 upload core.
package com.yymobile.core.upload;

import io.reactivex.Flowable;

public interface IBs2Core {
    Flowable<Bs2Token> getBs2TokenReq(String fileName);

    /** Uploads the file with the token and gives its address. */
    Flowable<String> uploadFile(Bs2Token token, String localPath);
}
