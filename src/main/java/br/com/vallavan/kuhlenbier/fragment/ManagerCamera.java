/*
 * Fragment that gets an image from the camera or the gallery, saves a JPEG thumbnail in the
 * kuhlenbier folder on external storage and hands the saved file to the CallbackCamera given
 * through setResult. openMedia checks the camera permission and launches one of two
 * ActivityResultLaunchers registered as field initializers, so registration happens before the
 * fragment is created, as the API needs. The camera path first fixes a target file and its
 * FileProvider Uri in photo and file, which onSaveInstanceState and onCreate keep across
 * recreation. onResult repeats the same handling for callers that use the GALLERY and TAKE_PIC
 * request codes. setResult must be called before a result arrives.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import br.com.vallavan.kuhlenbier.common.ProgressRequestBody;
import br.com.vallavan.kuhlenbier.common.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ManagerCamera extends CustomFragment implements ProgressRequestBody.UploadCallbacks {

	public static final String PHOTOS_KEY = "PHOTOS_KEY";
	/**
	 * These are the request codes onResult compares against; the launchers do not use them.
	 */
	public static final int GALLERY = 6868,TAKE_PIC = 6767;

	protected Activity activity;

	/**
	 * The last thumbnail written to the kuhlenbier folder, which getThumb and setThumb also read
	 * and replace.
	 */
	private File thumb;
	/**
	 * FileProvider content Uri for photo; the camera app writes through it and the result handler
	 * decodes from it.
	 */
	private Uri file;
	/** The file behind "file", where the camera app writes the photo. */
	private File photo;

	private CallbackCamera result;

	public interface CallbackCamera {
		public void onSuccess( File img );
	}

	/**
	 * Runs on the main thread after the camera returns; any result other than RESULT_OK, such as a
	 * cancel, leaves photo as it is and calls nothing.
	 */
	ActivityResultLauncher<Intent> takepicResultLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),result -> {
				if( result.getResultCode() == Activity.RESULT_OK ) {
					String dir = Environment
							.getExternalStorageDirectory()+"/kuhlenbier";
					File folder = new File( dir );
					if( !folder.exists() ) folder.mkdir();

					// Rotates and compresses the captured photo, then saves a thumbnail of it.
					AsyncTask<Void,Void,File> async = new AsyncTask<Void,Void,File>() {
						// Relies on "photo" having been set by openMedia case 0 before the capture
						// launched, or restored with the fragment's state.
						File f = photo;

						@Override
						protected File doInBackground( Void... v ) {
							Bitmap thumb_image_bm = null;
							try {
								thumb_image_bm = MediaStore.Images.Media
										.getBitmap( getActivity().getContentResolver(),file );
								// The bitmap was decoded through the Uri but the rotation reads
								// the file at photo's path; both refer to the same file.
								thumb_image_bm = Utils.rotateBitmap( f.getPath(),thumb_image_bm );

								// Overwrites the full-size photo in place with the rotated bitmap
								// at JPEG quality 50, then a separate thumbnail copy is saved; an
								// IOException skips the rest of the try but still reaches
								// saveBitmap with whatever bitmap was decoded.
								OutputStream outStream = new BufferedOutputStream( new FileOutputStream( f ) );
								thumb_image_bm.compress( Bitmap.CompressFormat.JPEG,50,outStream );
								outStream.close();
							} catch( IOException e ) {
								e.printStackTrace();
							}
							// The thumbnail is named with the current time in milliseconds
							// followed by _thumb_image.jpg, so each capture gets its own file.
							return Utils.saveBitmap( thumb_image_bm,dir,
									new Date().getTime()+"_thumb_image.jpg",getActivity() );
						}

						@Override
						protected void onPostExecute( File f ) {
							// No file when the photo could not be decoded or saved; nothing changes.
							if( f == null ) return;
							thumb = f;
							// The name is qualified because inside this anonymous class a plain
							// result would resolve to the lambda's ActivityResult parameter, not
							// the callback field.
							ManagerCamera.this.result.onSuccess( thumb );
						}
					};
					async.execute();

				}
			} );
	ActivityResultLauncher<Intent> galleryResultLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),result -> {
				if( result.getResultCode() == Activity.RESULT_OK ) {
					String dir = Environment
							.getExternalStorageDirectory()+"/kuhlenbier";
					File folder = new File( dir );
					if( !folder.exists() ) folder.mkdir();

					// The user picked an image from the media picker.
					Uri selectedImage = result.getData().getData();
					Bitmap thumb_image_bm;
					try {
						thumb_image_bm = MediaStore.Images.Media.getBitmap( getActivity().getContentResolver(),selectedImage );
					} catch( IOException e ) {
						e.printStackTrace();
						thumb_image_bm = null;
					}
					if( thumb_image_bm == null ) return;
					thumb = Utils.saveBitmap( thumb_image_bm,dir,
							new Date().getTime()+"_thumb_image.jpg",getActivity() );
					// Inside a lambda, this is the ManagerCamera instance, so this.result is the
					// callback field and not the ActivityResult parameter of the same name.
					this.result.onSuccess( thumb );
				}
			} );

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		if( savedInstanceState != null ) {
			// Restores the pending capture target, so a result that arrives after the fragment was
			// recreated still finds photo and file.
			photo = (File) savedInstanceState.getSerializable( "photo" );
			file = savedInstanceState.getParcelable( "file" );
		}
	}

	@Override
	public void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );
		// The keys must match those read in onCreate; File is Serializable and Uri is Parcelable.
		outState.putSerializable( "photo",photo );
		outState.putParcelable( "file",file );
	}

	public void openMedia( int opt ) {
		Intent intent;
		if( ActivityCompat.checkSelfPermission( getActivity(),
				android.Manifest.permission.CAMERA ) !=
				PackageManager.PERMISSION_GRANTED ) {
			// Only the camera permission is checked, and it gates both options, gallery included.
			Utils.openOkDialog( getActivity(),"Dê as permissões necessárias" );
		} else switch( opt ) {
			case 0: // CAMERA
				intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
			// A new timestamped file is made for each capture and kept in photo, so the result
			// handler and the saved state can find it.
			photo = getOutputMediaFile();
			// The authority string must match a FileProvider declared in the manifest, or
			// getUriForFile throws IllegalArgumentException.
			file = FileProvider.getUriForFile( getActivity(),
					"br.com.vallavan.kuhlenbier",photo );
			intent.putExtra( MediaStore.EXTRA_OUTPUT,file );

			intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );

			takepicResultLauncher.launch( intent );
			break;
			case 1: // GALERIA
				intent = new Intent( Intent.ACTION_PICK,MediaStore.Images.Media
						.EXTERNAL_CONTENT_URI );
				intent.setType( "image/*" );
				galleryResultLauncher.launch( intent );

			break;
		}
	}

	/**
	 * The upload progress callbacks from ProgressRequestBody are accepted but do nothing here.
	 */
	@Override
	public void onProgressUpdate( int percentage ) {

	}

	@Override
	public void onError() {

	}

	@Override
	public void onFinish() {

	}

	/**
	 * Older entry point keyed on GALLERY and TAKE_PIC. It repeats the launcher logic, and the
	 * TAKE_PIC branch depends on "photo" already being set.
	 */
	public void onResult( int requestCode,int resultCode,Intent data ) {
		String dir = Environment
				.getExternalStorageDirectory()+"/kuhlenbier";
		Bitmap thumb_image_bm = null;
		File f = new File( dir );
		if( !f.exists() ) f.mkdir();

		// The GALLERY path decodes and saves on the calling thread, while the TAKE_PIC path moves
		// the decoding into an AsyncTask.
		if (requestCode == GALLERY
				&& resultCode == Activity.RESULT_OK) {
			Uri selectedImage = data.getData();
			try {
				thumb_image_bm = MediaStore.Images.Media.getBitmap( getActivity().getContentResolver(),selectedImage );
			} catch( IOException e ) {
				e.printStackTrace();
			}
			if( thumb_image_bm == null ) return;
			thumb = Utils.saveBitmap( thumb_image_bm,dir,
					new Date().getTime()+"_thumb_image.jpg",getActivity() );
			result.onSuccess( thumb );
		} else if (requestCode == TAKE_PIC
				&& resultCode == Activity.RESULT_OK) {
			AsyncTask<Void,Void,File> async = new AsyncTask<Void,Void,File>() {
				File f = photo;

				@Override
				protected File doInBackground( Void... v ) {
					Bitmap thumb_image_bm = null;
					try {
						thumb_image_bm = MediaStore.Images.Media
								.getBitmap( getActivity().getContentResolver(),file );
						thumb_image_bm = Utils.rotateBitmap( f.getPath(),thumb_image_bm );


						OutputStream outStream = new BufferedOutputStream( new FileOutputStream( f ) );
						thumb_image_bm.compress( Bitmap.CompressFormat.JPEG,50,outStream );
						outStream.close();
					} catch( IOException e ) {
						e.printStackTrace();
					}
					return Utils.saveBitmap( thumb_image_bm,dir,
							new Date().getTime()+"_thumb_image.jpg",getActivity() );
				}

				@Override
				protected void onPostExecute( File f ) {
					if( f == null ) return;
					thumb = f;
					// With no lambda around it, the plain name result here is the callback field.
					result.onSuccess( thumb );
				}
			};
			async.execute();
		}
	}

	public File getOutputMediaFile() {
		// Photos go to DCIM/Camera on external storage, while thumbnails go to kuhlenbier; null is
		// returned when this folder is missing and cannot be created.
		File mediaStorageDir = new File( Environment.getExternalStorageDirectory(),
				"DCIM/Camera/" );

		if( !mediaStorageDir.exists() ) {
			if( !mediaStorageDir.mkdirs() ) {
				return null;
			}
		}
		// Create a media file name
		String currentDateTime = new SimpleDateFormat( "yyyyMMdd_HHmmss",
				new Locale( "pt","br" ) ).format( new Date() );
		File mediaFile = new File( mediaStorageDir.getPath()
				+ File.separator + "IMG_" + currentDateTime + ".jpg" );
		return mediaFile;
	}

	public void setResult( CallbackCamera value ) {
		result = value;
	}

	public File getThumb() {
		return thumb;
	}

	public void setThumb( File thumb ) {
		this.thumb = thumb;
	}

}
