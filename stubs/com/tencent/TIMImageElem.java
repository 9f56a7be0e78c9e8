/*
 * Stand-in for the instant-messaging SDK (com.tencent.*), which cannot be had here: a small
 * in-memory replacement with only the members the SDK calls. See TIMCloud.
 */
package com.tencent;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TIMImageElem extends TIMElem {
    private String path;
    private int level;
    private final List<TIMImage> imageList = new ArrayList<>();

    public TIMImageElem() {
        super(TIMElemType.Image);
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The level is stored but never read, so upload copies the file unchanged, unlike the SDK,
     * which uses the level to choose how the image is compressed.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public List<TIMImage> getImageList() {
        return imageList;
    }

    /**
     * The upload: the file is copied into the store, and the copy is offered as the original,
     * thumbnail and large image.
     */
    void upload(File store, String id) throws IOException {
        File copy = new File(store, id);
        store.mkdirs();
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        String url = Uri.fromFile(copy).toString();
        for (TIMImageType type : TIMImageType.values()) {
            imageList.add(new TIMImage(type, id + "_" + type.ordinal(), url));
        }
    }
}
