package br.com.vallavan.kuhlenbier.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.activity.SimpleViewActivity;
import br.com.vallavan.kuhlenbier.model.User;

import com.orhanobut.hawk.Hawk;

/**
 * Base of the app's fragments: bundle holds the extras of the activity that shows the fragment,
 * and the update and fill-in-your-CPF dialogs are shared with the home screen.
 */
public class CustomFragment extends Fragment {

    protected Bundle bundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, before onCreateView, so subclasses can use bundle while building their
        // views.
        Bundle extras = requireActivity().getIntent().getExtras();
        // Never null: an intent without extras gets an empty Bundle, so lookups return their
        // defaults.
        bundle = extras != null ? extras : new Bundle();
    }

    public void showUpdateIsNecessaryAlert() {
        showUpdateIsNecessaryAlert(requireActivity());
    }

    /**
     * The forced-update dialog; its only button opens the app's store page.
     */
    public static void showUpdateIsNecessaryAlert(Context context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.update_available);
        dialog.setMessage(R.string.update_available_message);
        // Back and outside taps do not close it; the store button is the only way out.
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.update, (d, which) -> openAppOnGooglePlay(context));
        dialog.show();
    }

    private static void openAppOnGooglePlay(Context context) {
        String appPackageName = context.getPackageName();
        try {
            // Tries the Play Store app first and falls back to the web page when no app handles
            // market links.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Asks for the CPF, then opens "Meus dados" to fill it in.
     */
    public static void showUpdateYourCpfDialog(Context context, User userHawk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.update_your_cpf));
        // Back and outside taps do not close it; only OK does.
        builder.setCancelable(false);
        // userHawk is read when OK is tapped, so it must not be null.
        builder.setPositiveButton("OK", (dialog, id) -> {
            // Saves the adult flag to Hawk before the account editor opens.
            Hawk.put("is_adult", userHawk.getIs_adult());
            Intent intent = new Intent(context, SimpleViewActivity.class);
            intent.putExtra("FRAGMENT", EditAccountFragment.class);
            intent.putExtra("TITLE_PAGE", "Meus dados");
            context.startActivity(intent);
        });
        builder.show();
    }
}
