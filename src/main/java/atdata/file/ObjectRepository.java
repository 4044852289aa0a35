package atdata.file;

import android.content.Context;

import java.io.ObjectOutputStream;

/** Serialises objects into the app's private files. */
public class ObjectRepository {

    /** Writes the object to the private file of that name, replacing what was there. */
    public static void saveObject(Context ctx, Object object, String fileName) throws Exception {
        ObjectOutputStream out = new ObjectOutputStream(ctx.openFileOutput(fileName, Context.MODE_PRIVATE));
        try {
            out.writeObject(object);
        } finally {
            out.close();
        }
    }
}
