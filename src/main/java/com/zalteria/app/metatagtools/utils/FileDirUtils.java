package com.zalteria.app.metatagtools.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Clase amb helpers i metodes per gestionar fitxers i directoris.
 */
public class FileDirUtils {

    /**
     * Llegeix un fitxer
     */
    public static ByteArrayOutputStream readFileFromURI(String fileName) {
        // Reads one byte per read() call. On any failure the stack trace is printed and null is
        // returned, so a missing file or a partial read never looks like a whole one.
        ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
        try {
            FileInputStream fis = new FileInputStream(new File(fileName));
            int aux = fis.read();
            while (aux != -1) {
                outBuffer.write(aux);
                aux = fis.read();
            }
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return outBuffer;
    }

    /**
     * Llegeix un fitxer de res
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static ByteArrayOutputStream readFileFromRes(Context context, int rawResId) {
        // Cream un InputStream per mostrar el recurs
        InputStream inputStream = context.getResources().openRawResource(rawResId);
        ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
        int i;
        try {
            i = inputStream.read();
            while (i != -1) {
                outBuffer.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return outBuffer;
    }

    /**
     * Llegeix un fitxer amb el AssetManager
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static ByteArrayOutputStream readFileFromAssets(Context context, String fileName) {
        ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
        try {
            // A missing asset throws an IOException, which is caught, and null is returned.
            InputStream inputStream = context.getAssets().open(fileName);
            int i = inputStream.read();
            while (i != -1) {
                outBuffer.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return outBuffer;
    }

    /**
     * Writes the buffer to the public Downloads directory, replacing any file with the same name.
     * Any exception gives false.
     */
    public static boolean saveInDownloads(ByteArrayOutputStream file, String fileName) {
        Boolean myResult = false;
        File path = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toURI()
        );

        if (!path.exists()) {
            path.mkdirs();
        }
        File archivo = new File(path, fileName);

        // The old file is removed first, so that createNewFile below can report true.
        if (archivo.exists()) {
            archivo.delete();
        }
        try {
            // The result comes from createNewFile, so true means the file was newly created before
            // the bytes were written.
            myResult = archivo.createNewFile();
            // try-with-resources closes the stream even when the write fails.
            try (OutputStream out = new FileOutputStream(archivo)) {
                file.writeTo(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            myResult = false;
        }
        return myResult;
    }
}
