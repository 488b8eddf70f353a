package app.sms.consent;

/**
 * Receives the result of the photo picker that pickPhoto starts.
 */
public interface PhotoPickerCallback {

    void onImagePickCancelled();

    void onImagePicked(Object imgData);
}
