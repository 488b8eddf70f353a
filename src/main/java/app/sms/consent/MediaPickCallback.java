package app.sms.consent;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback interface for selected media URIs
 */
public interface MediaPickCallback {

    /**
     * Called after a single media item is selected
     * 
     * @param success
     * @param uri
     * @param ext
     * @param requestCode
     */
    public void onUriSelected(boolean success, Uri uri, String ext, int requestCode);

    /**
     * Called after multiple media items are selected
     * 
     * @param success
     * @param uriList
     * @param exts
     * @param requestCode
     */
    public void onUrisSelected(boolean success, List<Uri> uriList, ArrayList<String> exts, int requestCode);

}
