/*
 * Stateless static helpers in three groups. One group handles images: EXIF-based rotation, JPEG
 * writing, MIME lookup and gray tinting. Another handles UI: the keyboard and a one-button dialog.
 * The rest check and format values: a Luhn card check, an adult-age test, a location permission
 * check and reais text. No call depends on another.
 */
package br.com.vallavan.kuhlenbier.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;

import br.com.vallavan.kuhlenbier.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class Utils {

    public static void closeKeyboard(Activity activity) {
        // With nothing focused there is no window token to pass, so the keyboard is left alone.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static Bitmap rotateBitmap(String photoPath, Bitmap bitmap) {
        ExifInterface ei = null;
        // If the EXIF data can't be read, orientation stays normal and the default branch returns
        // the input bitmap.
        try {
            ei = new ExifInterface(photoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = ExifInterface.ORIENTATION_NORMAL;

        if (ei != null) {
            // A photo without the orientation tag gives UNDEFINED, which falls to the default
            // branch and returns the input unchanged.
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
        }

        Bitmap rotatedBitmap = null;
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;

            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;

            // A vertical flip is done as a 180-degree rotation followed by a horizontal mirror.
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;

            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            default:
                return bitmap;
        }
        try {
            // On success the input bitmap is recycled, so callers must keep only the returned one;
            // on OutOfMemoryError the input is returned as is.
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
            rotatedBitmap = bitmap;
        }
        return rotatedBitmap;
    }

    /**
     * Writes JPEG at quality 30 under the app files dir at imagePath; imagemName is not used.
     * Returns null when there is no bitmap or it cannot be written.
     */
    public static File saveBitmap(Bitmap bitToSave, String imagemName, String imagePath, Context iContext) {
        File imagefile = null;
        if (bitToSave != null) {
            File fileDir = iContext.getFilesDir();
            imagefile = new File(fileDir, imagePath);

            FileOutputStream fos;
            try {
                fos = new FileOutputStream(imagefile, false);
                bitToSave.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                fos.flush();
                fos.close();

                // After writing, the file is also added to the MediaStore image collection, using
                // its file name as both title and description.
                MediaStore.Images.Media.insertImage(iContext.getContentResolver(), imagefile.getAbsolutePath(), imagefile.getName(), imagefile.getName());
            } catch (IOException e) {
                e.printStackTrace();
                imagefile = null;
            }
        }
        return imagefile;
    }

    public static String getMimeType(File file) {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.toString());
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            mimeType = mime.getMimeTypeFromExtension(extension.toLowerCase());
        }
        return (mimeType == null) ? "image/*" : mimeType;
    }

    /**
     * ------------------------------------------------
     * Luhn algorithm to verify a card number
     * Set string argument to card number
     * ------------------------------------------------
     */
    public static boolean validateCreditCard(String ccNumber) {
        int sumTotal = 0;
        int length = ccNumber.length();
        // Digits are taken from the right: even steps add the digit, odd steps double it and add
        // its digit sum. Example: "79927398713" sums to 70, which is divisible by 10, so it is
        // valid.
        for (int i = 0; i < ccNumber.length(); i++) {
            if (i % 2 == 0) {
                // Non-digit characters are not filtered; the caller strips them.
                sumTotal += ccNumber.charAt(length - i - 1) - '0';
            } else {
                sumTotal += sumDigits(2 * (ccNumber.charAt(length - i - 1) - '0'));
            }
        }

        // An empty string returns false even though its sum of 0 is divisible by 10.
        return length > 0 && (sumTotal % 10 == 0);
    }

    private static int sumDigits(int i) {
        // A doubled digit is at most 18, so one division is enough: 18 gives 8 + 1 = 9.
        return (i % 10) + (i / 10);
    }

    public static File getBitmapToFile(Bitmap bmp, File file) {
        try {
            OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
            // Full-quality JPEG, unlike saveBitmap's quality 30; the same file is returned, or
            // null on write failure.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Drawable applyColorFilter(Drawable drawable, int color) {
        // mutate() keeps the filter from spreading to other drawables that share this one's state.
        final Drawable clone = drawable.mutate();
        // SRC_IN paints every visible pixel in the given color and keeps the alpha, so the result
        // is a flat light-gray silhouette.
        clone.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return clone;
    }

    public static Drawable convertToGrayScale(Drawable drawable) {
        if (drawable == null)
            return null;
        return applyColorFilter(drawable, Color.LTGRAY);
    }

    public static boolean checkIfHasLocalizationPermission(Context iContext) {
        // Only fine location is checked; coarse location alone returns false.
        return iContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getMoneyText(double value) {
        Locale locale = new Locale("pt", "BR");
        return NumberFormat.getCurrencyInstance(locale).format(value);
    }

    public static boolean checkBirthdayToSeeUserAdulthood(Date userBirthdayDate) {

        Calendar adultDate = GregorianCalendar.getInstance();
        // The cutoff is this moment minus 18 years; the month and day lines set the same values
        // they read. A birthday strictly before the cutoff returns true.
        adultDate.set(Calendar.YEAR, adultDate.get(Calendar.YEAR) - 18);
        adultDate.set(Calendar.MONTH, adultDate.get(Calendar.MONTH));
        adultDate.set(Calendar.DAY_OF_MONTH, adultDate.get(Calendar.DAY_OF_MONTH));

        return adultDate.getTime().after(userBirthdayDate);
    }

    public static void openOkDialog(Context context, String message){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(message);
        // The dialog can't be cancelled by back or an outside tap; only OK closes it.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.ok,
                (dialog, id) -> dialog.dismiss());
        alertDialogBuilder.show();
    }

}
