package com.iflytek.socialservices.lib.base;

import android.content.Context;

import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes beans as JSON files for test mode and reads them back.
 */
public class Jave2JsonFile {
    private static final String ASSETS_DIR = "src/main/assets";
    private Context context;
    private Class clazz;

    public Jave2JsonFile(Context context, Class clazz) {
        this.context = context;
        this.clazz = clazz;
    }

    /**
     * Writes obj as pretty-printed JSON to src/main/assets/name.json under the working directory,
     * so it must run from the project root.
     */
    public void saveJson2File(Object obj, String name) {
        File dir = new File(ASSETS_DIR);
        dir.mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, name + ".json")), "UTF-8")) {
            new GsonBuilder().setPrettyPrinting().create().toJson(obj, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads name.json from the context's assets, or without a context from the root of clazz's
     * resources. Returns null when the file is missing.
     */
    public String getFile2Json(String name) {
        try (InputStream in = context != null ? context.getAssets().open(name + ".json")
                : clazz.getResourceAsStream("/" + name + ".json")) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
