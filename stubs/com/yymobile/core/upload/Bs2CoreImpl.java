// Stand-in for the host's BS2 upload: the storage is a folder of the app's files; an upload copies
// the file there and gives the stored copy's address.
package com.yymobile.core.upload;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import io.reactivex.Flowable;

public class Bs2CoreImpl implements IBs2Core {
    private final File store;

    public Bs2CoreImpl(Context context) {
        store = new File(context.getFilesDir(), "bs2");
    }

    @Override
    public Flowable<Bs2Token> getBs2TokenReq(String fileName) {
        return Flowable.fromCallable(() -> new Bs2Token(fileName, UUID.randomUUID().toString()));
    }

    @Override
    public Flowable<String> uploadFile(Bs2Token token, String localPath) {
        return Flowable.fromCallable(() -> {
            store.mkdirs();
            File target = new File(store, token.token + "_" + token.fileName);
            try (InputStream in = new FileInputStream(localPath); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return target.toURI().toString();
        });
    }
}
