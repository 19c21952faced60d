/*
 * Stores serializable objects under a key in the app's files, so they survive a restart.
 */
package com.rendara.utils;

import com.utils.AppMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class AppAdapter {
    private static final AppAdapter INS = new AppAdapter();

    private AppAdapter() {
    }

    public static AppAdapter getInstance() {
        return INS;
    }

    private File file(String key) {
        File dir = new File(AppMain.ctx().getFilesDir(), "objs");
        dir.mkdirs();
        return new File(dir, key);
    }

    /** The object saved under key, or null. */
    public synchronized Object getObj(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Saves obj (Serializable) under key; null removes it. */
    public synchronized boolean saveObj(String key, Object obj) {
        File f = file(key);
        if (obj == null) {
            return f.delete();
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
            out.writeObject((Serializable) obj);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
