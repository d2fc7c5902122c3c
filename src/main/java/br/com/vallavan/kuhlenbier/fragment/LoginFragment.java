/*
 * Login screen that opens the email login and account creation flows, and moves on to the main
 * screen once a user is signed in. On creation it builds a CustomPresenter with itself as the view
 * and requests camera, storage and location permissions. On every resume it asks the presenter for
 * the app version. The ICustomView callbacks either show the update alert or wire the two buttons,
 * so the buttons ignore taps until enableScreenUsage runs. Clicks go ahead only once camera and
 * coarse location are granted, and success opens MainDataActivity and closes the host.
 */
package br.com.vallavan.kuhlenbier.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.activity.MainDataActivity;
import br.com.vallavan.kuhlenbier.activity.SimpleViewActivity;
import br.com.vallavan.kuhlenbier.common.SupportPermissions;
import br.com.vallavan.kuhlenbier.model.User;
import br.com.vallavan.kuhlenbier.mvp.ws.custom.CustomPresenter;
import br.com.vallavan.kuhlenbier.mvp.ws.custom.ICustomPresenter;
import br.com.vallavan.kuhlenbier.mvp.ws.custom.ICustomView;
import br.com.vallavan.kuhlenbier.mvp.ws.user.IUserView;

import java.security.MessageDigest;

public class LoginFragment extends CustomFragment
			implements View.OnClickListener, IUserView, ICustomView {

	private ICustomPresenter customPresenter;
	private View v;


	@Override
	public View onCreateView( LayoutInflater lf, ViewGroup vg, Bundle b ) {

		v = lf.inflate( R.layout.fragment_login, null );
		// The presenter is created here, before onResume calls it on every resume; without it
		// onResume would hit a null presenter.
		customPresenter = new CustomPresenter( this );

		printHashKey();

		// Five permissions are requested at once, but onClick checks only camera and coarse
		// location, so the storage and fine location grants are not needed to go on.
		new SupportPermissions().requestForPermission( getActivity(),
			"android.permission.CAMERA",
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.ACCESS_FINE_LOCATION" );

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on each resume, so coming back from the settings page or another activity
		// triggers the version check again.
		customPresenter.getAppVersion();
	}

	@Override
	public void onClick( final View v ) {

		// Se nao tem permissao.
		String permissions[] = new String[]{
				Manifest.permission.CAMERA,
				Manifest.permission.ACCESS_COARSE_LOCATION
		};
		// The loop stops at the first permission not granted, shows one dialog and drops the
		// click, so the user must return from settings and tap again.
		for(String permission : permissions )
			if( getContext().checkCallingOrSelfPermission( permission )
					!= PackageManager.PERMISSION_GRANTED ) {
				final AlertDialog.Builder newBuilder = new AlertDialog.Builder(
						getActivity() );
				newBuilder.setMessage(
						"As permissões são necessárias para o aplicativo funcionar corretamente.\n"
								+ "Na proxima tela, selecione 'Permissões' e então conceda acesso as seguintes permissões: \n- Camera; \n"
								+ "- Armazenamento; \n- Localização \n\nDepois volte para o aplicativo." )
						.setTitle( "Permissões negadas" ).setNeutralButton( "Ok",new DialogInterface.OnClickListener() {
							public void onClick( DialogInterface dialog, int id ) {
								// Opens this app's own details page in system settings, where the
								// permissions can be switched on by hand.
								final Intent intent = new Intent(
										Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
								intent.setData(
										Uri.fromParts("package", getActivity().getPackageName(), null) );
								startActivity( intent );
								dialog.dismiss();
							}
						} );
				final AlertDialog newAlert = newBuilder.create();
				newAlert.show();
				return;
			}

		final Intent intent;

		// Here v is the clicked view parameter, which shadows the field v; ids other than the two
		// buttons fall through and do nothing.
		switch( v.getId() ) {
			case R.id.bt_acessar_email:
				intent = new Intent( getActivity(),SimpleViewActivity.class );
				// SimpleViewActivity receives the fragment class itself as a Serializable extra
				// under FRAGMENT.
				intent.putExtra( "FRAGMENT",
						EmailLoginFragment.class );
				startActivity( intent );
				break;
			case R.id.bt_create_account:
				intent = new Intent(
						getActivity(),SimpleViewActivity.class );
				intent.putExtra( "FRAGMENT",
						CreateAccountFragment.class );
				startActivity( intent );
				break;
		}
	}

	@Override
	public void success( User user,boolean isShowMessageSuccess ) {
		Intent i = new Intent( getActivity(),MainDataActivity.class );
		startActivity( i );
		// Finishing the host takes the login screen off the back stack; the null check covers the
		// fragment having been detached after startActivity.
		if( getActivity() != null ) {
			getActivity().finish();
		}
	}

	/**
	 * Reads the signing certificates of the named package, hashes each with the SHA digest and
	 * Base64-encodes it with flags 0 (default, with line breaks); any failure, such as the package
	 * not being found, is only printed.
	 */
	private void printHashKey() {
		try {
			if( getActivity() != null ) {
				PackageInfo info = getActivity().getPackageManager().getPackageInfo(
						"br.com.vallavan.kuhlenbier",
						PackageManager.GET_SIGNATURES );
				for( Signature signature : info.signatures ) {
					MessageDigest md = MessageDigest.getInstance( "SHA" );
					md.update( signature.toByteArray() );
					String key = new String( Base64.encode( md.digest(),0 ) );
				}
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateApp() {
		showUpdateIsNecessaryAlert();
	}

	@Override
	public void enableScreenUsage() {
		// Listeners are attached only here, so both buttons stay inert until the view callback
		// enableScreenUsage is invoked.
		v.findViewById(R.id.bt_acessar_email).setOnClickListener(this);
		v.findViewById(R.id.bt_create_account).setOnClickListener(this);
	}

	/**
	 * The first of a chain of two dialogs that cannot be cancelled: its neutral button opens
	 * openMoreInformationDialog, whose neutral button calls redirectToWhatsapp; each returns early
	 * when the fragment has no context.
	 */
	private void openFacebookNoLongerSupportedExplanationDialog() {
		if (getContext() == null) return;

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.facebook_login);
		builder.setMessage(R.string.facebook_login_no_longer_used);
		builder.setCancelable(false);
		builder.setNeutralButton(R.string.more_information, ((dialog, which) -> openMoreInformationDialog()));
		builder.setPositiveButton(R.string.ok_understood, ((dialog, which) -> dialog.dismiss()));
		builder.show();
	}

	private void openMoreInformationDialog() {
		if (getContext() == null) return;

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.more_information);
		builder.setMessage(R.string.enter_in_contact_information);
		builder.setCancelable(false);
		builder.setNeutralButton(R.string.enter_in_contact, ((dialog, which) -> redirectToWhatsapp()));
		builder.setPositiveButton(R.string.ok_understood, ((dialog, which) -> dialog.dismiss()));
		builder.show();
	}

	private void redirectToWhatsapp() {
		// ACTION_VIEW with a web address lets the system pick an app to handle it; startActivity
		// throws ActivityNotFoundException if none can.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://wa.me/5500000000000"));
		startActivity(intent);
	}

}
