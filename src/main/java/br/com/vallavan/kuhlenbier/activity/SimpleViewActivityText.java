/*
 * Shows the activity_simple_view_text layout in the text toolbar base screen, then checks
 * permission to post notifications. On API 33 and later, a granted permission needs nothing more.
 * If Android advises showing a rationale, a dialog leads to this app's notification settings.
 * Otherwise the system prompt is launched through requestPermissionLauncher, and a denial there
 * shows the same dialog. Earlier versions skip the check.
 */
package br.com.vallavan.kuhlenbier.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import br.com.vallavan.kuhlenbier.R;

public class SimpleViewActivityText extends ActivityToolbaredText {

    public static final String NAME_STATUS = "NAME_STATUS";
    public static final String BACKABLE = "BACKABLE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        boolean backable = true;
        // BACKABLE defaults to true when the extra is absent.
        if(extras.containsKey(BACKABLE)){
            backable = extras.getBoolean(BACKABLE);
        }
        super.onCreate(savedInstanceState, R.layout.activity_simple_view_text, backable);

        // Runs on every creation, so the check repeats each time this screen is rebuilt, for
        // example after a rotation.
        askNotificationPermission();
    }

    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                // FCM SDK (and your app) can post notifications.
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // Reached when the user has already denied the request and Android suggests
                // explaining why; instead of asking again, the dialog sends the user to settings.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Você não autorizou as notificações. Por favor acesse as configurações do celular.")
                        .setTitle("Iris Pay")
                        .setNeutralButton("Ok",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's notification settings page, identified by
                                // package name, in a new task.
                                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                // Directly ask for the permission
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * Registered as a field so the launcher exists before the activity starts, as
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), isGranted -> {
                // Only a denial reacts, with the same settings dialog; a denial can also come back
                // at once, without a prompt, when the user has blocked further requests.
                if(!isGranted) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Você não autorizou as notificações. Por favor acesse as configurações do celular.")
                            .setTitle("Iris Pay")
                            .setNeutralButton("Ok",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });



}
